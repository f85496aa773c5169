package com.valvirix.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.data.TransactionRequest;
import com.com.isc.repository.PayeeRepository;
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

import bankserver.Ledger;

import static com.valvirix.view.AppDriver.shown;
import static com.valvirix.view.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Card services: balance, statement, linked accounts, blocking and the lost-card report. */
@RunWith(RobolectricTestRunner.class)
public class CardServicesTest {

    private static final String CARD = "6276481111444408";
    private static final String PIN2 = "24680";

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

    private Activity open(int entry) {
        return AppDriver.open(AppDriver.open(main, R.string.cardServices), entry);
    }

    /** Fills a card form (card number and PIN), taps Send, lets the bank answer and returns the text shown. */
    private String cardRequest(int entry, String card, String pin) throws Exception {
        Activity screen = open(entry);
        type(screen, R.id.cardEditText, card);
        type(screen, R.id.editText_Password, pin);
        return send(screen, R.id.buttonSend);
    }

    private String send(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        bank.settle(5000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null)
            return shown();
        assertEquals(ResponseResult.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(ResponseResult.class, next).setup();
        return shown();
    }

    @Test
    public void cardBalanceFromTheLedger() throws Exception {
        String text = cardRequest(R.string.cardBalance, CARD, PIN2);
        assertTrue(text, text.contains("25,000,000"));
    }

    @Test
    public void savedCardIsPickedFromThePayeeChooser() throws Exception {
        Activity screen = open(R.string.cardBalance);
        screen.findViewById(R.id.selectPayee).performClick();
        assertTrue(AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                screen.getString(R.string.no_card_payee)) != null);
        ShadowDialog.getLatestDialog().dismiss();
        PayeeRepository.savePayee(main, new TransactionRequest(CARD, TransactionRequest.TransactionType.CARD.name(), "My card", 0));
        screen.findViewById(R.id.selectPayee).performClick();
        AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CARD + " My card").performClick();
        assertEquals(CARD, ((EditText) screen.findViewById(R.id.cardEditText)).getText().toString().replace("-", ""));
    }

    @Test
    public void wrongPin2AndForeignCardAreRefused() throws Exception {
        assertEquals(BankMessages.getMessage("s.55"), cardRequest(R.string.cardBalance, CARD, "99999"));
        int sent = bank.smsSent();
        assertEquals(main.getString(R.string.card_does_not_belong_to_this_bank),
                cardRequest(R.string.cardBalance, "6037691234567890", PIN2));
        assertEquals(sent, bank.smsSent());
    }

    @Test
    public void cardStatementListsTheLedgersTransactions() throws Exception {
        AppDriver.transferToAccount(bank, main, "0201234567008", "1000000");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        String text = cardRequest(R.string.card_Cash_Flow, CARD, PIN2);
        assertTrue(text, text.contains("-1,000,000  Transfer to 0201234567008"));
    }

    @Test
    public void linkedAccountsOfACard() throws Exception {
        String text = cardRequest(R.string.card_relative, CARD, PIN2);
        assertTrue(text, text.contains(CARD) && text.contains("0101234567007"));
    }

    @Test
    public void blockedByAccountThenRefused() throws Exception {
        Activity screen = open(R.string.LostCardAnnouncebyAccount);
        type(screen, R.id.editTextPassword, "1234");
        type(screen, R.id.cardPin1text, "1234");
        screen.findViewById(R.id.btnSend).performClick();
        bank.settle(5000);
        Activity confirm = AppDriver.next(screen);
        assertEquals(BlockCardConfirmation.class, confirm.getClass());
        Spinner cards = confirm.findViewById(R.id.spinnerCardList);
        cards.setSelection(1);
        assertEquals(CARD, cards.getSelectedItem().toString());
        type(confirm, R.id.cardPin1text, "1234");
        assertEquals(BankMessages.getMessage("card.announce"), send(confirm, R.id.btn_ok));
        assertTrue(ledger.cards.get(CARD).blocked);
        assertEquals(BankMessages.getMessage("src.card.deactivated"), cardRequest(R.string.cardBalance, CARD, PIN2));
    }

    @Test
    public void lostCardReportBlocksTheCard() throws Exception {
        assertFalse(ledger.cards.get(CARD).blocked);
        Activity screen = open(R.string.cardMissingReport);
        type(screen, R.id.cardEditText, CARD);
        ((android.widget.RadioButton) screen.findViewById(R.id.second_pin)).setChecked(true);
        assertEquals(screen.getString(R.string.secondPass), ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
        type(screen, R.id.editText_Password, PIN2);
        assertEquals(BankMessages.getMessage("lca"), send(screen, R.id.buttonSend));
        assertTrue(ledger.cards.get(CARD).blocked);
    }

    @Test
    public void lostCardReportTakesTheFirstPinByDefault() throws Exception {
        Activity screen = open(R.string.cardMissingReport);
        assertEquals(screen.getString(R.string.firstPass), ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
        assertEquals(screen.getString(R.string.firstPass), ((TextView) screen.findViewById(R.id.editText_Password)).getHint().toString());
        type(screen, R.id.cardEditText, CARD);
        type(screen, R.id.editText_Password, "1111");
        assertEquals(BankMessages.getMessage("s.55"), send(screen, R.id.buttonSend));
        type(screen, R.id.editText_Password, "3692");
        assertEquals(BankMessages.getMessage("lca"), send(screen, R.id.buttonSend));
        assertTrue(ledger.cards.get(CARD).blocked);
    }
}
