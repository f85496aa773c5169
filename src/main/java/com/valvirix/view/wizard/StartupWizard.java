/*
 * Defines the first-run wizard as five steps in fixed order: intro, password, connection type,
 * update and account registration. Each step calls done() to advance. After the last step
 * finishes, onWizardComplete marks the wizard inactive, saves the current time, opens
 * Main_Activity and closes the wizard's activity.
 */
package com.valvirix.view.wizard;

import android.content.Intent;

import com.com.isc.core.WizardState;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.view.Main_Activity;
import com.valvirix.view.wizard.registration.AccountRegistrationStep;
import com.valvirix.view.wizard.registration.ConnectionTypeStep;
import com.valvirix.view.wizard.registration.IntroStep;
import com.valvirix.view.wizard.registration.PasswordStep;
import com.valvirix.view.wizard.registration.UpdateStep;

import java.util.Calendar;

import org.priratra.wizardroid.WizardFlow;

public class StartupWizard extends org.priratra.wizardroid.layouts.BaseWizardLayout {
    
    @Override
    public WizardFlow onSetup() {
        return new WizardFlow.Builder()
                .addStep(IntroStep.class)
                .addStep(PasswordStep.class)
                .addStep(ConnectionTypeStep.class)
                .addStep(UpdateStep.class)
                .addStep(AccountRegistrationStep.class)
                .create();
    }
    
    @Override
    public void onWizardComplete() {
        super.onWizardComplete();
        WizardState.setWizardActive(false);
        KdmDatabaseHelper settings = new KdmDatabaseHelper(getActivity());
        // Saves the current time through saveTimeout, as PasswordStep also does when it succeeds.
        settings.saveTimeout(Calendar.getInstance().getTimeInMillis());
        Intent intent = new Intent(getActivity(), Main_Activity.class);
        // Asks Main_Activity to check internet availability when it starts.
        intent.putExtra("checkInternetAvailability", true);
        startActivity(intent);
        // Finishing the wizard's activity means Back from Main_Activity does not return to the
        // wizard.
        getActivity().finish();
    }
}
