package com.com.isc.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.com.isc.core.WizardListener;
import com.com.isc.core.communication.ServerRequestTask;
import com.com.isc.core.communication.SmsSender;
import com.com.isc.menu.AppConfig;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.crypto.CryptoHelper;
import com.crypto.KeyedStringCipher;
import com.crypto.StringCipher;
import com.valvirix.bts.R;
import com.valvirix.view.CalculateSheba;
import com.valvirix.view.ErrorDialog;
import com.valvirix.view.Main_Activity;
import com.valvirix.view.PauseActivity;
import com.valvirix.view.BaseActivity;

import java.io.Serializable;

public class TransactionController implements WizardListener, Serializable {

    private static Activity activity;
    private static RelativeLayout overlay;
    /** The screen this request was sent from; a later controller replaces the static one. */
    private Activity requestActivity;
    private Context context;
    private boolean cancelled = false;
    private boolean timedOut = false;
    private ErrorDialog progressDialog;

    public TransactionController(Context context, Activity activity) {
        this.context = context;
        this.requestActivity = activity;
        TransactionController.activity = activity;
    }

    public static Activity getActivity() {
        return TransactionController.activity;
    }

    public static RelativeLayout getOverlay() {
        return overlay;
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((BaseActivity) context).getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onFinished() {
        timedOut = true;
        if (progressDialog != null)
            progressDialog.dismiss();
        if (requestActivity != null && !(requestActivity instanceof Main_Activity) && !(requestActivity instanceof CalculateSheba))
            requestActivity.finish();
    }

    public void setOverlay(RelativeLayout overlay) {
        TransactionController.overlay = overlay;
    }

    public void sendMessage(String text, boolean isLocal, String num, boolean visibleProgressDialog) {
        int connectionType;

        if (text.startsWith("int"))
            connectionType = 1;
        else
            connectionType = AppPreferences.getConnectionType(context);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);


        StringCipher stringCipher = new StringCipher();

        String toBeSent = "";
        String enc = "";
        if (isLocal) {
            try {
                enc = KdmDatabaseHelper.getInstance(context).getEncryptionKey();
                if (enc == null || enc.equals("")) {
                    PauseActivity.generateAndStoreKey(context);

                    enc = KdmDatabaseHelper
                            .getInstance(context).getEncryptionKey();

                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString("key_accepted", "");
                    ed.commit();
                }

                String keyEnc = "";
                if (enc != null && !"".equals(enc)) {
                    keyEnc = KeyedStringCipher.decrypt(enc);
                }

                String keyAccepted = sp.getString("key_accepted", "");

                if (keyAccepted.equalsIgnoreCase("") || keyAccepted == null) {
                    CryptoHelper cryptoHelper = new CryptoHelper();
                    String saltEnc = cryptoHelper.rsaEncrypt(text + keyEnc)
                            + "00" + ",";

                    toBeSent = saltEnc;
                } else {
                    String numberEnc = stringCipher.encryptWithKey(text,
                            PersianTextUtils.toLatin1Bytes(keyEnc));

                    numberEnc = (numberEnc + ".");
                    toBeSent = numberEnc;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            toBeSent = text;
        }

        if ("".equals(toBeSent)) {
            ErrorDialog errorDialog = new ErrorDialog(context, context.getString(R.string.error), BankMessages.getMessage("key.corrupt"));
            errorDialog.setOkDismiss();
            errorDialog.show();
            return;
        }

        SmsSender smsSender = new SmsSender(context, this);
        if (!isLocal) {
            smsSender.sendMessage(num, toBeSent, false);
            return;
        }
        if (connectionType == 1) {
            smsSender.sendMessage(AppConfig.getAppCode(), toBeSent, true);

            if (activity != null) {
                progressDialog = new ErrorDialog(activity, context.getString(R.string.connecting), context.getString(R.string.connectingToServer));
                progressDialog.showProgress();
                progressDialog.show();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!timedOut && activity != null && !activity.isFinishing()) {
                            if (progressDialog != null)
                                progressDialog.dismiss();

                            progressDialog = new ErrorDialog(activity, context.getString(R.string.error), context.getString(R.string.low_sim_credit_or_no_antenna));
                            progressDialog.setOkDismiss();
                            progressDialog.show();
                        }
                    }
                }, 30 * 1000);
            }
        } else {

            // Without login the plain text is sent with a "~" marker
            String request = toBeSent;
            if (!AppConfig.getShowLogin())
                request = text + "~";

            hideKeyboard();
            new ServerRequestTask(context, request, visibleProgressDialog, this).execute(text);
        }
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
