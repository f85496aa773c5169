/*
 * Collects a new password twice, validates it, and on success stores its SHA-512 hash and advances
 * the wizard. Checks run in this order: the two entries must match, the password must have at
 * least 8 characters, and it must pass four PersianTextUtils checks (weakness, ascending sequence,
 * descending sequence, repeated characters). The first failing check shows one error dialog and
 * stops. On success the step marks the user logged in, saves the hash and a timestamp through
 * KdmDatabaseHelper, passes the plain password to WizardState, generates a key through
 * PauseActivity and calls done().
 */
package com.valvirix.view.wizard.registration;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.com.isc.core.WizardState;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;
import com.valvirix.view.CustomDialog;
import com.valvirix.view.PauseActivity;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Locale;

import org.priratra.wizardroid.WizardStep;

import widget.Button;

public class PasswordStep extends WizardStep {

    EditText                      newPasswordField;
    EditText                      repeatPasswordField;
    TextView                      errorText;
    Button              submitButton;
    /**
     * Created for each inflated view. It stores the password hash and the timestamp.
     */
    KdmDatabaseHelper             settings;
    /**
     * Assigned at the end of onCreateView, before any click or focus callback can read it.
     */
    Context context;

    /**
     * Empty, so leaving this step does no extra work.
     */
    @Override
    public void onExit(int newPageIndex) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View root = inflater.inflate(R.layout.activity_startup_wizard_step1, container, false);

        settings = new KdmDatabaseHelper(root.getContext());

        newPasswordField = (EditText) root.findViewById(R.id.new_password2);
        repeatPasswordField = (EditText) root.findViewById(R.id.new_password_repeat2);
        errorText = (TextView)root.findViewById(R.id.error_textview2);
        submitButton = (Button)root.findViewById(R.id.btn);
        // change pass btn text
        submitButton.setText(getString(R.string.create_new_password));
        submitButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// apply locale to current view context
            	String lang = AppPreferences.getLanguage(context);
                // Reapplies the stored language to this fragment's resources before the getString
                // calls below, so error dialogs appear in the chosen language.
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
        		Configuration config = new Configuration();
        		config.locale = locale;
        		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            	
                errorText.setVisibility(View.GONE);
                boolean hasErr = false;
                String newpass = newPasswordField.getText().toString();
                String repeat = repeatPasswordField.getText().toString();
                // Equality is checked first. For example, "abcd1234" against "abcd1235" shows the
                // mismatch dialog even though both are long enough.
                if(newpass.equals(repeat)) {
                    // A length above 7 means at least 8 characters. "abc1234" (7 characters) gets
                    // the length error, while "abc12345" (8 characters) moves on to the content
                    // checks.
                    if(newpass.length()>7) {
                        // These checks form an else-if chain, so only the first failing one shows
                        // a dialog.
                        if(PersianTextUtils.isWeakPassword(newpass)) {
                            hasErr = true;
                        	CustomDialog errDialog = new CustomDialog(
                            		context, 
                            		getString(R.string.error), 
                            		getString(R.string.password_should_be_combination_of_letters_and_numbers));
                        	errDialog.setOkDismiss();
                        	errDialog.show();
                        } else if(PersianTextUtils.hasAscendingSequence(newpass)) {
                            hasErr = true;
                        	CustomDialog errDialog = new CustomDialog(
                            		context, 
                            		getString(R.string.error), 
                            		getString(R.string.password_is_incremental));
                        	errDialog.setOkDismiss();
                        	errDialog.show();
                        } else if(PersianTextUtils.hasDescendingSequence(newpass)) {
                            hasErr = true;
                        	CustomDialog errDialog = new CustomDialog(
                            		context, 
                            		getString(R.string.error), 
                            		getString(R.string.password_is_decremental));
                        	errDialog.setOkDismiss();
                        	errDialog.show();
                        } else if(PersianTextUtils.hasConsecutiveRepeats(newpass)) {
                            hasErr = true;
                        	CustomDialog errDialog = new CustomDialog(
                            		context, 
                            		getString(R.string.error), 
                            		getString(R.string.password_is_fixed));
                        	errDialog.setOkDismiss();
                        	errDialog.show();
                        }
                    } else {
                        hasErr = true;
                    	CustomDialog errDialog = new CustomDialog(
                        		context, 
                        		getString(R.string.error), 
                        		getString(R.string.password_length_min_is_8_characters));
                    	errDialog.setOkDismiss();
                    	errDialog.show();
                    }
                } else {
                    hasErr = true;
                	CustomDialog errDialog = new CustomDialog(
                    		context, 
                    		getString(R.string.error), 
                    		getString(R.string.new_passwords_mismatch));
                	errDialog.setOkDismiss();
                	errDialog.show();
                }
                
                if(!hasErr) {
                    MessageDigest md;
                    // Holds the plain text until the digest result replaces it.
                    String hashPassword = newpass;
                    
                    try {
                        md = MessageDigest.getInstance("SHA-512");
                        // getBytes uses the platform default charset, so the hash of non-ASCII
                        // characters depends on that charset.
                        md.update(hashPassword.getBytes());
                        byte[] digest = md.digest();
                        // Converts the 64-byte digest to a string with PersianTextUtils before it
                        // is stored.
                        hashPassword = PersianTextUtils.bytesToString(digest);
                    
                        // These calls run before done(), so the wizard advances only if every one
                        // of them returns without throwing.
                        AppPreferences.setLoggedIn(context);
                        settings.saveLoginPassword(hashPassword);
                        settings.saveTimeout(Calendar.getInstance().getTimeInMillis());
                        // Passes the plain text, not the hash, to WizardState.
                        WizardState.setWizardPayload(newpass);
                        PauseActivity.generateAndStoreKey(context);
                        done();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
        TextView passPolicy = (TextView)root.findViewById(R.id.password_policy);
        passPolicy.setVisibility(View.GONE);
        newPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Toggles instead of reading hasFocus. The text starts hidden, so gaining focus
                // shows the policy and losing focus hides it again.
                passPolicy.setVisibility(passPolicy.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
            }
        });
        context = root.getContext();
        return root;
    }
}
