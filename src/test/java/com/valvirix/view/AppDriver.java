package com.valvirix.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.com.isc.core.WizardState;
import com.com.isc.data.ReportLauncher;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as its user does: a user set up as the first-run wizard leaves one (password,
 * key, account registered at the stand-in bank), login from the launcher, and screens opened by
 * tapping their titles in the menus.
 */
final class AppDriver {

    static final String PASSWORD = "Qz8m2Lw5";
    static final String ACCOUNT = "0101234567007";
    static final String ACCOUNT_PIN = "1234";
    static final String CARD = "6276481111222201";
    static final String CARD_PIN2 = "4321";

    private AppDriver() {
    }

    /**
     * The state the first-run wizard leaves: PauseActivity's first-run defaults, the app password
     * and key as PasswordStep stores them, and the accounts the bank holds for this mobile fetched
     * as UpdateStep does ("lif"). English is chosen as Settings → Language stores it.
     */
    static void registerUser(TestBank bank) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.setLanguage(app, "en");
        Robolectric.buildActivity(PauseActivity.class).setup();
        MessageDigest md = MessageDigest.getInstance("SHA-512");
        md.update(PASSWORD.getBytes());
        KdmDatabaseHelper db = new KdmDatabaseHelper(app);
        db.saveLoginPassword(PersianTextUtils.bytesToString(md.digest()));
        db.saveTimeout(Calendar.getInstance().getTimeInMillis());
        WizardState.setWizardPayload(PASSWORD);
        PauseActivity.generateAndStoreKey(app);
        new ReportLauncher(app).createReport(new String[]{"lif"}, null, true);
        bank.settle(5000);
        for (int i = 0; i < 50 && db.getBankAccounts().isEmpty(); i++) {
            bank.settle(200);
        }
        shadowOf(app).clearNextStartedActivities();
    }

    /** Registers the user and logs in from the launcher; returns the main screen. */
    static Activity loggedIn(TestBank bank) throws Exception {
        registerUser(bank);
        return login(PASSWORD);
    }

    /** PauseActivity → LoginActivity, types the password and taps the button; returns the next screen. */
    static Activity login(String password) {
        Activity login = next(Robolectric.buildActivity(PauseActivity.class).setup().get());
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn).performClick();
        ShadowLooper.idleMainLooper();
        return next(login);
    }

    /** Starts (as Android would) the activity that the given one started last; null when none. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the menu entry (or any view) showing the given string and returns the screen it opens. */
    static Activity open(Activity screen, int titleRes) {
        tap(screen, screen.getString(titleRes));
        Activity next = next(screen);
        assertNotNull("nothing opened for " + screen.getString(titleRes), next);
        return next;
    }

    /** Taps the view that shows the given text: its clickable ancestor or its list row. */
    static void tap(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView && !(v.getParent() instanceof AbsListView && v.hasOnClickListeners())) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                if (v.hasOnClickListeners()) {
                    v.performClick();
                } else {
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                break;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Types the text into the field with the given id. */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The text with Persian digits and group separators in Latin. */
    static String latin(CharSequence text) {
        return PersianTextUtils.normalizeDigits(text.toString()).replace('\u066c', ',');
    }

    /** The message of the dialog on top, digits in Latin. */
    static String shown() {
        return latin(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText());
    }

    /** Lets the bank answer (longer on a busy host); the text of the answer's ResponseResult screen, digits in Latin. */
    static String answer(TestBank bank) throws Exception {
        Intent result = null;
        for (int i = 0; i < 4 && result == null; i++) {
            bank.settle(5000);
            result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no answer; shown: " + shown(), result);
        assertEquals(ResponseResult.class.getName(), result.getComponent().getClassName());
        return latin(result.getStringArrayExtra("message")[1]);
    }

    /** Opens a screen from the main menu: its group, then its entry. */
    static <T extends Activity> T open(Activity main, int group, int entry, Class<T> type) {
        Activity screen = open(open(main, group), entry);
        assertEquals(type, screen.getClass());
        return type.cast(screen);
    }

    /** The first visible view in the tree whose text equals the given text. */
    static View find(View root, String text) {
        List<View> queue = new ArrayList<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View v = queue.remove(0);
            if (v.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
            if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return null;
    }

    /** Transfers from the first account to the given one on the transfer-to-account screen; the bank answers. */
    static void transferToAccount(TestBank bank, Activity main, String destination, String amount) throws Exception {
        Activity screen = open(main, R.string.money_transfer_services, R.string.transfer_to_account, Transfer_to_Account.class);
        type(screen, R.id.editText1, ACCOUNT_PIN);
        type(screen, R.id.autocompleteitem, destination);
        type(screen, R.id.editText, amount);
        screen.findViewById(R.id.btnSend).performClick();
        bank.settle(5000);
    }
}
