/*
 * Reads and writes stored bank accounts through KdmDatabaseHelper and derives display labels for
 * them. Every lookup calls loadAccounts, which opens the helper, reads all accounts and closes it,
 * so each result reflects the database at call time. TYPE_CODES maps an account type number to a
 * one-letter key. That letter serves both as a BankMessages key for labels and as the prefix
 * returned by getAccountDisplayKey.
 */
package com.com.isc.repository;

import android.content.Context;

import com.com.isc.model.TransactionInfo;
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;

import java.util.ArrayList;

public class AccountRepository {

    /**
     * Type numbers are kept as strings: getAccountLabel and getAccountTypeCode parse them, while
     * getAccountDisplayKey compares text. A type number not listed here leaves typeIndex at -1 in
     * the first two, which then throws ArrayIndexOutOfBoundsException.
     */
    public static final String[][] TYPE_CODES = {
            { "1", "j" },
            { "2", "k" },
            { "3", "p" },
            { "8", "g" },
    };

    public static String getAccountLabel(Context context, TransactionInfo account) {
        ArrayList<TransactionInfo> accounts = loadAccounts(context);
        // Counter is the 1-based position of the account among accounts of its type. With stored
        // types 1, 2, 1, 1 and the account being the last one, the count goes 1, skip, 2, then 3
        // at the match. With no match it ends as the total count of that type.
        int counter = 0;
        for (TransactionInfo a : accounts) {
            if (a.getTypeNumber() == account.getTypeNumber() && a.getTypeCode().equals(account.getTypeCode())) {
                counter++;
                break;
            }
            if (a.getTypeNumber() == account.getTypeNumber()) {
                counter++;
            }
        }
        int typeIndex = -1;
        for (int i = 0; i < TYPE_CODES.length; i++) {
            if (Integer.parseInt(TYPE_CODES[i][0]) == account.getTypeNumber()) {
                typeIndex = i;
            }
        }
        // The message table is initialized before the letter is looked up, and the label is that
        // message with the counter appended.
        BankMessages.initialize();
        return BankMessages.getMessage(TYPE_CODES[typeIndex][1]) + counter;
    }

    public static String getAccountName(Context context, String typeCode) {
        try {
            // A code written only in Arabic-Indic digits is converted to Latin digits to match the
            // stored codes. Any exception during the check or conversion is ignored, and the code
            // is then used as given.
            if (PersianTextUtils.isArabicDigitsOnly(typeCode)) {
                typeCode = PersianTextUtils.persianDigitsToLatin(typeCode);
            }
        } catch (Exception e) {
            // ignore
        }

        TransactionInfo found = null;
        ArrayList<TransactionInfo> accounts = loadAccounts(context);
        // There is no break, so when several accounts share the code the last one wins; with no
        // match the method returns null.
        for (TransactionInfo a : accounts) {
            if (a.getTypeCode().equals(typeCode)) {
                found = a;
            }
        }
        if (found != null) return found.describe();
        return null;
    }

    public static String getAccountDisplayKey(TransactionInfo account) {
        String id = "" + account.getTypeNumber();
        String typeLetter = "";
        // An unknown type number gives an empty letter, so the key is the status alone; type 8
        // gives "g" followed by the status.
        for (String[] code : TYPE_CODES) {
            if (code[0].equals(id)) {
                typeLetter = code[1];
            }
        }
        return typeLetter + account.getStatus();
    }

    public static void resetAccounts(Context context) {
        KdmDatabaseHelper database = new KdmDatabaseHelper(context);
        database.clearBankAccounts();
        database.close();
    }

    public static void saveAccounts(Context context, TransactionInfo[] accounts) {
        KdmDatabaseHelper database = new KdmDatabaseHelper(context);
        // All stored accounts are cleared before inserting, so the array replaces the whole set,
        // and an empty array leaves none.
        database.clearBankAccounts();
        for (TransactionInfo a : accounts) {
            database.saveBankAccount(a);
        }
        database.close();
    }

    public static TransactionInfo findAccountByName(Context context, String name) {
        TransactionInfo found = null;
        ArrayList<TransactionInfo> accounts = loadAccounts(context);
        for (TransactionInfo a : accounts) {
            // Matches on describe(), the same text getAccountName returns, so a name obtained
            // there finds its account again; the last match wins, and null means none.
            if (a.describe().equals(name)) {
                found = a;
            }
        }
        return found;
    }

    public static String getAccountTypeCode(Context context, TransactionInfo source) {
        ArrayList<TransactionInfo> accounts = loadAccounts(context);
        for (TransactionInfo a : accounts) {
            if (a.getTypeNumber() == source.getTypeNumber() && a.getTypeCode().equals(source.getTypeCode())) {
                break;
            }
            a.getTypeNumber();
            source.getTypeNumber();
        }
        // Only the source's type number decides the letter, by the same table lookup
        // getAccountLabel uses.
        int typeIndex = -1;
        for (int i = 0; i < TYPE_CODES.length; i++) {
            if (Integer.parseInt(TYPE_CODES[i][0]) == source.getTypeNumber()) {
                typeIndex = i;
            }
        }
        return TYPE_CODES[typeIndex][1];
    }

    public static ArrayList<TransactionInfo> loadAccounts(Context context) {
        KdmDatabaseHelper database = new KdmDatabaseHelper(context);
        ArrayList<TransactionInfo> accounts = database.getBankAccounts();
        database.close();
        return accounts;
    }

}
