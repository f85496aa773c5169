/*
 * A title-less Dialog that shows a title button and lines of white message text, inflated from
 * component_popup2. showMessages builds a new content view on every call. onCreate installs the
 * current contentView and sets created, so showMessage or showMessages must run before the dialog
 * is first shown. After creation, showMessages installs each new view itself. Every message line
 * gets right or left gravity and a 10-pixel side margin, chosen by alignRight.
 */
package com.com.isc.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirix.bts.R;

public class PopupDialog extends Dialog implements DialogInterface.OnClickListener {

    public Activity activity;
    public View contentView;
    public LinearLayout bodyLayout;
    public Button titleView;

    /**
     * Selects right alignment, the initial value, or left alignment for message lines.
     */
    private boolean alignRight = true;
    /**
     * Set by onCreate; tells showMessages whether it must install its new view itself.
     */
    private boolean created = false;

    public PopupDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }


    /**
     * Wraps the single message in a one-element array.
     */
    public void showMessage(String title, String message) {
        showMessages(title, new String[]{message});
    }

    /**
     * Each call inflates a new layout; once the dialog has been created the new view is installed
     * here, because onCreate does not run again.
     */
    public void showMessages(String title, String[] messages) {
        LayoutInflater layoutInflater
                = (LayoutInflater) activity.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.component_popup2, null);
        titleView = (Button) contentView.findViewById(R.id.imageView);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(28);

        bodyLayout = (LinearLayout) contentView.findViewById(R.id.linearBody);
        for (String message : messages) {
            TextView textView = new TextView(activity);
            textView.setText(message);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(18);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            int gravity;
            if (alignRight) {
                lp.rightMargin = 10;
                gravity = Gravity.RIGHT;
            } else {
                lp.leftMargin = 10;
                gravity = Gravity.LEFT;
            }
            lp.gravity = gravity;
            textView.setGravity(gravity);

            textView.setLayoutParams(lp);

            bodyLayout.addView(textView);
        }
        if (created) {
            setContentView(contentView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        created = true;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
