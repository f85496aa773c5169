/*
 * Stand-in for the wizardroid library's wizard engine (not on Maven Central as a jar).
 * Written from its callers in this project (BaseWizardLayout, the wizard fragment base, the steps).
 */
package org.priratra.wizardroid;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.CirclePageIndicator;

import org.priratra.wizardroid.bundle.BundleHolder;

/**
 * Runs a {@link WizardFlow}: shows its steps as fragments in a ViewPager, one at a time, moves
 * between them, remembers which steps are completed and carries the steps' BundleField values
 * through the BundleHolder. A step is made anew each time it comes into the pager, so it always
 * gets the values stored so far.
 */
public class Wizard {

    /**
     * What the wizard tells its owner.
     */
    public interface WizardCallbacks {
        /** The step on screen has changed. */
        void onStepChanged();

        /** The last step is done. */
        void onWizardComplete();
    }

    private final WizardFlow flow;
    private final WizardCallbacks callbacks;
    private final BundleHolder bundleHolder;
    private final FragmentManager fragmentManager;
    private final boolean[] completed;
    private int currentStep;
    private ViewPager pager;
    private StepAdapter adapter;

    public Wizard(WizardFlow flow, WizardCallbacks callbacks, BundleHolder bundleHolder,
                  FragmentManager fragmentManager) {
        this.flow = flow;
        this.callbacks = callbacks;
        this.bundleHolder = bundleHolder;
        this.fragmentManager = fragmentManager;
        this.completed = new boolean[flow.getStepsCount()];
    }

    /**
     * Puts the steps into the pager, at the step the wizard is on, and ties the indicator to it.
     */
    public void bindViews(ViewPager pager, CirclePageIndicator indicator) {
        this.pager = pager;
        adapter = new StepAdapter();
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentStep, false);
        indicator.setViewPager(pager);
    }

    public boolean isFirstStep() {
        return currentStep == 0;
    }

    public boolean isLastStep() {
        return currentStep == flow.getStepsCount() - 1;
    }

    /** Next is allowed once the step on screen has been completed. */
    public boolean canGoNext() {
        return completed[currentStep];
    }

    /** The step on screen, or null before the pager has made it. */
    private WizardStep getCurrentStep() {
        return adapter == null ? null : adapter.steps[currentStep];
    }

    /**
     * Leaves the step on screen for the next one; after the last step the wizard is complete.
     */
    public void goNext() {
        leaveCurrentStep(currentStep + 1);
        if (currentStep == flow.getStepsCount() - 1)
            callbacks.onWizardComplete();
        else
            moveTo(currentStep + 1);
    }

    /** Leaves the step on screen for the one before it. */
    public void goBack() {
        if (isFirstStep())
            return;
        leaveCurrentStep(currentStep - 1);
        moveTo(currentStep - 1);
    }

    /**
     * A step reports it is finished: it is marked completed, and when it is the step on screen
     * the wizard moves on.
     */
    void onStepDone(WizardStep step) {
        int position = adapter == null ? -1 : adapter.positionOf(step);
        if (position < 0)
            return;
        completed[position] = true;
        if (position == currentStep)
            goNext();
    }

    private void leaveCurrentStep(int newPageIndex) {
        WizardStep step = getCurrentStep();
        if (step != null) {
            step.onExit(newPageIndex);
            bundleHolder.storeFields(step);
        }
    }

    private void moveTo(int position) {
        // Every step in the pager but the one being left is dropped and made anew, so the
        // target and its neighbours get the values just stored.
        adapter.keep = adapter.steps[currentStep];
        adapter.notifyDataSetChanged();
        currentStep = position;
        pager.setCurrentItem(position, false);
        callbacks.onStepChanged();
    }

    /**
     * Makes each step fragment when the pager asks for its page, hands it the stored values
     * first, and adds it to the pager's container; removes it when the pager drops the page.
     */
    private class StepAdapter extends PagerAdapter {
        final WizardStep[] steps = new WizardStep[flow.getStepsCount()];
        WizardStep keep;
        private FragmentTransaction transaction;

        int positionOf(WizardStep step) {
            for (int i = 0; i < steps.length; i++)
                if (steps[i] == step)
                    return i;
            return -1;
        }

        @Override
        public int getCount() {
            return steps.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WizardStep step;
            try {
                step = flow.getStep(position).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Cannot make wizard step " + flow.getStep(position).getName(), e);
            }
            step.wizard = Wizard.this;
            bundleHolder.passToStep(step);
            if (transaction == null)
                transaction = fragmentManager.beginTransaction();
            transaction.add(container.getId(), step);
            steps[position] = step;
            return step;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            WizardStep step = (WizardStep) object;
            if (transaction == null)
                transaction = fragmentManager.beginTransaction();
            transaction.remove(step);
            step.wizard = null;
            if (steps[position] == step)
                steps[position] = null;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (transaction != null) {
                transaction.commitAllowingStateLoss();
                transaction = null;
                fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }

        @Override
        public int getItemPosition(Object object) {
            return object == keep ? POSITION_UNCHANGED : POSITION_NONE;
        }
    }
}
