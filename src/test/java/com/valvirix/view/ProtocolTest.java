package com.valvirix.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.com.isc.data.ReportLauncher;
import com.com.isc.data.TransactionController;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.KdmDatabaseHelper;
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

/**
 * A request goes to the bank encrypted, over SMS or HTTPS, and the answer comes back through
 * ResponseProcessor to ResponseResult.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a request as a screen does and returns the text of the answer's screen, digits in Latin. */
    private String[] send(TestBank bank, Activity screen, String... request) throws Exception {
        new ReportLauncher(screen).createReport(request, screen, true);
        bank.settle(5000);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ResponseResult.class.getName(), result.getComponent().getClassName());
        String[] message = result.getStringArrayExtra("message");
        for (int i = 0; i < message.length; i++) {
            message[i] = PersianTextUtils.normalizeDigits(message[i]).replace('\u066c', ',');
        }
        return message;
    }

    private String firstAccountKey() {
        String type = new KdmDatabaseHelper(app).getBankAccounts().get(0).getTypeCode();
        return AccountRepository.getAccountName(app, type);
    }

    @Test
    public void balanceOverSmsShowsTheLedgerFigure() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity main = AppDriver.loggedIn(bank);
            int before = bank.smsSent();
            String[] answer = send(bank, main, "bal", AppDriver.ACCOUNT_PIN, firstAccountKey());
            assertTrue(answer[1], answer[1].contains("25,000,000"));
            assertTrue(bank.smsSent() > before);
        }
    }

    @Test
    public void balanceOverHttpsAfterInternetActivation() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity main = AppDriver.loggedIn(bank);
            send(bank, main, "int");
            assertEquals("09121111111", AppPreferences.getMobile(app));
            AppPreferences.setConnectionType(app, 2);
            int smsBefore = bank.smsSent();
            String[] answer = send(bank, main, "bal", AppDriver.ACCOUNT_PIN, firstAccountKey());
            assertTrue(answer[1], answer[1].contains("25,000,000"));
            assertEquals(smsBefore, bank.smsSent());
        }
    }

    @Test
    public void theEndOfARequestClosesTheScreenItWasSentFromOnly() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity main = AppDriver.loggedIn(bank);
            Activity older = AppDriver.open(main, R.string.money_transfer_services);
            Activity newer = AppDriver.open(main, R.string.money_transfer_services);
            TransactionController olderRequest = new TransactionController(older, older);
            new TransactionController(newer, newer);
            olderRequest.onFinished();
            assertTrue(older.isFinishing());
            assertFalse(newer.isFinishing());
        }
    }

    @Test
    public void wrongPinShowsItsError() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity main = AppDriver.loggedIn(bank);
            String[] answer = send(bank, main, "bal", "9999", firstAccountKey());
            assertTrue(answer[1], answer[1].contains("Invalid account password"));
            assertFalse(answer[1].contains("25,000,000"));
        }
    }
}
