package com.valvirix.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bill payment from the bill services menu, against the stand-in bank's ledger. */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest {

    /** A card of the test customer whose second PIN has the 5 digits the app asks for. */
    private static final String CARD = "6276481111222219";
    private static final String CARD_PIN2 = "54321";
    private static final String BILL_ID = "1111111111111";
    private static final String PAYMENT_ID = "25000003";

    private final Application app = RuntimeEnvironment.getApplication();

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Opens Bill payment from the bill services menu, fills it in and taps Next. */
    private Activity askForBill(TestBank bank, Activity bills, String billId, String paymentId) throws Exception {
        Activity first = AppDriver.open(bills, R.string.billPayment);
        type(first, R.id.billEditText, billId);
        type(first, R.id.editTextBillPayment, paymentId);
        type(first, R.id.cardEditText, CARD);
        first.findViewById(R.id.next).performClick();
        bank.settle(5000);
        return first;
    }

    /** The text of the answer's ResponseResult screen, digits in Latin. */
    private String result() {
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ResponseResult.class.getName(), result.getComponent().getClassName());
        return PersianTextUtils.normalizeDigits(result.getStringArrayExtra("message")[1]).replace('\u066c', ',');
    }

    @Test
    public void payingALedgerBillByCardMarksItPaidAndASecondPaymentIsRefused() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity bills = AppDriver.open(AppDriver.loggedIn(bank), R.string.bill_services);
            Activity second = AppDriver.next(askForBill(bank, bills, BILL_ID, PAYMENT_ID));
            assertTrue(second instanceof BillPaymentSecondStepActivity);
            assertEquals("Water", ((TextView) second.findViewById(R.id.companyName)).getText().toString());
            type(second, R.id.secondPass, CARD_PIN2);
            second.findViewById(R.id.paybtn).performClick();
            bank.settle(5000);
            String receipt = result();
            assertTrue(receipt, receipt.contains("The Water bill with the amount of 250,000 RLS is paid."));
            assertTrue(bank.server.getLedger().bills.get(BILL_ID).paid);
            assertEquals(25000000L - 250000L, bank.server.getLedger().accounts.get(AppDriver.ACCOUNT).balance);

            askForBill(bank, bills, BILL_ID, PAYMENT_ID);
            assertEquals("Your bill has been paid before", result());
            assertEquals(25000000L - 250000L, bank.server.getLedger().accounts.get(AppDriver.ACCOUNT).balance);
        }
    }

    @Test
    public void billIdsWithABadCheckDigitAreRefused() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity bills = AppDriver.open(AppDriver.loggedIn(bank), R.string.bill_services);
            askForBill(bank, bills, "1111111111115", PAYMENT_ID);
            assertEquals("Incorrect bill information", result());
            askForBill(bank, bills, BILL_ID, "25000011");
            assertEquals("Incorrect bill information", result());
            assertFalse(bank.server.getLedger().bills.get(BILL_ID).paid);
        }
    }
}
