package com.valvirix.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.crypto.KeyedStringCipher;
import com.valvirix.bts.R;

import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 19: the inbox of the bank's answers, one-way services, the alarm and notifications. */
@RunWith(RobolectricTestRunner.class)
public class InboxNotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A logged-in customer 09121111111 with the accounts the bank registered for him. */
    static void loggedInUser(Application app) throws Exception {
        // as PauseActivity and LoginActivity do for the password 1111 (AppDriver on main will take this over)
        BankMessages.initialize();
        KeyedStringCipher.setEncryptKey(MessageDigest.getInstance("SHA-256").digest("1111".getBytes()));
        AppPreferences.setLoggedIn(app);
        new KdmDatabaseHelper(app).saveTimeout(System.currentTimeMillis());
        TransactionInfo current = new TransactionInfo();
        current.setTypeCode("0101234567001");
        current.setStatus(1);
        current.setReference("1");
        AccountRepository.saveAccounts(app, new TransactionInfo[]{current});
    }

    static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The row at position as the list shows it (laid out in a 480x800 window). */
    static View row(ListView list, int position) {
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void anAnswerLandsInTheInboxOpensWithItsTextAndIsRemoved() throws Exception {
        loggedInUser(app);
        try (TestBank bank = TestBank.start()) {
            Account_Balance balance = open(Account_Balance.class);
            ((TextView) balance.findViewById(R.id.editTextPassword)).setText("1234");
            balance.findViewById(R.id.btnSend).performClick();
            bank.settle(3000);
        }
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ResponseResult.class.getName(), result.getComponent().getClassName());

        Inbox_Activity inbox = open(Inbox_Activity.class);
        ListView list = inbox.getListView();
        assertEquals(1, list.getCount());
        View row = row(list, 0);
        TextView title = row.findViewById(R.id.branch_list_item_code);
        assertEquals(app.getString(R.string.account_balance), title.getText().toString());

        row.performClick();
        String shown = dialogMessage();
        assertTrue(shown, shown.contains("25,000,000"));

        row.performLongClick();
        assertEquals(app.getString(R.string.do_you_want_remove_message), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.OKBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, inbox.getListView().getCount());
    }
}
