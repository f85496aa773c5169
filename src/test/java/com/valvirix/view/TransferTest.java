package com.valvirix.view;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.valvirix.bts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.valvirix.view.AppDriver.answer;
import static com.valvirix.view.AppDriver.latin;
import static com.valvirix.view.AppDriver.shown;
import static com.valvirix.view.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Transfers inside the bank from the money transfer menu: to an account, to a card, card to card, limits. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity transferMenu(TestBank bank) throws Exception {
        return AppDriver.open(AppDriver.loggedIn(bank), R.string.money_transfer_services);
    }

    private static long balance(TestBank bank, String account) {
        return bank.server.getLedger().accounts.get(account).balance;
    }

    @Test
    public void accountToAccountMovesTheAmountOnce() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity screen = AppDriver.open(transferMenu(bank), R.string.transfer_to_account);
            type(screen, R.id.editText1, AppDriver.ACCOUNT_PIN);
            type(screen, R.id.autocompleteitem, "0201234567008");
            type(screen, R.id.editText, "1500000");
            screen.findViewById(R.id.btnSend).performClick();
            String text = answer(bank);
            assertTrue(text, text.contains("1,500,000"));
            assertEquals(25000000 - 1500000, balance(bank, AppDriver.ACCOUNT));
            assertEquals(3000000 + 1500000, balance(bank, "0201234567008"));
        }
    }

    /** A card of the customer's account with a 5-digit PIN2, as the card screens ask. */
    private static final String CARD = "6276481111444408";

    private Activity cardToCard(TestBank bank, String src, String dest, String amount) throws Exception {
        Activity screen = AppDriver.open(transferMenu(bank), R.string.cardToCard);
        type(screen, R.id.srcCardEditText, src);
        type(screen, R.id.destCardEditText, dest);
        type(screen, R.id.editTextAmount, amount);
        screen.findViewById(R.id.btnSend).performClick();
        bank.settle(5000);
        Activity step2 = AppDriver.next(screen);
        assertEquals(CardToCardTransferStep2.class, step2.getClass());
        return step2;
    }

    @Test
    public void cardToCardOwnBankShowsTheOwnerAndMovesTheAmountOnce() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity step2 = cardToCard(bank, CARD, "6276482222333302", "700000");
            String shown = latin(((TextView) step2.findViewById(R.id.message)).getText());
            assertTrue(shown, shown.contains("Maryam Ahmadi") && shown.contains("700,000"));
            assertEquals(android.view.View.GONE, step2.findViewById(R.id.linearLayout3).getVisibility());
            type(step2, R.id.pin2, "24680");
            step2.findViewById(R.id.buttonSend).performClick();
            String text = answer(bank);
            assertTrue(text, text.contains("700,000"));
            step2.findViewById(R.id.buttonSend).performClick();
            bank.settle(5000);
            assertEquals(25000000 - 700000, balance(bank, AppDriver.ACCOUNT));
            assertEquals(8000000 + 700000, balance(bank, "0109876541003"));
        }
    }

    @Test
    public void cardToCardOtherBankChecksTheCvv2AndLeavesTheBank() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity step2 = cardToCard(bank, CARD, "6037691234567890", "300000");
            String shown = latin(((TextView) step2.findViewById(R.id.message)).getText());
            assertTrue(shown, shown.contains("Sara Mohammadi"));
            type(step2, R.id.pin2, "24680");
            type(step2, R.id.cvv2, "2461");
            type(step2, R.id.edtDate1, "30");
            type(step2, R.id.edtDate2, "12");
            step2.findViewById(R.id.buttonSend).performClick();
            String text = answer(bank);
            assertTrue(text, text.contains("CVV2"));
            assertEquals(25000000, balance(bank, AppDriver.ACCOUNT));
            type(step2, R.id.cvv2, "2460");
            step2.findViewById(R.id.buttonSend).performClick();
            text = answer(bank);
            assertTrue(text, text.contains("300,000"));
            assertEquals(25000000 - 300000, balance(bank, AppDriver.ACCOUNT));
        }
    }

    /**
     * Sends the first step; the bank's answer opens the given confirmation, which must show the
     * payee's owner and the amount; confirms it with the PIN and returns the bank's answer.
     */
    private String confirmedWithPin(TestBank bank, Activity screen, Class<? extends Activity> confirmation, String amount) throws Exception {
        screen.findViewById(R.id.btnSend).performClick();
        bank.settle(5000);
        Activity confirm = AppDriver.next(screen);
        assertEquals(confirmation, confirm.getClass());
        String shown = latin(((TextView) confirm.findViewById(R.id.message)).getText());
        assertTrue(shown, shown.contains("Maryam Ahmadi") && shown.contains(amount));
        type(confirm, R.id.account_password, AppDriver.ACCOUNT_PIN);
        confirm.findViewById(R.id.btn_ok).performClick();
        return answer(bank);
    }

    @Test
    public void accountToCardConfirmsWithThePinAndMovesTheAmount() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity screen = AppDriver.open(transferMenu(bank), R.string.transfer_to_card);
            type(screen, R.id.cardEditText, "6276482222333302");
            type(screen, R.id.editTextAmount, "400000");
            String text = confirmedWithPin(bank, screen, TransferToCardConfirmation.class, "400,000");
            assertTrue(text, text.contains("400,000"));
            assertEquals(8000000 + 400000, balance(bank, "0109876541003"));
        }
    }

    @Test
    public void transferToOthersShowsTheOwnerAndMovesTheAmountOnThePin() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity screen = AppDriver.open(transferMenu(bank), R.string.transfer_to_others);
            type(screen, R.id.autocompleteitem, "0109876543015");
            type(screen, R.id.editText, "300000");
            String text = confirmedWithPin(bank, screen, TransferToOthersConfirmation.class, "300,000");
            assertTrue(text, text.contains("300,000"));
            assertEquals(2000000 + 300000, balance(bank, "0109876543015"));
        }
    }

    @Test
    public void pinlessTransferShowsTheOwnerAndCancelClearsTheStep() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity menu = transferMenu(bank);
            Activity screen = AppDriver.open(menu, R.string.menu_transfer_to_others_pinless);
            type(screen, R.id.autocompleteitem, "0109876543015");
            type(screen, R.id.editText, "250000");
            screen.findViewById(R.id.btnSend).performClick();
            bank.settle(5000);
            Activity step2 = AppDriver.next(screen);
            assertEquals(TransferToOthersPinlessStep2.class, step2.getClass());
            String shown = latin(((TextView) step2.findViewById(R.id.message)).getText());
            assertTrue(shown, shown.contains("Maryam Ahmadi") && shown.contains("250,000"));
            step2.findViewById(R.id.btn_cancel).performClick();
            assertTrue(step2.isFinishing());
            assertTrue(!new com.com.isc.util.KdmDatabaseHelper(app).hasTransferOther());

            screen.findViewById(R.id.btnSend).performClick();
            bank.settle(5000);
            step2 = AppDriver.next(screen);
            step2.findViewById(R.id.btn_ok).performClick();
            String text = answer(bank);
            assertTrue(text, text.contains("250,000"));
            assertEquals(2000000 + 250000, balance(bank, "0109876543015"));
        }
    }

    @Test
    public void emptyFormsAndOverdrawnTransfersAreRefusedWithTheirTexts() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity menu = transferMenu(bank);
            int sent = bank.smsSent();
            Activity screen = AppDriver.open(menu, R.string.transfer_to_account);
            type(screen, R.id.editText1, AppDriver.ACCOUNT_PIN);
            type(screen, R.id.autocompleteitem, "0109876543015");
            screen.findViewById(R.id.btnSend).performClick();
            assertEquals(app.getString(R.string.insert_amount), shown());
            Activity c2c = AppDriver.open(menu, R.string.cardToCard);
            c2c.findViewById(R.id.btnSend).performClick();
            assertEquals(app.getString(R.string.fill_all_fields), shown());
            assertEquals(sent, bank.smsSent());

            type(screen, R.id.editText, "90000000");
            screen.findViewById(R.id.btnSend).performClick();
            String text = answer(bank);
            assertTrue(text, text.startsWith(latin(com.com.isc.util.BankMessages.getMessage("acc.src.insufficient.funds"))));
            assertEquals(25000000, balance(bank, AppDriver.ACCOUNT));
        }
    }

    @Test
    public void limitSetOnMaxMoneyTransferIsListedAndRefusesALargerTransfer() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity menu = transferMenu(bank);
            Activity max = AppDriver.open(menu, R.string.maxMoneyTransfer);
            type(max, R.id.edtPassword, AppDriver.ACCOUNT_PIN);
            type(max, R.id.edtPrice, "1000000");
            max.findViewById(R.id.buttonSend).performClick();
            String set = answer(bank);
            assertTrue(set, set.contains("1,000,000"));

            Activity screen = AppDriver.open(menu, R.string.transfer_to_account);
            type(screen, R.id.editText1, AppDriver.ACCOUNT_PIN);
            type(screen, R.id.autocompleteitem, "0109876543015");
            type(screen, R.id.editText, "1500000");
            screen.findViewById(R.id.btnSend).performClick();
            String text = answer(bank);
            String refusal = latin(com.com.isc.util.BankMessages.getMessage("ft.limit.trn.reached").replace("{0}", "1,000,000"));
            assertTrue(text, text.startsWith(refusal));
            assertEquals(25000000, balance(bank, AppDriver.ACCOUNT));

            // Reading the limits: the entry asks the bank, the answer lists each account's limit.
            AppDriver.tap(menu, menu.getString(R.string.transfer_limits));
            bank.settle(5000);
            Activity limits = AppDriver.next(menu);
            assertTrue(String.valueOf(limits), limits instanceof TransferLimitActivity);
            android.widget.ListView list = limits.findViewById(R.id.transfer_limit_list);
            assertEquals(bank.server.getLedger().customers.get("09121111111").registered.size(), list.getCount());
            TextView limit = list.getChildAt(0).findViewById(R.id.account_limit);
            assertEquals("1,000,000", latin(limit.getText()));
        }
    }
}
