/*
 * Contract for an object that holds one Bundle and moves marked field values out of a step and
 * into another.
 */
package org.priratra.wizardroid.bundle;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface BundleHolder {
    Bundle getBundle();
    void setBundle(Bundle bundle);
    void passToStep(Fragment destStep);
    void storeFields(Fragment sourceStep);
}
