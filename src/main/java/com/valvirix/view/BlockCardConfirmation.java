/*
 * Confirms a card block. The user picks one card from a comma-separated list passed in the
 * starting Intent and enters its PIN. OK checks the PIN length, passes a three-element "bc2"
 * message to a ReportLauncher and then calls clearLca on a KdmDatabaseHelper; Cancel calls
 * clearLca and finishes the activity. The spinner, the PIN field and both buttons are wired only
 * when the Intent has extras, while the header and help button are set up in every case. A help
 * overlay can be laid over the main layout, and the back key removes it before normal back
 * handling.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.adapter.StyledTextAdapter;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class BlockCardConfirmation extends BaseActivity {

    /* Native objects */
    private FrameLayout rootLayout;
    private LinearLayout helpView;
    private boolean helpShown = false;
    /* Private objects */
    private Spinner cardSpinner = null;
    private EditText pinInput;
    private String title;
    /**
     * Set on each OK press that passes validatePin, to the text of the card then selected in the
     * spinner.
     */
    protected String selectedCard;

    /**
     * Shows an error dialog and returns false when the PIN has fewer than 4 characters. The OK
     * handler sends nothing in that case.
     */
    private boolean validatePin() {
        if (this.pinInput.getText().length() < 4) {
            CustomDialog alertDialog = new CustomDialog(BlockCardConfirmation.this, getString(R.string.error), getString(R.string.cardFirstPinLengthErr));
            alertDialog.setOkDismiss();
            alertDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Sets up the application header.
     */
    private void setupActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setHeaderText(title);
        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);
        actionBar.setOptionState(false);
        // This later call decides the header: the Intent's "title" extra, or the
        // LostCardAnnouncebyAccount string when no title was read.
        actionBar.setHeaderText(title != null ? title : getString(R.string.LostCardAnnouncebyAccount));
    }

    /**
     * Sets up the help functionality.
     */
    private void setupHelpButton() {
        ImageView help = (ImageView) findViewById(R.id.help_icon);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_block_card_by_account_confirmation, rootLayout, false);
                rootLayout.addView(helpView, FrameLayout.LayoutParams.MATCH_PARENT);
                helpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rootLayout.removeView(helpView);
                        helpShown = false;
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup the root view.
        rootLayout = new FrameLayout(this);
        // Setup the main layout.
        LayoutInflater inflater = this.getLayoutInflater();
        RelativeLayout mainLayout = (RelativeLayout) inflater.inflate(R.layout.activity_block_card_by_account_confirmation, rootLayout, false);
        rootLayout.addView(mainLayout, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(rootLayout);


        final Intent intent = getIntent();
        // Without extras, title stays null, and none of the input views get adapters or listeners.
        if (intent.getExtras() != null) {
            title = intent.getStringExtra("title");
            String cardsToBlock = intent.getStringExtra("cardsToBlock");

            cardSpinner = (Spinner) findViewById(R.id.spinnerCardList);
            ArrayList<String> cards = new ArrayList<String>();

            // Splits on commas and skips empty pieces, so "1111,2222" and "1111,,2222," both give
            // two entries.
            StringTokenizer st = new StringTokenizer(cardsToBlock, ",");
            while (st.hasMoreTokens()) {
                cards.add(st.nextToken());
            }
            StyledTextAdapter cardSpinnerAdapter = new StyledTextAdapter(this, R.layout.spinner_item, cards);
            cardSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            cardSpinner.setAdapter(cardSpinnerAdapter);

            pinInput = (EditText) findViewById(R.id.cardPin1text);

            TextView textViewMessage = (TextView) findViewById(R.id.message);
            Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A helper is opened only for this clearLca call and closed straight after,
                    // before the activity finishes.
                    KdmDatabaseHelper kdb = new KdmDatabaseHelper(getApplicationContext());
                    kdb.clearLca();
                    kdb.close();
                    BlockCardConfirmation.this.finish();
                }
            });

            Button okBtn = (Button) findViewById(R.id.btn_ok);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validatePin()) {
                        selectedCard = cardSpinner.getSelectedItem().toString();
                        com.com.isc.data.ReportLauncher reportLauncher = new com.com.isc.data.ReportLauncher(BlockCardConfirmation.this);
                        // Message layout: index 0 the "bc2" tag, 1 the selected card text and 2
                        // the PIN as typed.
                        String message[] = new String[3];
                        message[0] = "bc2";
                        message[1] = selectedCard;
                        message[2] = BlockCardConfirmation.this.pinInput.getText().toString();
                        reportLauncher.setUseBanner(true);
                        reportLauncher.createReport(message, BlockCardConfirmation.this, true);
                        // clearLca runs after the report is started, and the activity is left
                        // open, unlike Cancel, which finishes it.
                        KdmDatabaseHelper kdb2 = new KdmDatabaseHelper(getApplicationContext());
                        kdb2.clearLca();
                        kdb2.close();
                    }
                }
            });
        }
        // Runs after the extras are read, so setupActionBar can use the title.
        this.setupActionBar();
        this.setupHelpButton();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // With the overlay open, back only removes it and returns without calling super, so
            // the default back handling never starts.
            if (this.helpShown) {
                rootLayout.removeView(helpView);
                helpShown = false;
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
