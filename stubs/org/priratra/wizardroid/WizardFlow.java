/*
 * Stand-in for the wizardroid library's wizard flow (not on Maven Central as a jar): the ordered
 * list of step classes a wizard runs through. Written from its callers in this project.
 */
package org.priratra.wizardroid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The steps of a wizard, in the order they are shown. Made with {@link Builder}.
 */
public class WizardFlow {

    private final List<Class<? extends WizardStep>> steps;

    private WizardFlow(List<Class<? extends WizardStep>> steps) {
        this.steps = Collections.unmodifiableList(new ArrayList<Class<? extends WizardStep>>(steps));
    }

    /** Number of steps in the flow. */
    public int getStepsCount() {
        return steps.size();
    }

    /** The step class shown at the given position. */
    public Class<? extends WizardStep> getStep(int position) {
        return steps.get(position);
    }

    /**
     * Collects step classes in order and makes the flow.
     */
    public static class Builder {
        private final List<Class<? extends WizardStep>> steps = new ArrayList<Class<? extends WizardStep>>();

        /** Appends a step; it is made with its public no-argument constructor when shown. */
        public Builder addStep(Class<? extends WizardStep> stepClass) {
            steps.add(stepClass);
            return this;
        }

        /** Makes the flow; a flow needs at least one step. */
        public WizardFlow create() {
            if (steps.isEmpty())
                throw new IllegalStateException("A wizard flow needs at least one step");
            return new WizardFlow(steps);
        }
    }
}
