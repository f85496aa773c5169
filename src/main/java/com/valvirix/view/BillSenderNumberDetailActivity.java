/*
 * Lets the user enter a name and a number for a bill sender, checks both, trims one leading prefix
 * off the number and hands the pair to KdmDatabaseHelper.saveBillSender as a ServiceInfo, then
 * closes. The inflated form sits inside a FrameLayout so a help overlay can be stacked on top of
 * it, and helpShown records whether that overlay is present so the back key removes it before
 * leaving. onCreate calls setContentView before the init methods because each of them looks its
 * views up by id.
 */
package com.valvirix.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.data.ServiceInfo;
import com.valvirix.bts.R;

import widget.LetterDigitSpaceEditText;

public class BillSenderNumberDetailActivity extends BaseActivity {
    private LetterDigitSpaceEditText nameInput;
    private EditText numberInput;
    private ActionBar actionBar;
    private LinearLayout helpView;
    private FrameLayout contentFrame;
    private KdmDatabaseHelper dataManager;
    /**
     * True only while the help overlay is attached to contentFrame; onBackPressed reads it.
     */
    private boolean helpShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = new KdmDatabaseHelper(this);
        contentFrame = new FrameLayout(this);
        // Inflated against contentFrame for its layout params but not attached, so it is added
        // once explicitly below; index -1 appends it as the bottom child.
        RelativeLayout mainLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_bill_sender_number_detail, contentFrame, false);
        contentFrame.addView(mainLayout, -1);
        setContentView(contentFrame);
        initActionBar();
        initHelpIcon();
        initViews();
    }

    private void initViews() {
        nameInput = (LetterDigitSpaceEditText) findViewById(R.id.bill_sender_name);
        numberInput = (EditText) findViewById(R.id.bill_sender_number);
        initCreateButton();
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setBackState(true);
        actionBar.setActivity(this);
        actionBar.setOptionState(false);
        actionBar.setHeaderText(getString(R.string.bill_sender_numbers));
    }

    private void initHelpIcon() {
        ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpShown = true;
                // Each tap inflates a fresh overlay and adds it above the form; tapping its
                // content view removes it again.
                helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_bill_sender_number_detail, contentFrame, false);
                contentFrame.addView(helpView, -1);
                helpView.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentFrame.removeView(helpView);
                        helpShown = false;
                    }
                });
            }
        });
    }

    private void initCreateButton() {
        ((Button) findViewById(R.id.create_bill_sender_number)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateFields()) {
                    ServiceInfo bill_serviceInfo = new ServiceInfo();
                    bill_serviceInfo.setCode(nameInput.getText().toString());
                    // strip only one leading country or trunk prefix
                    String id =  numberInput.getText().toString();
                    // The 0098 test must come before the bare 0 test, or 0098123 would lose only
                    // one zero and be stored as 098123 instead of 123; +98123 likewise gives 123,
                    // and 0123 gives 123.
                    if (id.startsWith("+98"))
                        id = id.substring(3, id.length());
                    else if (id.startsWith("0098"))
                        id = id.substring(4, id.length());
                    else if (id.startsWith("0"))
                        id = id.substring(1, id.length());
                    // The name goes into the code field and the trimmed number into the title; the
                    // list screen's context menu header shows them in that order.
                    bill_serviceInfo.setTitle(id);//set Identifier
                    dataManager.saveBillSender(bill_serviceInfo);
                    // Closing returns to the list screen, whose onResume asks its adapter to
                    // redraw.
                    finish();
                }
            }
        });
    }

    /**
     * Returns false and shows an error dialog when the name or number is empty, or the number is
     * exactly one of the three prefixes; 00981 passes and is saved as 1.
     */
    private boolean validateFields() {
        boolean result = true;

        // The number must also be more than a bare prefix, since stripping would leave an empty
        // title.
        String number = numberInput.getText().toString();
        boolean prefixOnly = number.equals("+98") || number.equals("0098") || number.equals("0");
        if (nameInput.getText().length() == 0 || numberInput.getText().length() == 0 || prefixOnly) {
            ErrorDialog errorDialog = new ErrorDialog(this, getString(R.string.error), getString(R.string.fill_all_fields));
            errorDialog.setOkDismiss();
            errorDialog.show();
            result = false;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses an open help overlay, and the activity closes only when none is
        // showing.
        if (helpShown) {
            contentFrame.removeView(helpView);
            helpShown = false;
        } else {
            super.onBackPressed();
        }
    }
}
