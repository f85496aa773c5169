/*
 * Non-cancelable alert dialog whose layout is inflated in the constructor, in an English or other
 * variant by the saved language, with the title and a scrollable message filled in. Callers then
 * use setters to wire the layout's buttons: dismiss only, finish an activity, start another
 * screen, open an update link, or finish or discard a pending transaction. Then they call show.
 * Each setter looks up buttons by id in dialogView, so the chosen layout must contain them.
 * Because the dialog can't be cancelled, a wired button or an explicit dismiss has to close it.
 */
package com.valvirix.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.com.isc.core.communication.ResponseProcessor;
import com.com.isc.data.Charge;
import com.com.isc.menu.AppConfig;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.io.Serializable;
import java.util.Locale;

import widget.EditText;

public class CustomDialog extends AlertDialog {

    /**
     * setOkFinishOwner casts this to Activity; other setters use it to start intents and read
     * strings.
     */
    public Context context;
    /**
     * Root of the inflated layout; every setter finds its views here.
     */
    private View dialogView;
    private String title;
    private String message;

    public CustomDialog(Context context, String title, String message) {
        super(context);
        this.context = context;

        this.title = title;
        this.message = message;

        // Only "en" picks the English layout with platform TextViews; any other value uses the
        // layout with widget.TextView.
        String lang = AppPreferences.getLanguage(context);
        if (lang.equals("en")) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogView = inflater.inflate(R.layout.custom_dialog_en, null);

            // Zero spacing places the layout flush with the dialog frame.
            setView(dialogView, 0, 0, 0, 0);

            TextView titleView = (TextView) dialogView.findViewById(R.id.title);
            TextView messageView = (TextView) dialogView.findViewById(R.id.message);

            // Lets a long message scroll inside its TextView.
            messageView.setMovementMethod(new ScrollingMovementMethod());

            titleView.setText(this.title);
            messageView.setText(this.message);
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogView = inflater.inflate(R.layout.custom_dialog2, null);

            setView(dialogView, 0, 0, 0, 0);

            widget.TextView titleView = (widget.TextView) dialogView.findViewById(R.id.title);
            widget.TextView messageView = (widget.TextView) dialogView.findViewById(R.id.message);

            messageView.setMovementMethod(new ScrollingMovementMethod());

            titleView.setText(this.title);
            messageView.setText(this.message);

        }
        // The back key and outside touches don't close the dialog.
        setCancelable(false);
    }

    /**
     * hasButton picks a one- or two-button layout according to hasTwoButton. Without buttons, the
     * fail-response layout is used and showErrorIcon has no effect, because the icon is looked up
     * only in the button layouts.
     */
    public CustomDialog(Context context, String title, String message, boolean hasButton, boolean hasTwoButton, boolean showErrorIcon) {
        super(context);
        this.context = context;

        this.title = title;
        this.message = message;

        String lang = AppPreferences.getLanguage(context);
        if (lang.equals("en")) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (hasButton) {
                dialogView =
                    inflater.inflate(hasTwoButton ? R.layout.custom_dialog_en_2btn : R.layout.custom_dialog_en,
                        null);
                ImageView showErrorIconIfNeeded = (ImageView) dialogView.findViewById(R.id.imageView);
                // The icon is only ever made visible here, so its default visibility comes from
                // the layout.
                if (showErrorIcon)
                    showErrorIconIfNeeded.setVisibility(View.VISIBLE);
            } else
                dialogView = inflater.inflate(R.layout.activity_fail_response, null);

            setView(dialogView, 0, 0, 0, 0);

            TextView titleView = (TextView) dialogView.findViewById(R.id.title);
            TextView messageView = (TextView) dialogView.findViewById(R.id.message);

            messageView.setMovementMethod(new ScrollingMovementMethod());

            titleView.setText(this.title);
            messageView.setText(this.message);
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (hasButton) {
                dialogView =
                    inflater.inflate(hasTwoButton ? R.layout.custom_dialog2_2btn : R.layout.custom_dialog2,
                        null);
                ImageView showErrorIconIfNeeded = (ImageView) dialogView.findViewById(R.id.imageView);
                if (showErrorIcon)
                    showErrorIconIfNeeded.setVisibility(View.VISIBLE);
            } else
                dialogView = inflater.inflate(R.layout.activity_fail_response, null);

            setView(dialogView, 0, 0, 0, 0);

            widget.TextView titleView = (widget.TextView) dialogView.findViewById(R.id.title);
            widget.TextView messageView = (widget.TextView) dialogView.findViewById(R.id.message);

            messageView.setMovementMethod(new ScrollingMovementMethod());

            titleView.setText(this.title);
            messageView.setText(this.message);

        }
        setCancelable(false);
    }

    public void setOkDismiss() {
        Button okButton = (Button) dialogView.findViewById(R.id.OKBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOkFinishActivity(final Activity activity) {
        Button okButton = (Button) dialogView.findViewById(R.id.OKBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                activity.finish();
            }
        });
    }

    /**
     * Starts the intent from the dialog's context, then finishes the given activity and closes the
     * dialog.
     */
    public void setOkStartIntent(final Activity activity, final Intent intent) {
        Button okButton = (Button) dialogView.findViewById(R.id.OKBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                context.startActivity(intent);
                activity.finish();
                dismiss();
            }
        });
    }

    /**
     * Wires OK and CANCELBtn for the pending operation named by action, reading the FIELD_TO_SAVE
     * extras of the activity's intent when the setter is called. OK calls equals on action, so
     * action must be non-null there; the cancel listener checks for null.
     */
    public void setupActionButtons(final Activity activity, final String action) {
        final String fieldToSave = activity.getIntent().getStringExtra("FIELD_TO_SAVE");
        final String fieldToSaveName = activity.getIntent().getStringExtra("FIELD_TO_SAVE_NAME");
        final String fieldToSaveType = activity.getIntent().getStringExtra("FIELD_TO_SAVE_TYPE");
        Button okButton = (Button) dialogView.findViewById(R.id.OKBtn);
        Button cancelButton = (Button) dialogView.findViewById(R.id.CANCELBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // OK matches action codes case-sensitively, unlike the cancel listener.
                if (action.equals("tm1")) {
                    KdmDatabaseHelper kdmDatabaseHelper;
                    Context c = activity.getBaseContext();
                    kdmDatabaseHelper = new KdmDatabaseHelper(c);
                    String message;
                    // The helper is closed right after the read, before the Charge fields are
                    // used.
                    Charge transferMobile = kdmDatabaseHelper.getTransferMobile();
                    kdmDatabaseHelper.close();
                    // Without stored data, an error dialog opens and the listener returns before
                    // dismiss, so this dialog and the activity stay open.
                    if (transferMobile == null) {
                        CustomDialog customDialog =
                            new CustomDialog(activity, c.getString(R.string.error), c.getString(R.string.noInfoAvailable));
                        customDialog.setOkDismiss();
                        customDialog.show();
                        return;
                    }
                    // The message key depends only on whether the stored date has 13 characters:
                    // "tm1.a" if it does, "tm1.a.manyAcc" otherwise. Both fill in the status
                    // grouped by thousands and the account's type code.
                    if (transferMobile.getDate().length() == 13)
                        message =
                            BankMessages.getMessage("tm1.a", new String[]{
                                PersianTextUtils.groupThousands(transferMobile.getStatus()),
                                AccountRepository.findAccountByName(c, transferMobile.getTitle()).getTypeCode()
                            });
                    else
                        message =
                            BankMessages.getMessage("tm1.a.manyAcc", new String[]{
                                PersianTextUtils.groupThousands(transferMobile.getStatus()),
                                AccountRepository.findAccountByName(c, transferMobile.getTitle()).getTypeCode()
                            });

                    String messageSecondPart = BankMessages.getMessage("tm1.a.destination", new String[]{
                        transferMobile.getChannel(), transferMobile.getAmount()
                    });
                    // Charge getters map onto extras as written; for example, getAmount fills
                    // destinationMobileNo and getDate fills destinationAccountNo.
                    Intent intent = new Intent(c, Transfer_To_Mobile_Confirmation.class);
                    intent.putExtra("serviceCode", "tm2");
                    intent.putExtra("destinationMobileNo", transferMobile.getAmount());
                    intent.putExtra("destinationMobileOwner", transferMobile.getChannel());
                    intent.putExtra("destinationAccountNo", transferMobile.getDate());
                    intent.putExtra("amount", transferMobile.getStatus());
                    intent.putExtra("accountKey", transferMobile.getTitle());
                    intent.putExtra("tokenOrPin", transferMobile.getMemo());
                    // The token list is attached only when memo equals "1", ignoring case.
                    if (transferMobile.getMemo().equalsIgnoreCase("1"))
                        intent.putExtra("tokenList", (Serializable) transferMobile.getItems());
                    ResponseProcessor responseProcessor = new ResponseProcessor(c, false);
                    intent.putExtra("title", responseProcessor.setCommandAndGetTitle("tm2"));
                    intent.putExtra("message", message);
                    intent.putExtra("messageSecondPart", messageSecondPart);
                    // NEW_TASK is needed because the intent is started from the base context
                    // rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    c.startActivity(intent);
                } else if (action.equals("gps")) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                } else if (action.equals("Save_Frequently_Used_Number")) {
                    Intent intent = new Intent(activity, AddFrequentlyUsedNumberActivity.class);
                    intent.putExtra("number", fieldToSave);
                    intent.putExtra("name", fieldToSaveName);
                    intent.putExtra("numberType", fieldToSaveType);
                    intent.putExtra("isMine", false);
                    intent.putExtra("isNew", "isNew");
                    activity.startActivity(intent);
                    activity.finish();
                }

                // After any branch the dialog closes. The activity also finishes unless a
                // FIELD_TO_SAVE extra was present.
                dismiss();
                if (fieldToSave == null)
                    activity.finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel discards the stored data for a known action code, compared ignoring case;
                // for example, "CT1" clears the card transfer. Unknown or null codes clear
                // nothing, and the activity finishes in every case.
                KdmDatabaseHelper kdmDatabaseHelper = new KdmDatabaseHelper(activity.getBaseContext());
                if (action != null) {
                    if (action.equalsIgnoreCase("tn1")) {
                        kdmDatabaseHelper.clearTransferOther();
                    } else if (action.equalsIgnoreCase("ct1")) {
                        kdmDatabaseHelper.clearTransferCard();
                    } else if (action.equalsIgnoreCase("tm1")) {
                        kdmDatabaseHelper.clearTransferMobile();
                    } else if (action.equalsIgnoreCase("pg1")) {
                        kdmDatabaseHelper.clearCardBill();
                    } else if (action.equalsIgnoreCase("pg4")) {
                        kdmDatabaseHelper.clearAccountBill();
                    } else if (action.equalsIgnoreCase("sp1")) {
                        kdmDatabaseHelper.clearCardSpecialPayment();
                    } else if (action.equalsIgnoreCase("ct3")) {
                        kdmDatabaseHelper.clearTransferCardCard();
                    }
                }

                kdmDatabaseHelper.close();
                dismiss();
                activity.finish();
            }
        });
    }

    /**
     * OK dismisses this dialog first and then shows the given one.
     */
    public void setOkShowDialog(final AlertDialog dialog) {
        Button okButton = (Button) dialogView.findViewById(R.id.OKBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                dialog.show();
            }
        });
    }

    /**
     * Both buttons share params with weight 1, so they split the row equally. CancelBtn is made
     * visible and only dismisses. A null listener leaves OK with no click action.
     */
    public void setOkButtonListener(View.OnClickListener listener) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layoutParams.weight = 1.0f;
        Button okButton = (Button) dialogView.findViewById(R.id.OKBtn);
        okButton.setLayoutParams(layoutParams);
        Button cancelButton = (Button) dialogView.findViewById(R.id.CancelBtn);
        cancelButton.setLayoutParams(layoutParams);
        cancelButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Adds an English/Farsi radio group to the content area, and OK takes the listener of
     * whichever option was tapped last. setChecked below fires no click listener, so OK has no
     * listener until the user taps an option.
     */
    public void setLanguageChooser(View.OnClickListener englishListener, View.OnClickListener farsiListener) {
        setOkButtonListener(null);
        Button okButton = (Button) dialogView.findViewById(R.id.OKBtn);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with dialogView as parent for its layout params but not attached; it is added
        // to the content layout explicitly.
        LinearLayout child = (LinearLayout) inflater.inflate(R.layout.component_language_radio_group, (ViewGroup) dialogView, false);
        ((LinearLayout) dialogView.findViewById(R.id.content)).addView(child);

        RadioButton englishButton = (RadioButton) dialogView.findViewById(R.id.english);
        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okButton.setOnClickListener(englishListener);
            }
        });
        RadioButton farsiButton = (RadioButton) dialogView.findViewById(R.id.farsi);
        farsiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okButton.setOnClickListener(farsiListener);
            }
        });
        String language = AppPreferences.getLanguage(context);
        Locale locale = new Locale(language);
        // Locale lowercases the language, so "fa" in any case checks Farsi; every other language
        // checks English.
        if (locale.equals(new Locale("fa")))
            farsiButton.setChecked(true);
        else
            englishButton.setChecked(true);
    }

    /**
     * The field is cleared and refocused before the dialog closes.
     */
    public void setOkClearText(final EditText editText) {
        Button okButton = (Button) dialogView.findViewById(R.id.OKBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                editText.setText("");
                editText.requestFocus();
                dismiss();
            }
        });
    }

    public void hideButtons() {
        ((LinearLayout) dialogView.findViewById(R.id.buttonsLayout)).setVisibility(View.GONE);
    }

    public void setOkDismissAndFinish(final Activity activity) {
        Button okButton = (Button) dialogView.findViewById(R.id.OKBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                activity.finish();
            }
        });
    }

    /**
     * Both buttons finish the activity; OK first opens the URL that AppConfig returns for
     * downloadKey with ACTION_VIEW. The cancel id here is CANCELBtn, as in setupActionButtons, not
     * CancelBtn.
     */
    public void setOkOpenUpdateLink(final Activity activity, final String downloadKey) {
        Button okButton = (Button) dialogView.findViewById(R.id.OKBtn);
        okButton.setText(R.string.update_version_link);
        Button cancelButton = (Button) dialogView.findViewById(R.id.CANCELBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                String downloadUrl = AppConfig.getDownloadUrl(downloadKey);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                context.startActivity(intent);
                activity.finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                activity.finish();
            }
        });
    }


    /**
     * Finishes the context the dialog was built with, so it works only with an Activity context;
     * any other context fails the cast.
     */
    public void setOkFinishOwner() {
        Button okButton = (Button) dialogView.findViewById(R.id.OKBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                ((Activity) context).finish();
            }
        });
    }

    /**
     * NEW_TASK together with CLEAR_TOP brings PauseActivity up and clears any activities above an
     * existing instance of it; the calling activity then finishes.
     */
    public void setOkOpenPause(final Activity activity) {
        Button okButton = (Button) dialogView.findViewById(R.id.OKBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, PauseActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                dismiss();
                activity.finish();
            }
        });
    }

    /**
     * Hides the whole button row and shows the progress bar, leaving no button in the dialog to
     * close it.
     */
    public void showProgress() {
        ((LinearLayout) dialogView.findViewById(R.id.buttonsLayout)).setVisibility(View.GONE);
        ((ProgressBar) dialogView.findViewById(R.id.progressBar)).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the progress bar with only CancelBtn in the row. Cancel finishes the activity,
     * dismissing first only if the dialog is still showing.
     */
    public void showProgressWithCancel(final Activity activity) {
        ((ProgressBar) dialogView.findViewById(R.id.progressBar)).setVisibility(View.VISIBLE);
        ((LinearLayout) dialogView.findViewById(R.id.buttonsLayout)).setVisibility(View.VISIBLE);
        ((Button) dialogView.findViewById(R.id.OKBtn)).setVisibility(View.GONE);
        final Button cancelButton = (Button) dialogView.findViewById(R.id.CancelBtn);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing())
                    dismiss();
                activity.finish();
            }
        });

    }

    /**
     * OK just dismisses. CancelBtn is relabelled dontShow and, besides dismissing, records through
     * AppPreferences that the dual-SIM warning was shown.
     */
    public void setDontShowAgain() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        Button okButton = (Button) dialogView.findViewById(R.id.OKBtn);
        okButton.setLayoutParams(layoutParams);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        Button cancelButton = (Button) dialogView.findViewById(R.id.CancelBtn);
        cancelButton.setText(context.getString(R.string.dontShow));

        // layoutParams is the same object the OK button already holds, so this weight of 2 applies
        // to both buttons.
        layoutParams.weight = 2.0f;
        cancelButton.setLayoutParams(layoutParams);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AppPreferences.setDualSimWarningShown(context);
            }
        });

    }
}
