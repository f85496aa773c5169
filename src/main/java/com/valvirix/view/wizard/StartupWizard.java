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

import org.priratra.wizardroid.c;

public class StartupWizard extends org.priratra.wizardroid.layouts.a_2 {
    
    @Override
    public c A() {
        return new c.a_2()
                .a(IntroStep.class)
                .a(PasswordStep.class)
                .a(ConnectionTypeStep.class)
                .a(UpdateStep.class)
                .a(AccountRegistrationStep.class)
                .a();
    }
    
    @Override
    public void B() {
        super.B();
        WizardState.setWizardActive(false);
        KdmDatabaseHelper settings = new KdmDatabaseHelper(c());
        settings.saveTimeout(Calendar.getInstance().getTimeInMillis());
        Intent intent = new Intent(c(), Main_Activity.class);
        intent.putExtra("checkInternetAvailability", true);
        a(intent);
        c().finish();
    }
}
