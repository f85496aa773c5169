/*
 * Declares one no-argument callback, onFinished, that an implementer receives.
 */
package com.com.isc.core;

public interface WizardListener {
    void onFinished();
}
