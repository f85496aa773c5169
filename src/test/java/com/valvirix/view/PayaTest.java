package com.valvirix.view;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.valvirix.bts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.valvirix.view.AppDriver.answer;
import static com.valvirix.view.AppDriver.latin;
import static com.valvirix.view.AppDriver.shown;
import static com.valvirix.view.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Interbank transfers: Paya with and without PIN, the IBAN check digits, and the IBAN of an account. */
@RunWith(RobolectricTestRunner.class)
public class PayaTest {

    private static final String IBAN = "050170000000123456789012";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Fills the first Paya step and returns the second step the bank's answer opens. */
    private Activity firstStep(TestBank bank, int entry, String amount) throws Exception {
        Activity menu = AppDriver.open(AppDriver.loggedIn(bank), R.string.money_transfer_services);
        Activity paya = AppDriver.open(menu, entry);
        type(paya, R.id.ibanEditText, IBAN);
        type(paya, R.id.editText, amount);
        paya.findViewById(R.id.btnSend).performClick();
        bank.settle(5000);
        Activity step2 = AppDriver.next(paya);
        String shown = latin(((TextView) step2.findViewById(R.id.message)).getText());
        assertTrue(shown, shown.contains("Sara Mohammadi") && shown.contains(amount.replaceAll("(\\d)(?=(\\d{3})+$)", "$1,")));
        return step2;
    }

    @Test
    public void payaDebitsTheSourceAndRecordsTheDestinationIban() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity step2 = firstStep(bank, R.string.transfer_paya, "2000000");
            assertEquals(Transfer_Paya_Step2.class, step2.getClass());
            type(step2, R.id.editText1, AppDriver.ACCOUNT_PIN);
            step2.findViewById(R.id.btnSend).performClick();
            String text = answer(bank);
            assertTrue(text, text.contains("2,000,000") && text.contains(IBAN));
            bankserver.Ledger.Account account = bank.server.getLedger().accounts.get(AppDriver.ACCOUNT);
            assertEquals(25000000 - 2000000, account.balance);
            List<String[]> history = account.history;
            assertEquals("PAYA to IR" + IBAN, history.get(history.size() - 1)[2]);
        }
    }

    @Test
    public void pinlessPayaIsSentOnConfirmation() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity step2 = firstStep(bank, R.string.menu_transfer_paya_pinless, "150000");
            assertEquals(TransferPayaPinlessStep2.class, step2.getClass());
            step2.findViewById(R.id.btnSend).performClick();
            String text = answer(bank);
            assertTrue(text, text.contains("150,000"));
            assertEquals(25000000 - 150000, bank.server.getLedger().accounts.get(AppDriver.ACCOUNT).balance);
        }
    }

    @Test
    public void badIbansAreRefusedBeforeSending() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity menu = AppDriver.open(AppDriver.loggedIn(bank), R.string.money_transfer_services);
            int sent = bank.smsSent();
            Activity paya = AppDriver.open(menu, R.string.transfer_paya);
            type(paya, R.id.editText, "100000");
            type(paya, R.id.ibanEditText, "06" + IBAN.substring(2));
            paya.findViewById(R.id.btnSend).performClick();
            assertEquals(app.getString(R.string.iban_id_format_is_invalid), shown());
            type(paya, R.id.ibanEditText, IBAN.substring(0, 20));
            paya.findViewById(R.id.btnSend).performClick();
            assertEquals(app.getString(R.string.sheba_number_must_be_24_chars), shown());
            bank.settle(500);
            assertEquals(sent, bank.smsSent());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void calculateShebaShowsTheIbanOfALedgerAccount() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity menu = AppDriver.open(AppDriver.loggedIn(bank), R.string.accountManagement);
            Activity sheba = AppDriver.open(menu, R.string.calculate_sheba);
            type(sheba, R.id.autocompleteitem, AppDriver.ACCOUNT);
            sheba.findViewById(R.id.OKBtn).performClick();
            String shown = ((TextView) sheba.findViewById(R.id.shebaTextView)).getText().toString().replace("-", "");
            assertTrue(shown, shown.endsWith("IR680200000000101234567007"));

            type(sheba, R.id.autocompleteitem, "0109876543016");
            sheba.findViewById(R.id.OKBtn).performClick();
            assertEquals(app.getString(R.string.invalidAccountNumber), shown());
        }
    }
}
