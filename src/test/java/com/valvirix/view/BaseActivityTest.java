package com.valvirix.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.com.isc.util.AppPreferences;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens' base (action bar, session timeout) and the error dialog. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aScreenOnBaseActivityOpensWithItsActionBar() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity about = AppDriver.open(AppDriver.loggedIn(bank), R.string.aboutApplication);
            assertTrue(about instanceof BaseActivity);
            View bar = about.findViewById(R.id.view);
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals(app.getString(R.string.aboutApplication),
                    ((TextView) bar.findViewById(R.id.textView1)).getText().toString());
            assertEquals(View.VISIBLE, bar.findViewById(R.id.help_icon).getVisibility());
        }
    }

    /** Pauses the screen, lets the given time pass since the last activity, resumes it; returns what it started. */
    private Intent resumeAfter(ActivityController<? extends Activity> screen, long idleMillis) {
        shadowOf(app).clearNextStartedActivities();
        screen.pause();
        new KdmDatabaseHelper(app).saveTimeout(System.currentTimeMillis() - idleMillis);
        screen.resume();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void afterTwoMinutesWithoutActivityAResumedScreenGoesToLogin() throws Exception {
        try (TestBank bank = TestBank.start()) {
            AppDriver.loggedIn(bank);
            ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
            assertNull(resumeAfter(about, 60_000));
            assertFalse(about.get().isFinishing());

            Intent next = resumeAfter(about, 121_000);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(about.get().isFinishing());
            assertFalse(AppPreferences.isLoggedIn(app));
        }
    }

    @Test
    public void theInboxListTimesOutAsWell() throws Exception {
        try (TestBank bank = TestBank.start()) {
            AppDriver.loggedIn(bank);
            ActivityController<Inbox_Activity> inbox = Robolectric.buildActivity(Inbox_Activity.class).setup();
            Intent next = resumeAfter(inbox, 121_000);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void anErrorDialogShowsItsMessageAndOkClosesIt() {
        Activity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ErrorDialog dialog = new ErrorDialog(screen, screen.getString(R.string.error), "Card number must be 16 digits");
        dialog.setOkDismiss();
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Card number must be 16 digits", ((TextView) shown.findViewById(R.id.message)).getText().toString());
        assertEquals(screen.getString(R.string.error), ((TextView) shown.findViewById(R.id.title)).getText().toString());
        shown.findViewById(R.id.OKBtn).performClick();
        assertFalse(shown.isShowing());
    }
}
