package com.valvirix.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.repository.AccountRepository;
import com.com.isc.util.BankMessages;
import com.valvirix.bts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Set;

import bankserver.Ledger;

import static com.valvirix.view.AppDriver.shown;
import static com.valvirix.view.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account services: balance, statement, analysis, account password, moving to a new SIM. */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest {

    private TestBank bank;
    private Ledger ledger;
    private Activity main;

    @Before
    public void loggedIn() throws Exception {
        bank = TestBank.start();
        ledger = bank.server.getLedger();
        main = AppDriver.loggedIn(bank);
    }

    @After
    public void stopBank() {
        bank.close();
    }

    /** Opens a screen from the main menu: its group, then its entry. */
    private Activity open(int group, int entry) {
        return AppDriver.open(AppDriver.open(main, group), entry);
    }

    /** Taps the button, lets the bank answer and returns the text the next screen's dialog shows (digits in Latin). */
    private String send(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        bank.settle(5000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ResponseResult.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(ResponseResult.class, next).setup();
        return shown();
    }

    private String balance(String pin) throws Exception {
        Activity screen = open(R.string.accountManagement, R.string.accountBalance);
        type(screen, R.id.editTextPassword, pin);
        return send(screen, R.id.btnSend);
    }

    /** A transfer of 1,000,000 from the first account to the second on the transfer screen; returns the answer's screen. */
    private Intent transfer() throws Exception {
        AppDriver.transferToAccount(bank, main, "0201234567008", "1000000");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return next;
    }

    @Test
    public void balanceShowsTheLedgerFigureAndChangesAfterATransfer() throws Exception {
        assertTrue(balance("1234").contains("Balance: 25,000,000"));
        transfer();
        assertTrue(balance("1234").contains("Balance: 24,000,000"));
    }

    @Test
    public void resultOffersToShareTheReceiptAndSaveThePayee() throws Exception {
        Intent next = transfer();
        ResponseResult result = Robolectric.buildActivity(ResponseResult.class, next).setup().get();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        String receipt = ((TextView) share.findViewById(R.id.message)).getText().toString();
        assertEquals(next.getStringExtra("SMSMessageBody"), receipt);
        share.findViewById(R.id.SendSms).performClick();
        Intent sent = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(receipt, sent.getStringExtra(Intent.EXTRA_TEXT));
        // the destination is not a saved payee yet: saving it is offered next
        ShadowLooper.idleMainLooper();
        assertEquals(BankMessages.getMessage("save.frequently.account.body", new String[]{"0201234567008"}), shown());
    }

    @Test
    public void helpOverlayOpensAndBackClosesIt() {
        Activity screen = open(R.string.accountManagement, R.string.accountBalance);
        String help = screen.getString(R.string.help_account_services);
        screen.findViewById(R.id.help_icon).performClick();
        assertTrue(AppDriver.find(screen.getWindow().getDecorView(), help) != null);
        screen.onBackPressed();
        assertNull(AppDriver.find(screen.getWindow().getDecorView(), help));
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void wrongOrShortAccountPasswordIsRefused() throws Exception {
        assertEquals(BankMessages.getMessage("acc.invalid.pin"), balance("9999"));
        Activity screen = open(R.string.accountManagement, R.string.accountBalance);
        type(screen, R.id.editTextPassword, "12");
        screen.findViewById(R.id.btnSend).performClick();
        assertEquals(screen.getString(R.string.passlenghtfa), shown());
    }

    @Test
    public void withNoAccountStoredBalanceSaysSoInsteadOfSending() {
        AccountRepository.resetAccounts(main);
        Activity screen = open(R.string.accountManagement, R.string.accountBalance);
        type(screen, R.id.editTextPassword, "1234");
        screen.findViewById(R.id.btnSend).performClick();
        assertEquals(screen.getString(R.string.noaccount), shown());
    }

    @Test
    public void cashFlowListsTheLedgersTransactions() throws Exception {
        transfer();
        Activity screen = open(R.string.accountManagement, R.string.cashFlowAccount);
        type(screen, R.id.editText_Password, "1234");
        String text = send(screen, R.id.buttonSend);
        assertTrue(text, text.contains("-1,000,000  Transfer to 0201234567008"));
        assertTrue(text, text.contains("Balance: 24,000,000"));
    }

    @Test
    public void analysisOpensTheChartOfTheAccountsMovements() throws Exception {
        transfer();
        Activity screen = open(R.string.accountManagement, R.string.accountAnalyze);
        ((Spinner) screen.findViewById(R.id.spinnerAcountList)).setSelection(1);
        type(screen, R.id.editTextPassword, "1234");
        screen.findViewById(R.id.btnSend).performClick();
        bank.settle(5000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowChartActivity.class.getName(), next.getComponent().getClassName());
        ShowChartActivity chart = Robolectric.buildActivity(ShowChartActivity.class, next).setup().get();
        assertEquals(4000000, chart.balanceEntries.get(0).getBalance());
        // the point stands at today's day of the month, and the month follows it
        String today = new java.text.SimpleDateFormat("dd^MM").format(new java.util.Date());
        assertEquals(today, chart.balanceEntries.get(0).getMonth() + "^" + chart.balanceEntries.get(0).getTime());
    }

    @Test
    public void customerDetailsOfAnAccount() throws Exception {
        Activity screen = open(R.string.accountManagement, R.string.accountCustomer);
        type(screen, R.id.editTextPassword, "1234");
        assertEquals("Your Customer ID is 1001", send(screen, R.id.btnSend));
    }

    @Test
    public void changePasswordAtTheBankAndWrongCurrentPassword() throws Exception {
        Activity screen = open(R.string.accountManagement, R.string.changeAccountPin);
        type(screen, R.id.editText1, "1111");
        type(screen, R.id.editText2, "5678");
        type(screen, R.id.editText3, "5678");
        assertEquals(BankMessages.getMessage("acc.invalid.pin"), send(screen, R.id.button));
        type(screen, R.id.editText1, "1234");
        assertEquals(BankMessages.getMessage("pin.a"), send(screen, R.id.button));
        assertEquals("5678", ledger.accounts.get("0101234567007").pin);
    }

    @Test
    public void passwordIsRecoveredWithACardOfTheAccount() throws Exception {
        Activity screen = open(R.string.accountManagement, R.string.recover_password);
        type(screen, R.id.editTextCardNumber, "6276481111333319");
        type(screen, R.id.secondpass, "43215");
        assertEquals(BankMessages.getMessage("acc.pass").replace("{0}", "1234"), send(screen, R.id.button));
    }

    @Test
    public void accountMovesToTheCurrentSim() throws Exception {
        Activity screen = open(R.string.accountManagement, R.string.transferAccount);
        type(screen, R.id.autocompleteitem, "0107777777006");
        type(screen, R.id.editTextPassword, "2468");
        assertEquals(BankMessages.getMessage("mobilenochange"), send(screen, R.id.btnSend));
        assertSame(ledger.customers.get("09121111111"), ledger.accounts.get("0107777777006").owner);
    }

    @Test
    public void notificationsMoveToTheCurrentSim() throws Exception {
        ledger.customers.get("09124444444").oneWay.put("0107777777006", Set.of("trn"));
        // the tile is low in the main grid: scroll to it as the user does
        android.widget.AbsListView grid = main.findViewById(R.id.list);
        grid.setSelection(grid.getCount() - 1);
        ShadowLooper.idleMainLooper();
        Activity screen = open(R.string.receiving_information_services, R.string.transferServiceToSim);
        type(screen, R.id.spinnerAcountList, "0107777777006");
        type(screen, R.id.editTextPassword, "2468");
        assertEquals(BankMessages.getMessage("srp0mobilenochange"), send(screen, R.id.btnSend));
        assertNull(ledger.customers.get("09124444444").oneWay.get("0107777777006"));
    }
}
