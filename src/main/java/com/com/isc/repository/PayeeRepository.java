/*
 * Opens a KdmDatabaseHelper in each method, performs one read or write of payee records, and
 * closes it again. savePayee merges repeated saves by reference, counting them in the payee's
 * amount. Most load methods hand back the helper's lists as they are. The two "valid" loaders keep
 * only payees whose reference begins with the build's license key.
 */
package com.com.isc.repository;

import android.content.Context;

import com.com.isc.data.TransactionRequest;
import com.com.isc.menu.AppConfig;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;

import java.util.ArrayList;

/**
 * Repository for payee management operations.
 * Wraps KdmDatabaseHelper payee methods.
 */
public class PayeeRepository {

    public static ArrayList<TransactionRequest> loadPayeeNumberTypes(Context context) {
        KdmDatabaseHelper database = new KdmDatabaseHelper(context);
        // The ordering column is passed by name as a string, so it must match the helper's table.
        ArrayList<TransactionRequest> payees = database.getPayeesOrdered("payeeNumberType");
        database.close();
        return payees;
    }

    public static ArrayList<TransactionRequest> loadPayeesByType(Context context, Enum type) {
        KdmDatabaseHelper database = new KdmDatabaseHelper(context);
        // loadPayeesByType and loadFrequentPayees make the same helper call and differ only in the
        // final argument, 0 here and 1 there.
        ArrayList<TransactionRequest> payees = database.loadPayees(type, "payeePaymentCount", 0);
        database.close();
        return payees;
    }

    public static void savePayee(Context context, TransactionRequest payee) {
        KdmDatabaseHelper database = new KdmDatabaseHelper(context);

        // The lookup uses the reference with Latin digits, as it is stored.
        String lookupReference = payee.getReference();
        if (PersianTextUtils.isArabicDigitsOnly(lookupReference)) {
            lookupReference = PersianTextUtils.arabicDigitsToLatin(lookupReference);
        }
        // When a payee with that reference exists, only its amount is raised by one and written
        // back; other fields of the passed payee, such as its destination, are not stored. An
        // existing amount of 2 becomes 3.
        TransactionRequest existing = database.getPayee(lookupReference);
        if (existing != null) {
            existing.setAmount(existing.getAmount() + 1);
            database.updatePayee(existing);
        } else {
            // A new payee starts at 1 and is stored with Latin digits, so a later save of the same
            // reference in either digit form finds it.
            payee.setAmount(1);
            String payeeName = payee.getDestination();
            if (PersianTextUtils.isArabicDigitsOnly(payee.getReference())) {
                payee.setReference(PersianTextUtils.arabicDigitsToLatin(payee.getReference()));
            }
            payee.setDestination(payeeName);
            payee.setFee(payee.getFee());
            database.savePayee(payee);
        }

        database.close();
    }

    public static void deletePayee(Context context, String reference) {
        KdmDatabaseHelper database = new KdmDatabaseHelper(context);
        // No digit conversion happens here, unlike in savePayee, so the reference must already be
        // in the stored Latin-digit form; the same holds for updatePayeeByNumber and getPayee.
        database.deletePayee(reference);
        database.close();
    }

    public static void updatePayeeByNumber(Context context, String oldNumber, String name, String number,
                                           String type, int isMine) {
        KdmDatabaseHelper database = new KdmDatabaseHelper(context);
        database.updatePayeeByNumber(oldNumber, name, number, type, isMine);
        database.close();
    }

    public static TransactionRequest getPayee(Context context, String reference) {
        KdmDatabaseHelper database = new KdmDatabaseHelper(context);
        TransactionRequest payee = database.getPayee(reference);
        database.close();
        return payee;
    }

    public static ArrayList<TransactionRequest> loadPayees(Context context) {
        KdmDatabaseHelper database = new KdmDatabaseHelper(context);
        ArrayList<TransactionRequest> payees = database.getAllPayees();
        database.close();
        return payees;
    }

    public static ArrayList<TransactionRequest> loadFrequentPayees(Context context, Enum type) {
        KdmDatabaseHelper database = new KdmDatabaseHelper(context);
        ArrayList<TransactionRequest> payees = database.loadPayees(type, "payeePaymentCount", 1);
        database.close();
        return payees;
    }

    public static ArrayList<TransactionRequest> loadPayeesWithZeroPayments(Context context) {
        KdmDatabaseHelper database = new KdmDatabaseHelper(context);
        // This makes the same helper call as loadPayeesWithOnePayment, except that the final
        // argument is 0 here.
        ArrayList<TransactionRequest> payees = database.getCardPayees("payeePaymentCount", 0);
        database.close();
        return payees;
    }

    public static ArrayList<TransactionRequest> loadValidPayeesByType(Context context, Enum type) {
        KdmDatabaseHelper database = new KdmDatabaseHelper(context);
        ArrayList<TransactionRequest> payees = database.loadPayees(type, "payeePaymentCount", 0);
        ArrayList<TransactionRequest> validPayees = new ArrayList<>();
        for (TransactionRequest p : payees) {
            // A payee is kept only when the first six characters of its reference equal the
            // license key. A reference shorter than six characters throws
            // StringIndexOutOfBoundsException, and a null one throws NullPointerException. The
            // helper is closed only after the filtering.
            if (AppConfig.isKeyValid(p.getReference().substring(0, 6))) {
                validPayees.add(p);
            }
        }
        database.close();
        return validPayees;
    }

    public static ArrayList<TransactionRequest> loadPayeesWithOnePayment(Context context) {
        KdmDatabaseHelper database = new KdmDatabaseHelper(context);
        ArrayList<TransactionRequest> payees = database.getCardPayees("payeePaymentCount", 1);
        database.close();
        return payees;
    }

    public static ArrayList<TransactionRequest> loadValidPayeesWithOnePayment(Context context, Enum type) {
        KdmDatabaseHelper database = new KdmDatabaseHelper(context);
        ArrayList<TransactionRequest> payees = database.loadPayees(type, "payeePaymentCount", 1);
        ArrayList<TransactionRequest> validPayees = new ArrayList<>();
        for (TransactionRequest p : payees) {
            // The same prefix filter as loadValidPayeesByType, applied to the query whose final
            // argument is 1.
            if (AppConfig.isKeyValid(p.getReference().substring(0, 6))) {
                validPayees.add(p);
            }
        }
        database.close();
        return validPayees;
    }

}
