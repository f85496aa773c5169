/*
 * Gives the wizard a screen with next and previous buttons and a circle page indicator over a view
 * pager. onCreateView inflates the layout and keeps references to these views. onActivityCreated
 * hands the pager and indicator to the inherited wizard. Button clicks call wizard.goNext or
 * wizard.goBack. onStepChanged and onResume refresh each button's enabled state and label from the
 * wizard's position.
 */
package org.priratra.wizardroid.layouts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.viewpagerindicator.CirclePageIndicator;

import org.priratra.wizardroid.BaseActivity;
import org.priratra.wizardroid.R;
import org.priratra.wizardroid.bundle.BundleHolder;

/**
 * A basic wizard layout.
 */
public abstract class BaseWizardLayout extends BaseActivity implements View.OnClickListener {

    /**
     * Optional custom labels. When one is null or empty, the matching getter falls back to its
     * string resource.
     */
    private String nextText;
    private String finishText;
    private String previousText;

    private Button nextButton;
    private Button previousButton;
    private NonSwipeableViewPager viewPager;
    CirclePageIndicator pageIndicator;


    /**
     * Empty constructor
     */
    public BaseWizardLayout() {

    }

    /**
     * Constructor requiring a reference to the BundleHolder
     *
     * @param bundleHolder A reference to the wizard's BundleHolder
     */
    public BaseWizardLayout(BundleHolder bundleHolder) {
        super(bundleHolder);
    }

    /**
     * Needs onCreateView to have assigned both buttons. Otherwise the calls below fail on null.
     */
    private void updateButtons() {
        previousButton.setEnabled(!wizard.isFirstStep());
        previousButton.setText(getPreviousText());
        nextButton.setEnabled(wizard.canGoNext());
        // On the last step the forward button shows the finish label instead of the next label,
        // and it is enabled only when wizard.canGoNext() allows it.
        nextButton.setText(wizard.isLastStep() ? getFinishText() : getNextText());
    }

    @Override
    public void onWizardComplete() {
        super.onWizardComplete();
    }

    public String getNextText() {
        return TextUtils.isEmpty(nextText) ? getResources().getString(R.string.action_next) : nextText;
    }

    public String getFinishText() {
        return TextUtils.isEmpty(finishText) ? getResources().getString(R.string.action_finish) : finishText;
    }

    public String getPreviousText() {
        return TextUtils.isEmpty(previousText) ? getResources().getString(R.string.action_previous) : previousText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container is passed with attachToRoot false, so the view is returned for the
        // framework to attach.
        View view = inflater.inflate(R.layout.wizardroid_basic_wizard, container, false);

        nextButton = (Button) view.findViewById(R.id.wizard_next_button);
        nextButton.setOnClickListener(this);
        nextButton.setText(getNextText());

        previousButton = (Button) view.findViewById(R.id.wizard_previous_button);
        previousButton.setOnClickListener(this);
        previousButton.setText(getPreviousText());

        viewPager = (org.priratra.wizardroid.layouts.NonSwipeableViewPager) view.findViewById(R.id.step_container);

        pageIndicator = (CirclePageIndicator)view.findViewById(R.id.indicator);
        pageIndicator.setClickable(false);
        pageIndicator.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }
        );

        // Radius and stroke are scaled by screen density. For example, at density 2.0 the radius
        // is 10 px and the stroke 2 px.
        float mDensity = getResources().getDisplayMetrics().density;
        pageIndicator.setRadius(5*mDensity);
        pageIndicator.setPageColor(0x22888888);
        pageIndicator.setFillColor(0x88000000);
        pageIndicator.setStrokeColor(0x22888888);
        pageIndicator.setStrokeWidth(1*mDensity);
        // Padding is in raw pixels and is not scaled by density.
        pageIndicator.setPadding(2, 2, 2, 2);

        return view;
    }

    /**
     * Runs the inherited handling first, then refreshes the buttons for the new step.
     */
    @Override
    public void onStepChanged() {
        super.onStepChanged();
        updateButtons();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // viewPager and pageIndicator are assigned only in onCreateView, so that method must have
        // run before this binding.
        wizard.bindViews(viewPager, pageIndicator);
    }

    /**
     * Refreshes the buttons again so labels and enabled states match the wizard when the screen
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, since one listener serves both buttons.
        if (v.getId() == R.id.wizard_next_button)
            wizard.goNext();
        else if (v.getId() == R.id.wizard_previous_button)
            wizard.goBack();
    }

}
