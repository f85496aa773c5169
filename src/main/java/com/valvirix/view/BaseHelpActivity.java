/*
 * Builds a screen whose content view is a FrameLayout wrapping the shared main-services layout,
 * then sets up the action bar and a help icon before the subclass fills in its own views. Tapping
 * the help icon stacks the subclass's help layout on top of that FrameLayout, and tapping the
 * overlay's content view or pressing back removes it. The helpVisible flag is shared by the click
 * listeners and onBackPressed, and it decides whether back closes the overlay or leaves the
 * activity.
 */
package com.valvirix.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.com.isc.util.ActionBar;
import com.valvirix.bts.R;

public abstract class BaseHelpActivity extends BaseActivity
{

    private ActionBar actionBar;
    private LinearLayout helpOverlay;
    /**
     * True only while helpOverlay is attached to rootLayout.
     */
    private boolean helpVisible = false;
    private FrameLayout rootLayout;

    public abstract void initContent();

    public abstract int getHelpLayoutId();

    public abstract String getHeaderText();

    private void setupActionBar()
    {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setBackState(true);
        actionBar.setActivity(this);
        actionBar.setOptionState(false);
        actionBar.setHeaderText(getHeaderText());
    }

    @Override
    public void onBackPressed()
    {
        if (helpVisible)
        {
            rootLayout.removeView(helpOverlay);
            helpVisible = false;
        }
        else
        {
            super.onBackPressed();
        }
    }

    private void setupHelpIcon()
    {
        ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                helpVisible = true;
                helpOverlay = (LinearLayout) getLayoutInflater().inflate(getHelpLayoutId(), rootLayout, false);
                // This addView overload takes an index, and MATCH_PARENT is -1, which appends the
                // overlay as the last child so it draws over the main layout.
                rootLayout.addView(helpOverlay, ViewGroup.LayoutParams.MATCH_PARENT);
                helpOverlay.findViewById(R.id.content).setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        rootLayout.removeView(helpOverlay);
                        helpVisible = false;
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        rootLayout = new FrameLayout(this);
        final ViewGroup root = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_main_services, rootLayout, false);
        rootLayout.addView(root, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content view must be set before setupActionBar and setupHelpIcon, since both look up
        // views by id inside it; initContent runs last so subclasses find those views ready.
        setContentView(rootLayout);
        setupActionBar();
        setupHelpIcon();
        initContent();
    }

}
