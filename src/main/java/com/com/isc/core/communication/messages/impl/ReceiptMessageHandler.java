package com.com.isc.core.communication.messages.impl;

import android.content.Context;

import com.com.isc.core.communication.messages.MessageHandler;
import com.com.isc.data.ReceiptRecord;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.CheckDigitValidator;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.view.appearance.NotificationHelper;

public class ReceiptMessageHandler implements MessageHandler {

    @Override
    public void handle(Context context, String sender, String messageBody) {

        String bankCode = messageBody.substring(messageBody.indexOf("ش ق:") + 4, messageBody.indexOf("\n", messageBody.indexOf("ش ق:")));
        String account = messageBody.substring(messageBody.indexOf("ش پ:") + 4, messageBody.indexOf("\n", messageBody.indexOf("ش پ:")));
        String date = messageBody.substring(messageBody.indexOf("قابل پرداخت:") + 12, messageBody.indexOf("\n", messageBody.indexOf("قابل پرداخت:")));

        if (!CheckDigitValidator.isValidNumber(bankCode)) return;

        if (!CheckDigitValidator.isValidWithPrefix(account, bankCode)) return;

        KdmDatabaseHelper db = new KdmDatabaseHelper(context);

        ReceiptRecord receipt = new ReceiptRecord();

        receipt.setAmount("bMC");
        receipt.setAccountNumber(account);
        receipt.setBankName(bankCode);
        receipt.setDate(date);

        db.saveUnpaidBill(receipt);

        if (AppPreferences.isLoggedIn(context)) {
            NotificationHelper.showUnpaidBillScreen(context);
        } else {
            NotificationHelper.notifyUnpaidBill(context);
        }
    }
}
