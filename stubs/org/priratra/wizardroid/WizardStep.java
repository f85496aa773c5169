/*
 * Stand-in for the wizardroid library's wizard step base (not on Maven Central as a jar).
 * Written from its callers in this project (the wizard steps, StepStateSaver).
 */
package org.priratra.wizardroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.lang.reflect.Field;
import java.util.Date;

import org.priratra.wizardroid.bundle.BundleField;

/**
 * One page of a wizard. A step tells the wizard it is finished with {@link #done()}; fields
 * marked with {@link BundleField} get the values earlier steps stored under the same name, from
 * the arguments StepStateSaver gave the step before it was shown.
 */
public abstract class WizardStep extends Fragment {

    /** The wizard that shows this step; set by the wizard when it makes the step. */
    Wizard wizard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
            bindFields(args);
    }

    /**
     * Sets the step's own annotated fields from the arguments; a Date arrives as epoch
     * milliseconds, as StepStateSaver writes it.
     */
    private void bindFields(Bundle args) {
        for (Field field : getClass().getDeclaredFields()) {
            if (field.getAnnotation(BundleField.class) == null || !args.containsKey(field.getName()))
                continue;
            field.setAccessible(true);
            try {
                if (field.getType() == Date.class)
                    field.set(this, new Date(args.getLong(field.getName())));
                else
                    field.set(this, args.get(field.getName()));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks this step completed and, when it is the step on screen, moves the wizard on: to the
     * next step, or to the wizard's completion after the last one.
     */
    public void done() {
        if (wizard != null)
            wizard.onStepDone(this);
    }

    /**
     * Called when the wizard leaves this step, before its fields are stored.
     *
     * @param newPageIndex the position the wizard moves to (the step count when the wizard ends)
     */
    public void onExit(int newPageIndex) {
    }
}
