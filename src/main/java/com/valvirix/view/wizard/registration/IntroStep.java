/*
 * Shows a welcome text containing the bank title from AppConfig, and a button that moves the
 * wizard on to the next step.
 */
package com.valvirix.view.wizard.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.com.isc.menu.AppConfig;
import com.valvirix.bts.R;

import org.priratra.wizardroid.WizardStep;

import widget.Button;
import widget.TextView;

public class IntroStep extends WizardStep {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.activity_startup_wizard_intro, container, false);
        
        Button btn = (Button) root.findViewById(R.id.btn);
        btn.setText(getString(R.string.button_do_init_text));
        btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// Advances to PasswordStep, which follows this step in StartupWizard's flow.
            	IntroStep.this.done();
            }
        });

        TextView tv = (TextView) root.findViewById(R.id.tvIntro);
        String bank = AppConfig.getBankTitle(getActivity());
        // welcome_text is a format string, and the bank title fills its placeholder.
        tv.setText(getString(R.string.welcome_text, bank));
        return root;
    }
}
