/*
 * Lets the user complete a transfer request that arrives in the launching intent as a type ("A"
 * account, "S" sheba, "C" card) and a number, plus an optional amount, payment identity, bank name
 * and mobile number. onCreate reads these extras and hands type and number to onTypeSelected. That
 * method checks for bank accounts, places the fragments for choosing the source, shows the masked
 * destination, the bank and the amount, prepares the identity field and wires the buttons. The
 * transfer button validates the input and passes a positional string array, headed by a fixed code
 * such as "tq1" or "cq3", to ReportLauncher.createReport. The static nfcData marks a launch after
 * which leaving the screen also starts Main_Activity.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.com.isc.repository.AccountRepository;
import com.com.isc.menu.AppConfig;
import com.com.isc.core.communication.ResponseProcessor;
import com.com.isc.data.ReportLauncher;
import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PatternTextWatcher;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

public class AcceptRequestMoneyTransferActivity extends BaseActivity
{
    private ActionBar actionBar;
    /**
     * Passed to every ServiceSelectorFragment built here; its callbacks swap the source fragment
     * shown in service_info_fragment_container.
     */
    private FragmentSwitchListener switchListener = new FragmentSwitchListener();
    private FragmentManager fragmentManagerCompat = getSupportFragmentManager();

    /**
     * serviceInfoFragment supplies the source card, infoFragment the source account and password,
     * and paymentFragment the card-or-account choice; each is replaced by a new instance when the
     * setup or the user's choice changes.
     */
    private CardInfoFragment serviceInfoFragment;
    private AccountInfoFragment infoFragment;
    private ServiceSelectorFragment paymentFragment;
    /**
     * Comes from the extras; when that is null or blank, validateAmount and validateCard fill it
     * from amountInput with commas removed. A non-empty value from the request hides the amount
     * input, and every sender strips commas again before sending.
     */
    private String amount = null;
    /**
     * When non-blank after keepVisibleChars it takes priority over any typed identity, and the
     * identity input is not offered.
     */
    private String identityPayment = null;
    private EditText identityPaymentInput;
    private EditText amountInput;
    private EditText expireDateInput;
    private EditText cvv2Input;
    private String bankName = null;
    private String mobileNo = null;
    /**
     * previousAmountText and amountLimitReached carry the amount watcher's state between
     * keystrokes: the last text seen, and whether 15 characters without commas were reached.
     */
    private String previousAmountText = "";
    private boolean amountLimitReached;
    /**
     * Set by setupAccountSection: true only for a card request whose first six digits
     * AppConfig.isKeyValid rejects.
     */
    private boolean otherBank = false;
    /**
     * Static, so one value is shared by every instance; onCreate overwrites it from each intent,
     * and while it is non-null the exits route through Main_Activity.
     */
    private static String nfcData;
    private LinearLayout rootLayout;
    private FrameLayout contentFrame;
    private LinearLayout helpLayout;
    private boolean helpShown = false;
    private static String lastRequestType;
    private LinearLayout cardToCardContainer;

    /**
     * Sends a sheba transfer from the account chosen in infoFragment. validateAmount runs first
     * and, on success, leaves amount non-null for the replace calls below. The destination loses a
     * leading "IR", is passed through parseSeparatedValue, is converted by arabicDigitsToLatin
     * when isArabicDigitsOnly holds, and then goes through formatIban.
     */
    private void sendShebaTransfer(String iban, EditText input)
    {

        if (!validateAmount())
        {
            return;
        }
        String sourceAccountNumber = AccountRepository.getAccountName(this, infoFragment.getSelectedAccount());
        ReportLauncher reportLauncher = new ReportLauncher(this);
        String dest = iban;
        if (dest.startsWith("IR"))
            dest = dest.substring(2);
        dest = PersianTextUtils.parseSeparatedValue(dest);
        if (PersianTextUtils.isArabicDigitsOnly(dest))
            dest = PersianTextUtils.arabicDigitsToLatin(dest);

        dest = formatIban(dest);

        String[] parameters;

        // getShowHistory picks between "tq6" without a password and "tq5" with the password from
        // infoFragment at index 5. Both layouts put the identity before the mobile number, the
        // reverse of the account and card requests, and the positions must stay as they are.
        if (AppConfig.getShowHistory())
        {
            parameters = new String[]{
                    "tq6",
                    sourceAccountNumber,
                    dest,
                    amount.replace(",", ""),
                    getIdentityOrText(input),
                    getMobileOrDash()
            };
        }
        else
        {
            String password = infoFragment.getPassword();
            parameters = new String[]{
                    "tq5",
                    sourceAccountNumber,
                    dest,
                    amount.replace(",", ""),
                    getIdentityOrText(input),
                    password,
                    getMobileOrDash()
            };
        }

        reportLauncher.setUseBanner(true);
        boolean needConfirm = true;
        reportLauncher.createReport(parameters, this, needConfirm);
    }


    /**
     * Account transfer: after validateAmount, the array holds the code "tq1", source account name,
     * destination digits, amount without commas, mobile or "-", and identity or "-", in that
     * order.
     */
    private void sendAccountTransfer(String accountNumber, EditText input)
    {
        if (!validateAmount())
            return;

        String sourceAccountNumber = AccountRepository.getAccountName(this, infoFragment.getSelectedAccount());

        ReportLauncher reportLauncher = new ReportLauncher(this);
        boolean needConfirm = true;
        String[] parameters = new String[]{
                "tq1",
                sourceAccountNumber,
                PersianTextUtils.parseSeparatedValue(accountNumber),
                amount.replace(",", ""),
                getMobileOrDash(),
                getIdentityOrText(input)
        };
        reportLauncher.setUseBanner(true);
        reportLauncher.createReport(parameters, this, needConfirm);
    }

    private void sendCardTransfer(String cardNumber, EditText input)
    {
        // isCardSelected chooses the source. Card-to-card sends "cq3" with the card from
        // serviceInfoFragment and is gated by validateCard. Otherwise an account-to-card "cq1" is
        // sent from the account in infoFragment, gated only by validateAmount.
        if(paymentFragment.isCardSelected())
        {
            if (!validateCard())
                return;
            ReportLauncher reportLauncher = new ReportLauncher(this);
            boolean needConfirm = true;
            // Dashes are removed before the digit check, so "1234-5678-9012-3456" is sent as
            // sixteen plain digits.
            String cardNo = cardNumber.replace("-", "");
            if (PersianTextUtils.isArabicDigitsOnly(cardNo))
                cardNo = PersianTextUtils.arabicDigitsToLatin(cardNo);

            String[] parameters = new String[]{
                    "cq3",
                    serviceInfoFragment.getCardNumber().replace("-", ""),
                    cardNo,
                    amount.replace(",", ""),
                    getMobileOrDash(),
                    getIdentityOrText(input)
            };
            reportLauncher.setUseBanner(true);
            reportLauncher.createReport(parameters, this, needConfirm);
        }
        else
        {
        if (!validateAmount())
        {
            return;
        }
        String sourceAccountNumber = AccountRepository.getAccountName(this, infoFragment.getSelectedAccount());
        ReportLauncher reportLauncher = new ReportLauncher(this);
        boolean needConfirm = true;
        String cardNo = cardNumber.replace("-", "");
        if (PersianTextUtils.isArabicDigitsOnly(cardNo))
            cardNo = PersianTextUtils.arabicDigitsToLatin(cardNo);

        String[] parameters = new String[]{
                "cq1",
                sourceAccountNumber,
                cardNo,
                amount.replace(",", ""),
                getMobileOrDash(),
                getIdentityOrText(input)
        };
        reportLauncher.setUseBanner(true);
        reportLauncher.createReport(parameters, this, needConfirm);}
    }

    private void onTypeSelected(String type, String number)
    {
        int connectionType = AppPreferences.getConnectionType(AcceptRequestMoneyTransferActivity.this);
        // This dialog does not stop the flow: the screen is still set up behind it, and its OK
        // listener launches the "int" request with confirmation.
        if (AppConfig.isSaderat() && type.equalsIgnoreCase("S") && connectionType == 1)
        {
            CustomDialog dialog = new CustomDialog(this, getString(R.string.changeConnectionType), getString(R.string.forThisServiceConnectionShouldSetToGprs));
            dialog.setOkButtonListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ReportLauncher reportLauncher = new ReportLauncher(AcceptRequestMoneyTransferActivity.this);
                    reportLauncher.createReport(new String[]{"int"}, AcceptRequestMoneyTransferActivity.this, true);
                }
            });
            dialog.show();
        }

        // For a card number setupAccountSection never returns false. For account and sheba
        // requests it returns false, after showing a dialog, when the database holds no bank
        // account, and the rest of the setup is skipped.
        if (!setupAccountSection(type.equalsIgnoreCase("C"), number))
            return;

        setupTransferInfo(type, number);
        setupIdentityView(type);
        setupButtons(type , number);
    }

    private void setupIdentityView(String type)
    {
        TextView identityTitle = (TextView) findViewById(R.id.identityPaymentTitle);
        TextView identityMsg = (TextView) findViewById(R.id.identityPaymentMsg);
        if (type.equalsIgnoreCase("S"))
        {
            // Sheba requests use the identityPaymentPaya field with the layout's own labels; every
            // other type uses identityPayment, and both labels are switched to the settleIdentity
            // text.
            identityPaymentInput = (EditText) findViewById(R.id.identityPaymentPaya);
        }
        else
        {
            identityPaymentInput = (EditText) findViewById(R.id.identityPayment);
            identityMsg.setText(getString(R.string.settleIdentity));
            identityTitle.setText(getString(R.string.settleIdentity));
        }

        // With no identity in the request, the input is shown so the user can type one. With one,
        // the message shows it after a space and the input's visibility is left as the layout set
        // it.
        if (identityPayment == null || identityPayment.trim().length() <= 0)
        {
            identityMsg.setVisibility(View.GONE);
            identityTitle.setVisibility(View.VISIBLE);
            identityPaymentInput.setVisibility(View.VISIBLE);
            // AppConfig.isMeli restricts the field to digits; otherwise the watcher is built
            // without an input mode.
            if (AppConfig.isMeli())
            {

                identityPaymentInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                identityPaymentInput.addTextChangedListener(new PatternTextWatcher(PatternTextWatcher.InputMode.DIGIT, identityPaymentInput));
            }
            else
            {
                identityPaymentInput.addTextChangedListener(new PatternTextWatcher(identityPaymentInput));
            }
        }
        else
        {
            identityMsg.setText(identityMsg.getText() + " " + identityPayment);
            identityMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the identity to send: the intent's value wins, then the trimmed typed text, and "-"
     * when both are blank, so that slot in the parameter array is never empty.
     */
    private String getIdentityOrText(EditText input)
    {
        if (identityPayment != null && identityPayment.trim().length() > 0)
            return identityPayment;
        else if (input.getText().toString().trim().length() > 0)
            return input.getText().toString().trim();
        else
            return "-";
    }

    /**
     * Fills the summary lines: a masked destination, the destination bank, and either the fixed
     * amount or an amount input.
     */
    private void setupTransferInfo(String type, String number)
    {
        TextView transactionNo = (TextView) findViewById(R.id.qrInputTypeMsgNumber);
        TextView transactionAmount = (TextView) findViewById(R.id.qrInputTypeMsgAmount);
        TextView amountTitle = (TextView) findViewById(R.id.inputAmountTitle);
        TextView destBank = (TextView) findViewById(R.id.qrInputTypeBankName);

        amountInput = (EditText) findViewById(R.id.inputAmount);
        // Stays "00" for sheba and card requests, and for an account number too short for
        // substring(10, 12); formatAmount below receives it.
        String branchCode = "00";
        try
        {
            // Only part of the number is shown. For "A" it is characters 6 to 9, so "123456789012"
            // shows "7890" and sets branchCode to "12". For "S" it is everything from index 20:
            // the last six characters of "IR" plus 24 digits, or the last four without "IR". For
            // any other type it is everything from index 12, the last four of a 16-digit card. A
            // shorter number throws, and the empty catch leaves the label as laid out.
            if (type.equalsIgnoreCase("A"))
            {
                transactionNo.setText(BankMessages.getMessage("to.account.no", number.substring(6, 10)));
                branchCode = number.substring(10, 12);
            }
            else if (type.equalsIgnoreCase("S"))
            {
                transactionNo.setText(BankMessages.getMessage("to.sheba.no", number.substring(20)));

            }
            else
                transactionNo.setText(BankMessages.getMessage("to.card.no", number.substring(12)));
        }
        catch (Exception e)
        {
        }

        // An account request shows the bank named in the extras, mapped by getBankName, or leaves
        // destBank as laid out when no name came. Card and sheba requests look the bank up from
        // the number instead.
        if (type.equalsIgnoreCase("A") && bankName != null && bankName.trim().length() > 0)
        {
            destBank.setText(getBankName(bankName));
            destBank.setVisibility(View.VISIBLE);
        }
        else if (!type.equalsIgnoreCase("A"))
        {
            try
            {
                String bankKey = "";
                if (type.equalsIgnoreCase("C"))
                {
                    bankKey = number.substring(0, 6);
                    bankName = BankMessages.getMessageOrEmpty(bankKey);
                }
                else if (type.equalsIgnoreCase("S"))
                {
                    // The three digits after the two check digits pick the bank. They are read
                    // from index 4 when the number keeps its "IR" prefix and from index 2 when it
                    // does not, then suffixed with ".title" to form the message key.
                    int keyFirstChar = 2;
                    if (number.startsWith("IR"))
                        keyFirstChar = 4;
                    bankKey = number.substring(keyFirstChar, keyFirstChar + 3) + ".title";
                    bankName = BankMessages.getMessageOrEmpty(bankKey);

                }
                // An empty lookup result shows the unknown_dest_bank text.
                destBank.setText(bankName.equals("") ? getString(R.string.unknown_dest_bank) : bankName);
                destBank.setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
            }
        }

        // A fixed amount is formatted and shown as text, and the input is hidden. validateAmount
        // then keeps this value and does not read the input.
        if (amount != null && amount.trim().length() > 0)
        {
            ResponseProcessor processor = new ResponseProcessor(this, true);
            try
            {
                String formattedAmount = processor.formatAmount(branchCode, amount, AppConfig.isSaderatFamily(), "",true);
                transactionAmount.setText(getString(R.string.with_amount) + " " + formattedAmount);
            }
            catch (Exception e)
            {
            }
            amountInput.setVisibility(View.GONE);
            amountTitle.setVisibility(View.GONE);
        }
        else
        {
            transactionAmount.setVisibility(View.GONE);
            amountTitle.setVisibility(View.VISIBLE);
            amountInput.setVisibility(View.VISIBLE);
            // Regroups the typed amount with commas as the user types. The setText at the end
            // re-enters onTextChanged, which the check below ends.
            amountInput.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Empty text returns before previousAmountText is updated, so it still holds
                    // the last non-empty text.
                    if (amountInput.getText().length() == 0)
                        return;
                    String amount = amountInput.getText().toString();
                    // A shorter text than last time means a deletion, which clears the limit flag
                    // so regrouping resumes.
                    if (amount.length() < previousAmountText.length())
                        amountLimitReached = false;

                    previousAmountText = amount;

                    if (amount.length() > 3)
                    {
                        // Reformats only when the fourth character from the end is not already a
                        // comma, or when the edit was not at the end. setText below re-enters this
                        // method, and "1,234" then stops here instead of looping.
                        if ((!amount.substring(amount.length() - 4).startsWith(",") || start + count < s.length()) && !amountLimitReached)
                        {
                            StringBuilder builder = new StringBuilder();

                            // Worked case: "1234567" loses its commas and is rebuilt one character
                            // at a time from the right. A comma goes in front of the third and
                            // sixth characters counted from the right, but never in front of the
                            // leftmost, which gives "1,234,567"; "1234" becomes "1,234".
                            amount = amount.replace(",", "");
                            int i = amount.length();
                            int counter = 0;
                            // rebuild the digits from the right, inserting a comma every three digits
                            while (i > 0)
                            {
                                int commaArrayPos = 1;
                                counter++;
                                String temp = amount.substring(i - commaArrayPos, i);
                                temp += builder.toString();

                                if (amount.length() != counter)
                                {
                                    int div = counter % 3;
                                    // Only a digit gets a comma in front of it, so a non-digit at
                                    // a third position is left unseparated.
                                    if (div == 0 && PersianTextUtils.isDigitsOnly(amount.substring(i - commaArrayPos, i)))
                                        temp = "," + temp;
                                }

                                builder = new StringBuilder(temp);
                                i--;
                            }

                            // counter is the number of characters without commas. At exactly 15
                            // the flag blocks further regrouping until a deletion clears it in the
                            // check above.
                            if (counter == 15)
                                amountLimitReached = true;
                            else
                                amountLimitReached = false;

                            amountInput.setText(builder.toString());
                            // Puts the cursor at the end of the regrouped text so the next digits
                            // are appended.
                            amountInput.setSelection(amountInput.getText().length());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                }
            });
        }

    }

    /**
     * The transfer click dispatches on the type, ignoring case; a type other than A, S or C does
     * nothing. Cancel leaves through finishWithResult, so a launch with nfcData still starts
     * Main_Activity.
     */
    private void setupButtons(final String type ,final String number)
    {
        Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finishWithResult();
            }
        });

        final Button transfer = (Button) findViewById(R.id.transferBtn);
        transfer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (type.equalsIgnoreCase("A"))
                {
                    sendAccountTransfer(number, identityPaymentInput);
                }
                else if(type.equalsIgnoreCase("S"))
                {
                    sendShebaTransfer(number, identityPaymentInput);
                }
                else if(type.equalsIgnoreCase("C"))
                {
                    sendCardTransfer(number, identityPaymentInput);
                }
            }
        });
    }

    /**
     * Maps the bank name from the extras, ignoring case, to a display string. Any unmatched text,
     * for example "xyz", falls back to the mellibank string.
     */
    private String getBankName(String name)
    {
        int bankResourceId;
        if (name.equalsIgnoreCase("Saderat"))
            bankResourceId = R.string.saderatbank;
        else if (name.equalsIgnoreCase("Ayandeh"))
            bankResourceId = R.string.ayandehbank;
        else if (name.equalsIgnoreCase("Tsaderat"))
            bankResourceId = R.string.tsaderatbank;
        else if (name.equalsIgnoreCase("Smadan"))
            bankResourceId = R.string.sanaymadanbank;
        else
            return getString(R.string.mellibank);

        return getString(bankResourceId);
    }

    private void initActionBar()
    {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setOptionState(false);
        actionBar.setHeaderText(getString(R.string.accept_request_money_transfer));
        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);

        // With nfcData set, both back images get finishWithResult as their click listener,
        // replacing any listener set on them before, so leaving through the bar also starts
        // Main_Activity.
        if (nfcData != null)
        {
            ImageView backButton = (ImageView) findViewById(R.id.imageView3);
            backButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finishWithResult();
                }
            });
            ImageView mellibackButton = (ImageView) findViewById(R.id.imageviewmeli);
            mellibackButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finishWithResult();
                }
            });
        }
    }

    private void initHelpIcon()
    {
        ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                helpShown = true;
                helpLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help_accept_request_money_transfer, contentFrame, false);
                // As on the About screen, the int argument is a child index, and -1 appends the
                // overlay so it is drawn over rootLayout; a tap on the overlay removes it again.
                contentFrame.addView(helpLayout, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                helpLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        contentFrame.removeView(helpLayout);
                        helpShown = false;
                    }
                });
            }
        });
    }


    /**
     * Callbacks from the ServiceSelectorFragment. Each choice puts a new CardInfoFragment or
     * AccountInfoFragment in the source container and updates the matching field. The other field
     * keeps its earlier fragment, and sendCardTransfer chooses between them by asking
     * paymentFragment.
     */
    private class FragmentSwitchListener implements ServiceSelectionListener
    {
        @Override
        public void onCardSelected()
        {
            serviceInfoFragment = new CardInfoFragment(false, true, true);
            FragmentTransaction transaction = fragmentManagerCompat.beginTransaction();
            transaction.replace(R.id.service_info_fragment_container, serviceInfoFragment);
            transaction.commit();
            cardToCardContainer.setVisibility(View.GONE);
        }

        @Override
        public void onAccountSelected()
        {
            infoFragment = new AccountInfoFragment(false);
            FragmentTransaction transaction = fragmentManagerCompat.beginTransaction();
            transaction.replace(R.id.service_info_fragment_container, infoFragment);
            transaction.commit();
            cardToCardContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Decides how the source is chosen and returns false only for a non-card request when the
     * database has no bank account. A card whose first six digits AppConfig.isKeyValid accepts,
     * with accounts present, gets the card-or-account selector. A card from another bank, or any
     * card with no accounts, gets only the card form. Account and sheba requests get the account
     * form.
     */
    private boolean setupAccountSection(boolean isCardNo, String number)
    {
        KdmDatabaseHelper databaseHelper = new KdmDatabaseHelper(this);
        if (!isCardNo && !databaseHelper.hasBankAccounts())
        {
            CustomDialog dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.noaccount));
            dialog.setOkDismissAndFinish(this);
            dialog.show();
            return false;
        }

        if (isCardNo && !AppConfig.isKeyValid(number.substring(0, 6)))
        {
            otherBank = true;
        }
        else
        {
            otherBank = false;
        }

        TextView selectAccountMsg = (TextView) findViewById(R.id.selectAccountForTransferMsg);
        selectAccountMsg.setVisibility(View.VISIBLE);
        if (isCardNo && !otherBank && databaseHelper.hasBankAccounts())
        {
            paymentFragment = new ServiceSelectorFragment(switchListener);
            FragmentTransaction transaction = fragmentManagerCompat.beginTransaction();
            transaction.replace(R.id.service_selector_fragment_container, paymentFragment );
            transaction.commit();
            paymentFragment.setHeaderText(getString(R.string.approve_and_select_payment_type));
            selectAccountMsg.setVisibility(View.GONE);
            cardToCardContainer.setVisibility(View.GONE);

        }
        else if (otherBank || (isCardNo && !databaseHelper.hasBankAccounts()))
        {
            paymentFragment = new ServiceSelectorFragment(switchListener);
            FragmentTransaction transaction = fragmentManagerCompat.beginTransaction();
            transaction.hide(paymentFragment);
            serviceInfoFragment = new CardInfoFragment(false, true, true);
            transaction.replace(R.id.service_info_fragment_container, serviceInfoFragment);
            transaction.commit();
            cardToCardContainer.setVisibility(View.GONE);
            try
            {
            // The message key depends only on whether the request carried an amount; a failed
            // message lookup leaves the layout's text.
            if(amount != null && amount.trim().length() != 0)
                selectAccountMsg.setText(BankMessages.getMessage("select.card.for.confirm.request.money"));
            else
                selectAccountMsg.setText(BankMessages.getMessage("select.card.for.confirm.request.money.with.amount"));
            }
            catch(Exception e){}
        }
        else
        {
            showAccountFragment();
            try
            {
            if(amount != null && amount.trim().length() != 0)
                selectAccountMsg.setText(BankMessages.getMessage("select.account.for.confirm.request.money"));
            else
                selectAccountMsg.setText(BankMessages.getMessage("select.account.for.confirm.request.money.with.amount"));
            }
            catch(Exception e){}
        }
        return true;
    }
    /**
     * Puts a new AccountInfoFragment in the source container and resets paymentFragment to a new
     * selector.
     */
    public void showAccountFragment()
    {
        paymentFragment = new ServiceSelectorFragment(switchListener);
        FragmentTransaction transaction = fragmentManagerCompat.beginTransaction();
        transaction.hide(paymentFragment);
        infoFragment = new AccountInfoFragment(false);
        transaction.replace(R.id.service_info_fragment_container, infoFragment);
        transaction.commit();
    }

    /**
     * Returns the trimmed mobile number, or "-" when it is missing or blank, the same placeholder
     * getIdentityOrText uses.
     */
    private String getMobileOrDash()
    {
        if (mobileNo == null || mobileNo.trim().length() == 0)
            return "-";
        else
            return mobileNo.trim();
    }


    /**
     * Gate for card-to-card. It requires a filled card field and an amount, a card of exactly 16
     * digits once dashes are removed, and first six digits accepted by AppConfig.isKeyValid, then
     * applies validateAmount. "1234-5678-9012-345" has 15 digits and is rejected. Each failure
     * shows one error dialog and returns false.
     */
    public boolean validateCard()
    {
        if (amount == null || amount.trim().length() == 0)
        {
            amount = amountInput.getText().toString().replace(",", "");
        }
        CustomDialog dialog;
        if (serviceInfoFragment.getCardNumber().length() == 0 || amount == null || amount.trim().length() == 0)
        {
            dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.fill_all_fields));
            dialog.setOkDismiss();
            dialog.show();
            return false;
        }
        String cardNumber = serviceInfoFragment.getCardNumber().replace("-", "");

        if (!PersianTextUtils.isDigitsOnly(cardNumber) || cardNumber.length() != 16)
        {
            dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.card_number_must_be_16_chars));
            dialog.setOkDismiss();
            dialog.show();
            return false;
        }
        else if (!AppConfig.isKeyValid(cardNumber.substring(0, 6)))
        {
            dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.src_card_does_not_belong_to_this_bank));
            dialog.setOkDismiss();
            dialog.show();
            return false;
        }
        else
            return validateAmount();

    }

    /**
     * The input is read only when no amount is held yet. Empty text and any value starting with
     * "0" are rejected, so both "0" and "0500" fail, and a rejected amount is dropped so that the
     * next call reads the input again. An accepted amount is kept, and later calls do not read the
     * input again.
     */
    public boolean validateAmount()
    {
        if (amount == null || amount.trim().length() == 0)
        {
            amount = amountInput.getText().toString().replace(",", "");
        }
        CustomDialog dialog;
        if (amount.length() < 1)
        {
            dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.insert_amount));
            dialog.setOkDismiss();
            dialog.show();
            return false;
        }
        else if (amount.startsWith("0"))
        {
            amount = null;
            dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.enteredAmountCantBeZero));
            dialog.setOkDismiss();
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Common exit for cancel and back. With nfcData set, it first starts Main_Activity with
     * FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above an existing Main_Activity, and
     * sets RESULT_OK.
     */
    public void finishWithResult()
    {
        if (nfcData != null)
        {
            Intent mainActivity = new Intent(this, Main_Activity.class);
            mainActivity.putExtra("checkInternetAvailability", true);
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivity);
            setResult(RESULT_OK);
            // Main_Activity is started; onPause must not start it a second time.
            nfcData = null;
        }
        finish();
    }

    @Override
    public void onBackPressed()
    {
        if (nfcData != null)
        {
            finishWithResult();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // onCreate builds every fragment again, so none is restored from the saved state: a
            // restored one would come back without its constructor's arguments.
            super.onCreate(null);

            contentFrame = new FrameLayout(this);
            rootLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_accept_request_money_transfer, contentFrame, false);
            contentFrame.addView(rootLayout, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            setContentView(contentFrame);

            initActionBar();
            initHelpIcon();

            cardToCardContainer = (LinearLayout) findViewById(R.id.card_toCard_container);
            expireDateInput = (EditText) findViewById(R.id.expireDate);
            cvv2Input = (EditText) findViewById(R.id.cvv2);

            // Extras keys are matched exactly, so the mobile number is read only from "mobileNO".
            Bundle bundle = getIntent().getExtras();
            String type = bundle != null ? bundle.getString("type") : null;
            String number = bundle != null ? bundle.getString("number") : null;
            amount = bundle != null ? bundle.getString("amount") : null;
            identityPayment = bundle != null ? bundle.getString("identityPayment") : null;
            bankName = bundle != null ? bundle.getString("bankName") : null;
            mobileNo = bundle != null ? bundle.getString("mobileNO") : null;
            // nfcData is static, so this replaces the shared value, with null when the intent
            // lacks the key.
            nfcData = bundle != null ? bundle.getString("nfcDataFromLogin") : null;
            // Only a non-blank identity is filtered through keepVisibleChars; a null or blank one
            // stays as it is, and the user is asked to type one.
            if (identityPayment != null && identityPayment.trim().length() > 0)
                identityPayment = PersianTextUtils.keepVisibleChars(identityPayment);

            // Without both type and number nothing can be shown, so the screen closes at once.
            if (type != null && number != null)
            {
                lastRequestType = type;
                onTypeSelected(type, number);
            }
            else
            {
                finishWithResult();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause()
    {
        // While nfcData is set, leaving this screen for good starts Main_Activity.
        if (nfcData != null && isFinishing())
        {
            // finishWithResult clears nfcData before it finishes, so this branch only sees
            // finishes that bypass it, and Main_Activity is started once either way.
            Intent mainActivity = new Intent(this, Main_Activity.class);
            mainActivity.putExtra("checkInternetAvailability", true);
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivity);
            setResult(RESULT_OK);
        }
        super.onPause();
    }
}
