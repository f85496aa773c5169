package com.valvirix.view;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.util.AppPreferences;
import com.com.isc.util.BankMessages;
import com.valvirix.bts.R;
import com.valvirix.view.appearance.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.valvirix.view.AppDriver.latin;
import static com.valvirix.view.AppDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The inbox of the bank's answers, one-way services, the SMS alarm and notifications. */
@RunWith(RobolectricTestRunner.class)
public class InboxNotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The text of the answer's screen (ResponseResult) the app opened last, digits in Latin. */
    static String answerShown(Application app) {
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ResponseResult.class.getName(), result.getComponent().getClassName());
        return latin(result.getStringArrayExtra("message")[1]);
    }

    /** Main screen → Account Management → Account Balance, sends the balance request of the first account. */
    static void askBalance(TestBank bank, Activity main) throws Exception {
        Activity balance = AppDriver.open(AppDriver.open(main, R.string.accountManagement), R.string.accountBalance);
        ((TextView) balance.findViewById(R.id.editTextPassword)).setText(AppDriver.ACCOUNT_PIN);
        balance.findViewById(R.id.btnSend).performClick();
        bank.settle(5000);
    }

    /** Lays the window out as a 480x800 screen, so lists make their rows. */
    static void layOut(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The row at position as the list shows it. */
    static View row(ListView list, int position) {
        layOut(list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Chooses a spinner entry as a tap does; the spinner reports it once laid out. */
    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        for (int i = 0; i < 2; i++) {
            layOut(spinner);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void anAnswerLandsInTheInboxIsFilteredOpensWithItsTextAndIsRemoved() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity main = AppDriver.loggedIn(bank);
            askBalance(bank, main);
            assertTrue(answerShown(app).contains("25,000,000"));
            assertTrue(AppPreferences.hasNewMessage(app));

            Inbox_Activity inbox = (Inbox_Activity) AppDriver.open(main, R.string.inbox);
            assertFalse(AppPreferences.hasNewMessage(app));
            ListView list = inbox.getListView();
            Spinner filter = inbox.findViewById(R.id.my_spinner);
            select(filter, 3); // money transfers
            assertEquals(0, list.getCount());
            select(filter, 1); // account balances
            assertEquals(1, list.getCount());
            View row = row(list, 0);
            assertEquals(app.getString(R.string.account_balance),
                    ((TextView) row.findViewById(R.id.branch_list_item_code)).getText().toString());
            row.performClick();
            String shown = shown();
            assertTrue(shown, shown.contains("25,000,000"));

            row.performLongClick();
            assertEquals(app.getString(R.string.do_you_want_remove_message), shown());
            ShadowDialog.getLatestDialog().findViewById(R.id.OKBtn).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(0, inbox.getListView().getCount());
        }
    }

    @Test
    public void aReceiptFromTheInboxIsSharedBySms() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity main = AppDriver.loggedIn(bank);
            // a transfer between the user's own accounts
            AppDriver.transferToAccount(bank, main, "0201234567008", "100000");
            String receipt = answerShown(app);

            Inbox_Activity inbox = (Inbox_Activity) AppDriver.open(main, R.string.inbox);
            select((Spinner) inbox.findViewById(R.id.my_spinner), 3); // money transfers
            row(inbox.getListView(), 0).performClick();
            assertEquals(receipt, shown());
            ShadowDialog.getLatestDialog().findViewById(R.id.SendSms).performClick();
            Intent chooser = shadowOf(inbox).getNextStartedActivity();
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(receipt, latin(share.getStringExtra(Intent.EXTRA_TEXT)));
        }
    }

    @Test
    public void aOneWayServiceSubscriptionReachesTheBankAndIsListed() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity main = AppDriver.loggedIn(bank);
            Notification_Main notifications = (Notification_Main) AppDriver.open(
                    AppDriver.open(main, R.string.receiving_information_services), R.string.notifications);
            notifications.findViewById(R.id.addBtn).performClick();
            Activity add = AppDriver.next(notifications);
            add.findViewById(R.id.option1).performClick();
            ((TextView) add.findViewById(R.id.accountNumber)).setText(AppDriver.ACCOUNT);
            ((TextView) add.findViewById(R.id.password)).setText(AppDriver.ACCOUNT_PIN);
            add.findViewById(R.id.btnSend).performClick();
            bank.settle(5000);
            String srv = answerShown(app);
            assertTrue(srv, srv.startsWith("Last three transactions one-way service registered successfully for account " + AppDriver.ACCOUNT));

            notifications.onResume();
            ListView list = notifications.findViewById(R.id.list);
            assertEquals(1, list.getCount());
            View row = row(list, 0);
            assertEquals(AppDriver.ACCOUNT, ((TextView) row.findViewById(R.id.accountNumber)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.last3Trans).getVisibility());

            // the bank holds it: the menu's "update services information" lists it again
            notifications.findViewById(R.id.imageView1).performClick(); // the action bar's menu
            layOut(notifications.getWindow().getDecorView());
            AppDriver.tap(notifications, app.getString(R.string.update_services_information));
            AppDriver.next(notifications);
            bank.settle(5000);
            assertEquals(BankMessages.getMessage("s"), answerShown(app));
        }
    }

    @Test
    public void theSmsAlarmChoiceIsKeptAndRingsForAnAnswer() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity main = AppDriver.loggedIn(bank);
            RecordingRingtone.played = 0;
            askBalance(bank, main);
            assertEquals(1, RecordingRingtone.played);
            Activity info = AppDriver.open(main, R.string.receiving_information_services);
            Activity alarm = AppDriver.open(info, R.string.SMS_Alarm);
            CheckBox ring = alarm.findViewById(R.id.checkBoxAlarm);
            assertTrue(ring.isChecked()); // rings by default
            ring.performClick();
            assertFalse(AppPreferences.hasAlarm(app));
            alarm = AppDriver.open(info, R.string.SMS_Alarm);
            assertFalse(((CheckBox) alarm.findViewById(R.id.checkBoxAlarm)).isChecked());
            askBalance(bank, main);
            assertEquals(1, RecordingRingtone.played);
        }
    }

    @Test
    public void anUnpaidBillNotificationOpensLogin() {
        NotificationHelper.notifyUnpaidBill(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.you_have_a_new_unpaid_bill), shadowOf(notification).getContentText().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), opens.getComponent().getClassName());
    }
}
