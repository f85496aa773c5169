package org.priratra.wizardroid.bundle;

import android.os.Bundle;
import android.support.a.a.d;

/**
 * Holds the shared Bundle that carries annotated fields between steps.
 */
public interface BundleHolder {
    Bundle getBundle();
    void setBundle(Bundle bundle);
    void passToStep(d destStep);
    void storeFields(d sourceStep);
}
