package com.valvirix.view;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.com.isc.util.AppPreferences;
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.valvirix.view.AppDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First run: the startup wizard that PauseActivity opens on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private static final String PASSWORD = "kavir2580";

    private ActivityController<StartupWizardActivity> controller;
    private StartupWizardActivity wizard;

    private StartupWizardActivity startWizard() {
        PauseActivity pause = Robolectric.buildActivity(PauseActivity.class).setup().get();
        Intent next = shadowOf(pause).getNextStartedActivity();
        assertEquals(StartupWizardActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(StartupWizardActivity.class, next).setup().visible();
        wizard = controller.get();
        return wizard;
    }

    /** The wizard screen goes away as on the device (its flag is process-wide). */
    @After
    public void closeWizard() {
        if (controller != null)
            controller.pause().stop().destroy();
    }

    /** The page of the wizard's pager that holds the view with this id. */
    private View step(int marker) {
        ViewGroup pager = wizard.findViewById(R.id.step_container);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(marker) != null)
                return page;
        }
        throw new AssertionError("no step with " + wizard.getResources().getResourceEntryName(marker));
    }

    private ViewPager pager() {
        return wizard.findViewById(R.id.step_container);
    }

    private Button wizardNext() {
        return wizard.findViewById(R.id.wizard_next_button);
    }

    private Button wizardPrevious() {
        return wizard.findViewById(R.id.wizard_previous_button);
    }

    private void createPassword(String password, String repeat) {
        View page = step(R.id.new_password2);
        ((EditText) page.findViewById(R.id.new_password2)).setText(password);
        ((EditText) page.findViewById(R.id.new_password_repeat2)).setText(repeat);
        page.findViewById(R.id.btn).performClick();
    }

    @Test
    public void wizardRegistersAnAccountOverSmsAndOpensMain() throws Exception {
        try (TestBank bank = TestBank.start()) {
            startWizard();
            assertFalse(wizardPrevious().isEnabled());
            step(R.id.tvIntro).findViewById(R.id.btn).performClick();

            createPassword(PASSWORD, PASSWORD);
            assertTrue(new KdmDatabaseHelper(wizard).hasLogins());
            // back to the completed password step and on again with Next
            wizardPrevious().performClick();
            assertEquals(1, pager().getCurrentItem());
            assertTrue(wizardNext().isEnabled());
            wizardNext().performClick();
            assertEquals(2, pager().getCurrentItem());
            assertFalse(wizardNext().isEnabled());

            // SMS is the first-run connection type
            View connection = step(R.id.radio_group1);
            assertEquals(R.id.sms, ((android.widget.RadioGroup) connection.findViewById(R.id.radio_group1)).getCheckedRadioButtonId());
            connection.findViewById(R.id.btn).performClick();
            assertEquals(1, AppPreferences.getConnectionType(wizard));

            // the update step fetches the registered accounts over SMS and moves on by itself
            step(R.id.btnNext).findViewById(R.id.btn).performClick();
            bank.settle(5000);
            assertEquals(2, new KdmDatabaseHelper(wizard).getBankAccounts().size());

            View register = step(R.id.editTextAccNo);
            ((EditText) register.findViewById(R.id.editTextAccNo)).setText("0301234567009");
            ((EditText) register.findViewById(R.id.etAccountPin)).setText("1234");
            register.findViewById(R.id.btnSend).performClick();
            bank.settle(5000);

            assertTrue(bank.server.serve("09121111111", "lif").contains("0301234567009"));
            assertEquals(3, ((ListView) register.findViewById(R.id.accountList)).getCount());
            assertEquals(wizard.getString(R.string.wizard_register_another_account_title),
                    ((TextView) register.findViewById(R.id.tvRegisterAccountTitle)).getText().toString());

            register.findViewById(R.id.btnCancel).performClick();
            Intent main = shadowOf(wizard).getNextStartedActivity();
            assertEquals(Main_Activity.class.getName(), main.getComponent().getClassName());
            assertTrue(wizard.isFinishing());
            Robolectric.buildActivity(Main_Activity.class, main).setup();
        }
    }

    /** Runs the wizard up to the account registration step without asking the bank for updates. */
    private View reachRegistration() {
        startWizard();
        step(R.id.tvIntro).findViewById(R.id.btn).performClick();
        createPassword(PASSWORD, PASSWORD);
        step(R.id.radio_group1).findViewById(R.id.btn).performClick();
        step(R.id.btnNext).findViewById(R.id.btnNext).performClick();
        return step(R.id.editTextAccNo);
    }

    @Test
    public void passwordStepRefusesMismatchedOrShortPasswords() {
        startWizard();
        step(R.id.tvIntro).findViewById(R.id.btn).performClick();

        createPassword("kavir2580", "kavir2581");
        assertEquals(wizard.getString(R.string.new_passwords_mismatch), shown());
        createPassword("kav25", "kav25");
        assertEquals(AppDriver.latin(wizard.getString(R.string.password_length_min_is_8_characters)), shown());

        assertEquals(1, pager().getCurrentItem());
        assertFalse(wizardNext().isEnabled());
        assertFalse(new KdmDatabaseHelper(wizard).hasLogins());
    }

    @Test
    public void wrongAccountPinIsRefusedByTheBankAndTheFormComesBack() throws Exception {
        try (TestBank bank = TestBank.start()) {
            View register = reachRegistration();
            ((EditText) register.findViewById(R.id.editTextAccNo)).setText("0301234567009");
            ((EditText) register.findViewById(R.id.etAccountPin)).setText("9999");
            register.findViewById(R.id.btnSend).performClick();
            bank.settle(5000);

            Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ResponseResult.class.getName(), result.getComponent().getClassName());
            assertEquals(BankMessages.getMessage("acc.invalid.pin"), result.getStringArrayExtra("message")[1]);
            assertEquals(View.VISIBLE, register.findViewById(R.id.m_scroll).getVisibility());
            assertFalse(bank.server.serve("09121111111", "lif").contains("0301234567009"));
        }
    }

    @Test
    public void aCardOfTheBankFetchesTheAccountPinIntoTheForm() throws Exception {
        try (TestBank bank = TestBank.start()) {
            View register = reachRegistration();
            register.findViewById(R.id.llCheckBox).performClick();
            EditText card = register.findViewById(R.id.editTextCardNumber);
            for (char digit : "6276481111333319".toCharArray())
                card.append(String.valueOf(digit)); // typed: the field groups the digits by four
            assertEquals("6276-4811-1133-3319", card.getText().toString());
            ((EditText) register.findViewById(R.id.secondpass)).setText("43215");
            register.findViewById(R.id.btnSend).performClick();
            bank.settle(5000);

            assertEquals("1234", ((TextView) register.findViewById(R.id.tvAccountPinResult)).getText().toString());
            assertEquals("1234", ((EditText) register.findViewById(R.id.etAccountPin)).getText().toString());
            assertEquals(View.VISIBLE, register.findViewById(R.id.llByAccount).getVisibility());
            assertEquals(View.GONE, register.findViewById(R.id.llCheckBox).getVisibility());
        }
    }

}
