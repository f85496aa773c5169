package com.valvirix.view;

import android.content.Intent;
import android.widget.EditText;

import com.com.isc.data.Notice;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.crypto.KeyedStringCipher;
import com.crypto.StringCipher;
import com.valvirix.bts.R;

import java.security.MessageDigest;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.valvirix.view.AppDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A returning user logs in with the app password made on the password screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String PASSWORD = "kavir2580";

    /** The user made the app password on the password screen (the first run without the wizard). */
    @Before
    public void createPassword() {
        AppCreatePassword create = Robolectric.buildActivity(AppCreatePassword.class).setup().get();
        ((EditText) create.findViewById(R.id.new_password2)).setText(PASSWORD);
        ((EditText) create.findViewById(R.id.new_password_repeat2)).setText(PASSWORD);
        create.findViewById(R.id.btn).performClick();
        assertEquals(Main_Activity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
    }

    private LoginActivity openLogin() {
        PauseActivity pause = Robolectric.buildActivity(PauseActivity.class).setup().get();
        Intent next = shadowOf(pause).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().visible().get();
    }

    private void logIn(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn).performClick();
    }

    @Test
    public void rightPasswordOpensMain() {
        LoginActivity login = openLogin();
        logIn(login, PASSWORD);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(Main_Activity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsItsErrorAndKeepsTheLogin() {
        LoginActivity login = openLogin();
        logIn(login, "kavir2581");
        assertEquals(login.getString(R.string.login_failed), shown());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals(1, new KdmDatabaseHelper(login).getInvalidLoginCount());
    }

    @Test
    public void thirdFailureResetsTheAppAndTheNextStartIsAFirstRun() {
        LoginActivity login = openLogin();
        logIn(login, "wrong1abc");
        logIn(login, "wrong2abc");
        logIn(login, "wrong3abc");
        assertEquals(login.getString(R.string.too_many_login_failed_reset_application), shown());
        assertFalse(new KdmDatabaseHelper(login).hasLogins());
        ShadowDialog.getLatestDialog().findViewById(R.id.OKBtn).performClick();
        assertTrue(login.isFinishing());

        PauseActivity pause = Robolectric.buildActivity(PauseActivity.class).setup().get();
        assertEquals(StartupWizardActivity.class.getName(),
                shadowOf(pause).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRightButWeakPasswordAsksForANewOne() throws Exception {
        LoginActivity login = openLogin();
        // a password kept from before the password rules
        new KdmDatabaseHelper(login).saveLoginPassword(sha512("12345678"));
        logIn(login, "12345678");
        Intent change = shadowOf(login).getNextStartedActivity();
        assertEquals(AppChangePassword.class.getName(), change.getComponent().getClassName());
        Robolectric.buildActivity(AppChangePassword.class, change).setup();
    }

    @Test
    public void aStoredNoticeSealedUnderAnotherKeyIsKeptSealedUnderTheAppKey() throws Exception {
        LoginActivity login = openLogin();
        KdmDatabaseHelper db = new KdmDatabaseHelper(login);
        String old = new StringCipher().encryptWithKey("bal;0;b;1,000", "22222222222222222222222222222222".getBytes());
        db.saveInbox(new String[]{"bal", old, "2026/12/01 10:00:00"});

        logIn(login, PASSWORD);
        assertEquals(Main_Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        List<Notice> notices = db.getAllBranches();
        assertEquals(1, notices.size());
        String appKey = KeyedStringCipher.decrypt(KdmDatabaseHelper.getInstance(login).getEncryptionKey());
        assertEquals(old, new StringCipher().decryptWithKey(notices.get(0).getMessage(), PersianTextUtils.toLatin1Bytes(appKey)));
    }

    private static String sha512(String password) throws Exception {
        return PersianTextUtils.bytesToString(MessageDigest.getInstance("SHA-512").digest(password.getBytes()));
    }
}
