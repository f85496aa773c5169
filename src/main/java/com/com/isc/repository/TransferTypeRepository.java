/*
 * Stores transfer type settings as TransactionInfo records keyed by their integer code. seedTypes
 * writes the default rows, loadTypes reads all of them, and getTypeById searches that list.
 * saveType inserts a record, or replaces the one with the same code by deleting it and saving
 * again.
 */
package com.com.isc.repository;

import android.content.Context;

import com.com.isc.data.TransactionInfo;
import com.com.isc.util.KdmDatabaseHelper;

import java.util.ArrayList;

/**
 * Repository for transfer type (setting) operations.
 * Wraps KdmDatabaseHelper transfer/setting methods.
 */
public class TransferTypeRepository {

    /**
     * seedTypes uses each row's index as its code, so this single row is saved with code 0.
     */
    public static final String[][] DEFAULT_TYPES = {
            { "no", "" },
    };

    private static final Object LOCK = new Object();

    public static TransactionInfo getTypeById(Context context, int id) {
        ArrayList<TransactionInfo> types = loadTypes(context);

        TransactionInfo found = null;
        // A null list from the helper is treated as empty. The loop has no break, so with
        // duplicate codes the last match wins, and null means no match.
        if (types != null) {
            for (TransactionInfo type : types) {
                if (type.getCode() == id) {
                    found = type;
                }
            }
        }
        return found;
    }

    public static void seedTypes(Context context) {
        KdmDatabaseHelper database = new KdmDatabaseHelper(context);
        for (int i = 0; i < DEFAULT_TYPES.length; i++) {
            database.saveSetting(new TransactionInfo(i, DEFAULT_TYPES[i][0], DEFAULT_TYPES[i][1]));
        }
        database.close();
    }

    public static void saveType(Context context, TransactionInfo type) {
        KdmDatabaseHelper database = new KdmDatabaseHelper(context);

        // The static lock keeps other saveType calls in this process from running between the
        // lookup and the save, or between the delete and the insert of an update.
        synchronized (LOCK) {
            // getTypeById opens and closes its own helper while the outer one stays open for the
            // writes that follow.
            TransactionInfo existing = getTypeById(context, type.getCode());
            if (existing == null) {
                database.saveSetting(type);
            } else {
                database.deleteSetting(type.getCode());
                database.saveSetting(type);
            }
        }

        database.close();
    }

    public static ArrayList<TransactionInfo> loadTypes(Context context) {
        KdmDatabaseHelper database = new KdmDatabaseHelper(context);
        ArrayList<TransactionInfo> types = database.getSettings();
        database.close();
        return types;
    }

}
