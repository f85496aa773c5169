package com.valvirix.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.repository.AccountRepository;
import com.valvirix.jalali.PersianDateFormat;
import com.valvirix.bts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.valvirix.view.AppDriver.answer;
import static com.valvirix.view.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Top-up and SIM credit bought from a card or an account, the credits of a day, saved numbers. */
@RunWith(RobolectricTestRunner.class)
public class SimCreditTest {

    /** A card of the test customer with a PIN2 as long as the screens ask (its account: savings, 3,000,000). */
    static final String CARD = "6276481111333305";
    static final String CARD_PIN2 = "54321";
    static final String CARD_ACCOUNT = "0201234567008";

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity simMenu(TestBank bank) throws Exception {
        return AppDriver.open(AppDriver.loggedIn(bank), R.string.sim_credit_services);
    }

    private static void tapOk(Dialog dialog) {
        dialog.findViewById(R.id.OKBtn).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The balance the bank holds for one of the user's accounts, as the balance service shows it. */
    private String balance(TestBank bank, Activity screen, String account) throws Exception {
        new ReportLauncher(screen).createReport(new String[]{"bal", AppDriver.ACCOUNT_PIN,
                AccountRepository.getAccountName(app, account)}, screen, true);
        return answer(bank);
    }

    @Test
    public void topUpFromCardDebitsItsAccountAndShowsTheCharge() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity topUp = AppDriver.open(simMenu(bank), R.string.topupCharge);
            type(topUp, R.id.mobileEdittext, "09351234567");
            type(topUp, R.id.amountEdittext, "50000");
            type(topUp, R.id.cardEditText, CARD);
            type(topUp, R.id.secondPass, CARD_PIN2);
            topUp.findViewById(R.id.paybtn).performClick();
            tapOk(ShadowDialog.getLatestDialog());
            String text = answer(bank);
            assertTrue(text, text.contains("09351234567") && text.contains("50,000"));
            String bal = balance(bank, topUp, CARD_ACCOUNT);
            assertTrue(bal, bal.contains("2,950,000"));
        }
    }

    @Test
    public void topUpRefusesAMalformedMobileNumberBeforeSending() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity topUp = AppDriver.open(simMenu(bank), R.string.topupCharge);
            type(topUp, R.id.mobileEdittext, "0935123456");
            type(topUp, R.id.cardEditText, CARD);
            type(topUp, R.id.secondPass, CARD_PIN2);
            int sent = bank.smsSent();
            topUp.findViewById(R.id.paybtn).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.incorrect_mobile_no_format),
                    ((TextView) dialog.findViewById(R.id.message)).getText().toString());
            bank.settle(500);
            assertEquals(sent, bank.smsSent());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void simCreditFromAnAccountShowsTheChargePinAndDebitsTheAccount() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity credit = AppDriver.open(simMenu(bank), R.string.simCredit);
            AppDriver.tap(credit, credit.getString(R.string.sim_op_rightel));
            credit.findViewById(R.id.account_service).performClick();
            ShadowLooper.idleMainLooper();
            type(credit, R.id.accountPassword, AppDriver.ACCOUNT_PIN);
            credit.findViewById(R.id.paybtn).performClick();
            String text = answer(bank);
            assertTrue(text, text.startsWith("Rightel Sim Charge, Amount 20,000") && text.matches("(?s).*Password :\\d{16}.*"));
            String bal = balance(bank, credit, AppDriver.ACCOUNT);
            assertTrue(bal, bal.contains("24,980,000"));
        }
    }

    @Test
    public void simCreditFromACardShowsTheChargePinAndDebitsItsAccount() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity credit = AppDriver.open(simMenu(bank), R.string.menu_card_sim_credit);
            AppDriver.tap(credit, credit.getString(R.string.sim_op_mci));
            ((Spinner) credit.findViewById(R.id.amount)).setSelection(1);
            type(credit, R.id.cardEditText, CARD);
            type(credit, R.id.secondPass, CARD_PIN2);
            credit.findViewById(R.id.paybtn).performClick();
            String text = answer(bank);
            assertTrue(text, text.startsWith("HamrahAval sim card charge with amount of 50,000 rials") && text.matches("(?s).*Pin: \\d{16}.*"));
            String bal = balance(bank, credit, CARD_ACCOUNT);
            assertTrue(bal, bal.contains("2,950,000"));
        }
    }

    @Test
    public void simCreditByAccountScreenBuysForTheChosenOperator() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity credit = AppDriver.open(simMenu(bank), R.string.menu_account_sim_credit);
            AppDriver.tap(credit, credit.getString(R.string.sim_op_taliya));
            ((Spinner) credit.findViewById(R.id.amount)).setSelection(2);
            type(credit, R.id.accountPassword, AppDriver.ACCOUNT_PIN);
            credit.findViewById(R.id.paybtn).performClick();
            String text = answer(bank);
            assertTrue(text, text.startsWith("Talia Sim Charge, Amount 100,000"));
            String bal = balance(bank, credit, AppDriver.ACCOUNT);
            assertTrue(bal, bal.contains("24,900,000"));
        }
    }

    @Test
    public void creditsBoughtTodayAreListedByTheirPersianDate() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity menu = simMenu(bank);
            Activity credit = AppDriver.open(menu, R.string.menu_account_sim_credit);
            type(credit, R.id.accountPassword, AppDriver.ACCOUNT_PIN);
            credit.findViewById(R.id.paybtn).performClick();
            String bought = answer(bank);
            assertTrue(bought, bought.startsWith("Irancell Sim Charge"));
            Activity byDate = AppDriver.open(menu, R.string.buyCreditByDate);
            String[] today = PersianDateFormat.currentDate().split("/");
            type(byDate, R.id.edtDate1, today[0]);
            type(byDate, R.id.edtDate2, today[1]);
            type(byDate, R.id.edtDate3, today[2]);
            byDate.findViewById(R.id.buttonSend).performClick();
            String text = answer(bank);
            assertTrue(text, text.startsWith("Irancell Charge, 20,000 Rials") && text.matches("(?s).*Pin: \\d{16}.*"));
        }
    }

    @Test
    public void savedNumberIsListedAndPickedForATopUp() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity menu = simMenu(bank);
            Activity list = AppDriver.open(menu, R.string.add_frequently_used_number);
            list.findViewById(R.id.addFrequentlyUsedNumber).performClick();
            Activity add = AppDriver.next(list);
            ((Spinner) add.findViewById(R.id.myspinner2)).setSelection(1);
            ShadowLooper.idleMainLooper();
            type(add, R.id.editText_FrqName, "Savings card");
            type(add, R.id.editText_FrqNumber, CARD);
            add.findViewById(R.id.addNewFrequentlyUsedNumber).performClick();
            assertTrue(add.isFinishing());
            ListView rows = AppDriver.open(menu, R.string.add_frequently_used_number).findViewById(android.R.id.list);
            shadowOf(rows).populateItems();
            assertEquals(1, rows.getCount());
            assertTrue(AppDriver.find(rows, "Savings card") != null && AppDriver.find(rows, "6276-4811-1133-3305") != null);

            Activity topUp = AppDriver.open(menu, R.string.topupCharge);
            topUp.findViewById(R.id.selectPayee).performClick();
            ShadowLooper.idleMainLooper();
            Dialog chooser = ShadowDialog.getLatestDialog();
            AppDriver.find(chooser.getWindow().getDecorView(), CARD + " Savings card").performClick();
            assertEquals(CARD, ((EditText) topUp.findViewById(R.id.cardEditText)).getText().toString().replace("-", ""));
            assertTrue(!chooser.isShowing());
        }
    }
}
