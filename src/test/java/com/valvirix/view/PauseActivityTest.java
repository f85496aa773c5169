package com.valvirix.view;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.com.isc.menu.AppConfig;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher decides between first-run setup, login and the too-many-failures stop. */
@RunWith(RobolectricTestRunner.class)
public class PauseActivityTest {

    private Intent launch() {
        PauseActivity pause = Robolectric.buildActivity(PauseActivity.class).setup().get();
        return shadowOf(pause).getNextStartedActivity();
    }

    @Test
    public void freshInstallStartsFirstRunSetup() {
        Intent next = launch();
        Class<?> expected = AppConfig.getShowTransfers() ? StartupWizardActivity.class : AppCreatePassword.class;
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("sim", false));
    }

    @Test
    public void savedLoginStartsLogin() {
        new KdmDatabaseHelper(RuntimeEnvironment.getApplication()).saveLoginPassword("hash");
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!next.getBooleanExtra("sim", true));
    }

    @Test
    public void threeFailedLoginsShowTheResetDialogAndStartNothing() {
        Application app = RuntimeEnvironment.getApplication();
        KdmDatabaseHelper db = new KdmDatabaseHelper(app);
        db.saveLoginPassword("hash");
        for (int i = 0; i < 3; i++) {
            db.incrementInvalidLoginCount();
        }
        assertNull(launch());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.message);
        assertEquals(app.getString(R.string.too_many_login_failed_reset_application), message.getText().toString());
    }
}
