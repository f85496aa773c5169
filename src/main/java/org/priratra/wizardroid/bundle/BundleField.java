/*
 * Marks fields whose values StepStateSaver copies by name between steps. Runtime retention lets
 * reflection find the mark.
 */
package org.priratra.wizardroid.bundle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BundleField {
}
