/*
 * Stand-in for the wizardroid library's non-swipeable pager (not on Maven Central as a jar).
 * Written from its use in BaseWizardLayout and wizardroid_basic_wizard.xml.
 */
package org.priratra.wizardroid.layouts;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipes, so the wizard's steps change only through its buttons and
 * the steps themselves.
 */
public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
