package com.valvirix.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import bankserver.Ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transfers inside the bank from the money transfer menu: to an account, to a card, card to card, limits. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity transferMenu(TestBank bank) throws Exception {
        return AppDriver.open(AppDriver.loggedIn(bank), R.string.money_transfer_services);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static long balance(TestBank bank, String account) {
        return bank.server.getLedger().accounts.get(account).balance;
    }

    /** The text of the answer screen the bank's last answer opened, digits in Latin. */
    private String answer(TestBank bank, Activity from) throws Exception {
        bank.settle(5000);
        Intent result = shadowOf(app).getNextStartedActivity();
        if (result == null) throw new AssertionError("no answer; shown: " + shownMessage());
        assertEquals(ResponseResult.class.getName(), result.getComponent().getClassName());
        return latin(result.getStringArrayExtra("message")[1]);
    }

    private static String latin(CharSequence text) {
        return PersianTextUtils.normalizeDigits(text.toString()).replace('\u066c', ',');
    }

    private String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void accountToAccountMovesTheAmountOnce() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity screen = AppDriver.open(transferMenu(bank), R.string.transfer_to_account);
            type(screen, R.id.editText1, AppDriver.ACCOUNT_PIN);
            type(screen, R.id.autocompleteitem, "0109876543015");
            type(screen, R.id.editText, "1500000");
            screen.findViewById(R.id.btnSend).performClick();
            String text = answer(bank, screen);
            assertTrue(text, text.contains("1,500,000"));
            assertEquals(25000000 - 1500000, balance(bank, AppDriver.ACCOUNT));
            assertEquals(2000000 + 1500000, balance(bank, "0109876543015"));
        }
    }
}
