package com.valvirix.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.com.isc.data.ReceiptRecord;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.KdmDatabaseHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.valvirix.bts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.valvirix.view.AppDriver.answer;
import static com.valvirix.view.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bill payment from the bill services menu, against the stand-in bank's ledger. */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest {

    /** A card of the test customer (on AppDriver.ACCOUNT) whose second PIN has the 5 digits the app asks for. */
    private static final String CARD = "6276481111444408";
    private static final String CARD_PIN2 = "24680";
    private static final String BILL_ID = "1111111111111";
    private static final String PAYMENT_ID = "25000003";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens Bill payment from the bill services menu, fills it in and taps Next. */
    private Activity askForBill(TestBank bank, Activity bills, String billId, String paymentId) throws Exception {
        Activity first = AppDriver.open(bills, R.string.billPayment);
        type(first, R.id.billEditText, billId);
        type(first, R.id.editTextBillPayment, paymentId);
        type(first, R.id.cardEditText, CARD);
        first.findViewById(R.id.next).performClick();
        return first;
    }

    /** Lets the bank answer (waiting longer on a busy host) and starts the screen the answer opens. */
    private static Activity next(TestBank bank, Activity from) throws Exception {
        Activity next = null;
        for (int i = 0; i < 4 && next == null; i++) {
            bank.settle(5000);
            next = AppDriver.next(from);
        }
        return next;
    }

    @Test
    public void payingALedgerBillByCardMarksItPaidAndASecondPaymentIsRefused() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity bills = AppDriver.open(AppDriver.loggedIn(bank), R.string.bill_services);
            Activity second = next(bank, askForBill(bank, bills, BILL_ID, PAYMENT_ID));
            assertTrue(second instanceof BillPaymentSecondStepActivity);
            assertEquals("Water", ((TextView) second.findViewById(R.id.companyName)).getText().toString());
            type(second, R.id.secondPass, CARD_PIN2);
            second.findViewById(R.id.paybtn).performClick();
            String receipt = answer(bank);
            assertTrue(receipt, receipt.contains("The Water bill with the amount of 250,000 RLS is paid."));
            assertTrue(bank.server.getLedger().bills.get(BILL_ID).paid);
            assertEquals(25000000L - 250000L, bank.server.getLedger().accounts.get(AppDriver.ACCOUNT).balance);

            askForBill(bank, bills, BILL_ID, PAYMENT_ID);
            assertEquals("Your bill has been paid before", answer(bank));
            assertEquals(25000000L - 250000L, bank.server.getLedger().accounts.get(AppDriver.ACCOUNT).balance);
        }
    }

    @Test
    public void theBillScreenStillAsksForTheBillAfterARotation() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity bills = AppDriver.open(AppDriver.loggedIn(bank), R.string.bill_services);
            Intent opened = AppDriver.open(bills, R.string.billPayment).getIntent();
            Activity first = Robolectric.buildActivity(BillPaymentFirstStepActivity.class, opened).setup().recreate().get();
            type(first, R.id.billEditText, BILL_ID);
            type(first, R.id.editTextBillPayment, PAYMENT_ID);
            type(first, R.id.cardEditText, CARD);
            first.findViewById(R.id.next).performClick();
            assertTrue(next(bank, first) instanceof BillPaymentSecondStepActivity);
        }
    }

    @Test
    public void billIdsWithABadCheckDigitAreRefused() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity bills = AppDriver.open(AppDriver.loggedIn(bank), R.string.bill_services);
            askForBill(bank, bills, "1111111111115", PAYMENT_ID);
            assertEquals("Incorrect bill information", answer(bank));
            askForBill(bank, bills, BILL_ID, "25000011");
            assertEquals("Incorrect bill information", answer(bank));
            assertFalse(bank.server.getLedger().bills.get(BILL_ID).paid);
        }
    }

    @Test
    public void aBillSenderIsDeletedFromItsContextMenu() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity bills = AppDriver.open(AppDriver.loggedIn(bank), R.string.bill_services);
            Activity senders = AppDriver.open(bills, R.string.bill_sender_numbers);
            ListView list = senders.findViewById(R.id.bill_sender_numbers);
            int before = list.getCount();
            shadowOf(list).populateItems();
            list.getChildAt(0).performLongClick();
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(menu.isShowing());
            assertEquals(app.getString(R.string.delete), menu.getListView().getAdapter().getItem(0).toString());
            shadowOf(menu.getListView()).populateItems();
            menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
            assertEquals(before - 1, list.getCount());
            assertEquals(before - 1, new KdmDatabaseHelper(app).getBillSenders().size());
        }
    }

    /** The SMS_RECEIVED broadcast of a text SMS (GSM SMS-DELIVER, UCS-2, 70 characters a PDU). */
    private void receiveSms(String from, String text) {
        String digits = from.replace("+", "");
        int parts = (text.length() + 69) / 70;
        byte[][] pdus = new byte[parts][];
        for (int i = 0; i < parts; i++) {
            byte[] ud = text.substring(i * 70, Math.min(text.length(), i * 70 + 70)).getBytes(StandardCharsets.UTF_16BE);
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            pdu.write(0x00);
            pdu.write(0x04);
            pdu.write(digits.length());
            pdu.write(from.startsWith("+") ? 0x91 : 0x81);
            String padded = digits.length() % 2 == 0 ? digits : digits + "F";
            for (int d = 0; d < padded.length(); d += 2) {
                pdu.write(Integer.parseInt("" + padded.charAt(d + 1) + padded.charAt(d), 16));
            }
            pdu.write(0x00);
            pdu.write(0x08);
            pdu.writeBytes(new byte[]{0x62, 0x21, 0x61, (byte) 0x81, 0x00, 0x00, 0x00});
            pdu.write(ud.length);
            pdu.writeBytes(ud);
            pdus[i] = pdu.toByteArray();
        }
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", (Object[]) pdus);
        intent.putExtra("format", "3gpp");
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aBillSmsFromASavedSenderIsSavedAsUnpaid() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity bills = AppDriver.open(AppDriver.loggedIn(bank), R.string.bill_services);
            Activity senders = AppDriver.open(bills, R.string.bill_sender_numbers);
            senders.findViewById(R.id.plus_icon).performClick();
            Activity detail = AppDriver.next(senders);
            type(detail, R.id.bill_sender_name, "Mobile bills");
            type(detail, R.id.bill_sender_number, "09127777777");
            detail.findViewById(R.id.create_bill_sender_number).performClick();
            assertTrue(detail.isFinishing());

            String bill = "\u0642\u0628\u0636 \u062a\u0644\u0641\u0646 \u0647\u0645\u0631\u0627\u0647\n"
                    + "\u0634 \u0642:" + BILL_ID + "\n\u0634 \u067e:" + PAYMENT_ID + "\n"
                    + "\u0642\u0627\u0628\u0644 \u067e\u0631\u062f\u0627\u062e\u062a:250000\n";
            shadowOf(app).clearNextStartedActivities();
            receiveSms("+989128888888", bill);
            assertTrue(new KdmDatabaseHelper(app).getUnpaidBills().isEmpty());

            receiveSms("+989127777777", bill);
            List<ReceiptRecord> unpaid = new KdmDatabaseHelper(app).getUnpaidBills();
            assertEquals(1, unpaid.size());
            assertEquals(BILL_ID, unpaid.get(0).getBankName());
            assertEquals(PAYMENT_ID, unpaid.get(0).getAccountNumber());
            Intent shown = shadowOf(app).getNextStartedActivity();
            assertEquals(ResponseResult.class.getName(), shown.getComponent().getClassName());
            assertEquals(app.getString(R.string.you_have_a_new_unpaid_bill), shown.getStringArrayExtra("message")[1]);

            AppPreferences.setLoggedOut(app);
            receiveSms("+989127777777", bill.replace(BILL_ID, "2222222222222").replace(PAYMENT_ID, "180000083"));
            assertEquals(2, new KdmDatabaseHelper(app).getUnpaidBills().size());
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals(app.getString(R.string.you_have_a_new_unpaid_bill),
                    shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
        }
    }

    @Test
    public void cardBillPaymentPaysTheBillAndThePaidBillsOfTodayListIt() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity bills = AppDriver.open(AppDriver.loggedIn(bank), R.string.bill_services);
            Activity card = AppDriver.open(bills, R.string.menu_card_bill_payment);
            type(card, R.id.cardEditText, CARD);
            type(card, R.id.billEditText, "2222222222222");
            type(card, R.id.editTextBillPayment, "180000083");
            card.findViewById(R.id.next).performClick();
            Activity second = next(bank, card);
            assertTrue(second instanceof Card_Bill_Payment_Step2);
            type(second, R.id.secondPass, CARD_PIN2);
            second.findViewById(R.id.paybtn).performClick();
            assertTrue(answer(bank).contains("The Electricity bill with the amount of 180,000 RLS is paid."));
            assertTrue(bank.server.getLedger().bills.get("2222222222222").paid);

            String[] today = com.valvirix.jalali.PersianDateFormat.currentDate().split("/");
            Activity byDate = AppDriver.open(bills, R.string.billPaidByDate);
            int[] fields = {R.id.edtDate1, R.id.edtDate2, R.id.edtDate3, R.id.edtDate4, R.id.edtDate5, R.id.edtDate6};
            for (int i = 0; i < 6; i++) {
                type(byDate, fields[i], today[i % 3]);
            }
            byDate.findViewById(R.id.buttonSend).performClick();
            String list = answer(bank);
            assertTrue(list, list.contains("Bill Electricity with amount 180,000 Rial paid"));
        }
    }

    @Test
    public void accountBillPaymentOfAScannedBarcodePaysFromTheAccount() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity bills = AppDriver.open(AppDriver.loggedIn(bank), R.string.bill_services);
            Activity account = AppDriver.open(bills, R.string.menu_account_bill_payment);
            account.findViewById(R.id.barcodeBtn).performClick();
            Intent scan = shadowOf(account).getNextStartedActivityForResult().intent;
            CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
            camera.handleDecode(new Result("22222222222220000180000083", null, null, BarcodeFormat.ITF));
            shadowOf(account).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
            account.findViewById(R.id.next).performClick();
            Activity second = next(bank, account);
            assertTrue(second instanceof Account_Bill_Payment_Step2);
            assertEquals("Electricity", ((TextView) second.findViewById(R.id.companyName)).getText().toString());
            type(second, R.id.secondPass, AppDriver.ACCOUNT_PIN);
            second.findViewById(R.id.paybtn).performClick();
            assertTrue(answer(bank).contains("The Electricity bill with the amount of 180,000 RLS is paid."));
            assertEquals(25000000L - 180000L, bank.server.getLedger().accounts.get(AppDriver.ACCOUNT).balance);
        }
    }

    @Test
    public void specialPaymentByCardPaysTheService() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity bills = AppDriver.open(AppDriver.loggedIn(bank), R.string.bill_services);
            Activity special = AppDriver.open(bills, R.string.special_payment);
            type(special, R.id.cardEditText, CARD);
            type(special, R.id.billEditText, "700123");
            type(special, R.id.editTextBillPayment, "11223344");
            special.findViewById(R.id.next).performClick();
            Activity second = next(bank, special);
            assertTrue(second instanceof CardSpecialPaymentStep2Activity);
            assertEquals("Tehran University", ((TextView) second.findViewById(R.id.organizationNameView)).getText().toString());
            type(second, R.id.secondPass, CARD_PIN2);
            second.findViewById(R.id.paybtn).performClick();
            assertTrue(answer(bank).contains("Tehran University Tuition bill with the amount of 1,200,000 RLS is paid."));
            assertTrue(bank.server.getLedger().specials.get("700123").paid);
            assertEquals(25000000L - 1200000L, bank.server.getLedger().accounts.get(AppDriver.ACCOUNT).balance);
        }
    }
}
