/*
 * Stand-in for the wizardroid library's wizard fragment base (not on Maven Central as a jar).
 * Written from its callers in this project (BaseWizardLayout, StepStateSaver, StartupWizard).
 */
package org.priratra.wizardroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.priratra.wizardroid.bundle.BundleHolder;
import org.priratra.wizardroid.bundle.StepStateSaver;

/**
 * A fragment that runs a wizard. A subclass gives the steps in {@link #onSetup()}, lays the
 * wizard out (see BaseWizardLayout) and hears of step changes and of completion through
 * {@link #onStepChanged()} and {@link #onWizardComplete()}.
 */
public abstract class BaseActivity extends Fragment implements Wizard.WizardCallbacks {

    /** The running wizard; made in onCreate. */
    protected Wizard wizard;

    private final BundleHolder bundleHolder;

    public BaseActivity() {
        this(new StepStateSaver());
    }

    /**
     * @param bundleHolder carries the steps' BundleField values from step to step
     */
    public BaseActivity(BundleHolder bundleHolder) {
        this.bundleHolder = bundleHolder;
    }

    /** The steps this wizard runs through. */
    public abstract WizardFlow onSetup();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StepStateSaver reads its bundle without a null check, so one is set before any step
        // is shown.
        if (bundleHolder.getBundle() == null)
            bundleHolder.setBundle(new Bundle());
        wizard = new Wizard(onSetup(), this, bundleHolder, getFragmentManager());
    }

    @Override
    public void onStepChanged() {
    }

    @Override
    public void onWizardComplete() {
    }
}
