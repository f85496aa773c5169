package com.com.isc.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.com.isc.menu.AppConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Loads branches from assets file to database. The file (AppConfig.getBranchesFileName()) is UTF-8,
 * one branch a line, no header: 15 tab-separated values in the column order of the branches table
 * (code, name, degree, lc, address, fax, latitude, longitude, phone, province, city, postal code,
 * 24-hour centre 0/1, ATM count, branch type). No value may be empty, the last one included.
 */
public class BranchLoader {
    /**
     * Loads branches from assets file to database.
     *
     * @param context the context which this loader is running in.
     */
    public static void loadBranches(Context context) {
        KdmDatabaseHelper kdmDatabaseHelper = new KdmDatabaseHelper(context);
        SQLiteDatabase database = kdmDatabaseHelper.openWritableDatabase();
        // All inserts share one transaction, so rows are kept only if every line is read and
        // inserted.
        database.beginTransaction();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets()
                            .open(AppConfig.getBranchesFileName()),
                            "UTF-8"));
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                // Each line must split on tabs into exactly the 15 values of one branches row.
                String lineTokens[] = mLine.split("\t");
                database.execSQL("INSERT INTO branches Values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);", lineTokens);
            }
            database.setTransactionSuccessful();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after a failure, so the updated flag and branch info version are reset
            // whether or not the load succeeded.
            AppPreferences.setBranchesUpdated(context);
            database.endTransaction();
            database.close();
            KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
            dbHelper.resetBranchInfoVrs();
        }
    }
}
