/*
 * Displays a money request taken from intent extras and renders the same request as a QR code
 * image. onCreate reads the extras, builds the slash-separated payload, encrypts it, sizes the
 * code to three quarters of the screen's shorter side and encodes it with ZXing's QRCodeEncoder.
 * It then wires the action bar and help overlay and fills the text labels from the same fields.
 * The help overlay is stacked on the main layout inside container, and the helpShown flag makes
 * Back close the overlay before leaving.
 */
package com.valvirix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.com.isc.core.communication.ResponseProcessor;
import com.com.isc.menu.AppConfig;
import com.com.isc.util.ActionBar;
import com.com.isc.util.BankMessages;
import com.com.isc.util.PersianTextUtils;
import com.crypto.CryptoHelper;
import com.google.zxing.WriterException;
import com.valvirix.bts.R;

public class RequestMoneyViaQRCode extends BaseActivity {

    /**
     * Tracks whether the help overlay is attached to container; shared by the help listeners and
     * onBackPressed.
     */
    private boolean helpShown = false;
    private String type;
    private String number;
    private String amount;
    private String mobileNo;
    private String identityPayment;
    private FrameLayout container;
    private LinearLayout helpView;
    private ActionBar actionBar;

    /**
     * Returns the display size in pixels. API 13 and later fill the point through getSize; older
     * releases fall back to the deprecated getWidth and getHeight.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private static Point getScreenSize(Display display) {
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(point);
        } else {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    @Override
    public void onBackPressed() {
        // With help open, Back removes only the overlay and keeps the screen; otherwise normal
        // back handling runs.
        if (helpShown) {
            container.removeView(helpView);
            helpShown = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rotation is ignored, so the code size computed below keeps matching the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);


        container = new FrameLayout(this);
        LinearLayout qrCodeRequestMoneyLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.request_money_qr_code, container, false);
        // Index -1 appends the layout, leaving room for a help overlay drawn above it.
        container.addView(qrCodeRequestMoneyLayout, -1);

        setContentView(container);

        // Each field becomes null when there are no extras or a key is absent; such values still
        // enter the payload as the text null through concatenation.
        Bundle bundle = getIntent().getExtras();
        type = bundle != null ? bundle.getString("type") : null;
        number = bundle != null ? bundle.getString("number") : null;
        amount = bundle != null ? bundle.getString("amount") : null;
        mobileNo = bundle != null ? bundle.getString("mobileNo") : null;
        identityPayment = bundle != null ? bundle.getString("identityPayment") : null;
        
        // The payload has the form type/number/amount/identityPayment/Tsaderat/, e.g.
        // A/123/500/null/Tsaderat/ when no identifier was passed.
        String data = type + "/" + number + "/" + amount + "/" + identityPayment + "/" + "Tsaderat" + "/";
        // The mobile segment, with its trailing slash, is appended only for a non-blank number.
        if (mobileNo != null && mobileNo.trim().length() > 0)
            data += mobileNo + "/";

        try {
            // The full text is encrypted through the shared helper, so only the encrypted form is
            // put into the code.
            data = CryptoHelper.aesEncrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Point screenSize = getScreenSize(((WindowManager) getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay());
        // Uses the shorter side so the code fits in either orientation, then takes three quarters
        // with integer math: a 720x1280 screen gives 720 * 3 / 4 = 540 pixels.
        int size = screenSize.x < screenSize.y ? screenSize.x : screenSize.y;
        size = size * 3 / 4;

        // The encrypted text is encoded as plain text in QR format with a square dimension of size
        // pixels.
        com.google.zxing.client.android.encode.QRCodeEncoder encoder = new com.google.zxing.client.android.encode.QRCodeEncoder(data, null, "TEXT_TYPE",
                com.google.zxing.BarcodeFormat.QR_CODE.toString(), size);
        Bitmap qr = null;
        try {
            // On a WriterException the image view is left without a bitmap, and the rest of
            // onCreate still runs.
            qr = encoder.encodeAsBitmap();
            ImageView QRCodeImageView = (ImageView) findViewById(R.id.imageViewForQRCode);
            QRCodeImageView.setImageBitmap(qr);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        setupActionBar();
        setupHelpButton();

        // Labels are filled after the QR code is built and use the same fields, so both show the
        // same request.
        populateTexts(type, number, amount);

    }

    /**
     * Requires a non-null type. A and S get their own title suffix; any other value is shown with
     * the card-number title.
     */
    private void populateTexts(String type, String number, String amount) {
        TextView titleTextView = (TextView) findViewById(R.id.qrInputTypeTitle);
        TextView numberTextView = (TextView) findViewById(R.id.qrInputTypeMsgNumber);
        TextView amountTextView = (TextView) findViewById(R.id.qrInputTypeMsgAmount);
        TextView identityPaymentTextView = (TextView) findViewById(R.id.identityPaymentMsg);
        TextView mobileNoTextView = (TextView) findViewById(R.id.qrInputTypeMsgMobileNo);

        String newNumber = number;
        // S numbers gain an IR prefix before dashing, so the prefix is part of the first group.
        if (type.equalsIgnoreCase("S"))
            newNumber = "IR" + newNumber;

        if (type.equalsIgnoreCase("C") || type.equalsIgnoreCase("S")) {
            newNumber = PersianTextUtils.insertDashEvery4(newNumber);
            // A dash left at the very end of the dashed text is removed.
            if (newNumber.endsWith("-"))
                newNumber = newNumber.substring(0, newNumber.length() - 1);
        }

        String branchCode = "00";
        if (type.equalsIgnoreCase("A")) {
            titleTextView.setText(titleTextView.getText() + " " + BankMessages.getMessage("to.account.number"));
            // Account numbers are left undashed, so characters 10 and 11 give the branch code:
            // 123456789012345 yields 12. Shorter numbers cannot supply it; other types use 00.
            branchCode = newNumber.substring(10, 12);
        } else if (type.equalsIgnoreCase("S")) {
            titleTextView.setText(titleTextView.getText() + " " + BankMessages.getMessage("toShebaIdentity"));
        } else {
            titleTextView.setText(titleTextView.getText() + " " + BankMessages.getMessage("toCardNumber"));
        }
        numberTextView.setText(newNumber);
        String amountToShow;
        // Only a non-blank amount goes to the formatter with the branch code; otherwise the
        // without-amount text is shown.
        if (amount != null && amount.trim().length() > 0) {
            ResponseProcessor processor = new ResponseProcessor(this, true);
            String formattedAmount = processor.formatAmountWithRef(branchCode, amount, AppConfig.getLicenseKey(), "", true);
            amountToShow = getString(R.string.with_amount) + " " + formattedAmount;
        } else
            amountToShow = getString(R.string.without_amount);

        amountTextView.setText(amountToShow);
        // The mobile and identifier labels become visible only for non-blank values, which are
        // appended to the labels' existing text.
        if (mobileNo != null && mobileNo.trim().length() > 0) {
            mobileNoTextView.setText(mobileNoTextView.getText() + " " + mobileNo);
            mobileNoTextView.setVisibility(View.VISIBLE);
        }
        if (identityPayment != null && identityPayment.trim().length() > 0) {
            identityPaymentTextView.setText(identityPaymentTextView.getText() + " " + identityPayment);
            identityPaymentTextView.setVisibility(View.VISIBLE);
        }
    }

    private void setupActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setHeaderText(getApplicationContext().getString(R.string.request_money_transfer));
        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);
        actionBar.setOptionState(false);
    }

    /**
     * Each tap inflates a new overlay above the main layout and sets helpShown; tapping the
     * overlay removes it and clears the flag.
     */
    private void setupHelpButton() {
        ImageView helpImageView = (ImageView) findViewById(R.id.help_icon);
        helpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_nfc, container, false);
                container.addView(helpView, -1);
                // The description view is found after the overlay is attached, so the
                // activity-wide lookup reaches it.
                TextView helpTextView = (TextView) findViewById(R.id.desc);
                helpTextView.setText(getString(R.string.scanQrCodeForRequestMoney));
                helpView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        container.removeView(helpView);
                        helpShown = false;
                    }
                });
            }
        });
    }
}
