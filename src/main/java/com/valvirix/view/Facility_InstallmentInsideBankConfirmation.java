/*
 * Shows a confirmation screen for paying a facility installment from inside the bank. onCreate
 * reads a string array extra named "message" whose positions fill the facility fields, maps the
 * facility number's two-digit prefix to a type label, and sets texts and visibility from the
 * AppConfig bank flags and from whether the record is an annual loan fee. The amount input gets a
 * comma-grouping watcher. Confirm validates the password and amount against the total debt, passes
 * a parameter array starting with "il2" to ReportLauncher.createReport, then calls clearInterLoan.
 * Cancel calls clearInterLoan and finishes. A help overlay stacked on the root FrameLayout is
 * opened by the help icon and closed by tapping it or pressing Back.
 */
package com.valvirix.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.menu.AppConfig;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

/**
 * Screen state lives in the fields at the bottom of the class. onCreate fills them, and the
 * watcher and click listeners read them later, so their values at click time are whatever onCreate
 * and typing left.
 */
public class Facility_InstallmentInsideBankConfirmation extends BaseActivity {

    /**
     * Root view that holds both the inflated screen and, while help is shown, the overlay on top
     * of it, so the overlay can be attached and removed without touching the main layout.
     */
    private FrameLayout contentFrame;
    private LinearLayout helpOverlay;
    /**
     * True only while the overlay is attached. onKeyDown checks it so Back closes the overlay
     * instead of leaving the screen.
     */
    private boolean helpShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentFrame = new FrameLayout(this);
        // The layout is inflated against contentFrame with attachToRoot false so it gets
        // FrameLayout params, and is then added explicitly; index -1 appends it as the last child.
        RelativeLayout mainLayout = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.activity_facility_confirm, contentFrame, false);
        contentFrame.addView(mainLayout, -1);
        setContentView(contentFrame);

        // Both helpers use findViewById, so they must run after setContentView.
        initActionBar();
        setupHelpIcon();

        Intent i = getIntent();
        Bundle extras = i.getExtras();
        // Array layout: 0 facility number, 1 installment amount, 2 date, 3 count, 4 total debt, 5
        // account number, 6 customer name, 7 last date if present, and 8 to 11 the Saderat
        // installment and fine totals when the array is longer than eight.
        String[] messages = i.getStringArrayExtra("message");
        if (extras != null) {
            int size = messages.length;
            this.tashilatNo = messages[0];
            this.amount = messages[1];
            this.facilityDate = messages[2];
            this.facilityCount = messages[3];
            this.totalDebt = messages[4];
            this.accountNumber = messages[5];
            this.customerName = messages[6];
            // With seven entries lastDate stays null, and the last-date view is then never made
            // visible.
            if (messages.length>7)
                this.lastDate = messages[7];
            if (messages.length>8){
                this.totalInstallments = messages[8];
                this.paidInstallments = messages[9];
                this.debtAndFineBalance = messages[10];
                this.paidInstallmentAndFines = messages[11];
            }

        }

        this.message1View = (TextView) findViewById(R.id.message1);
        this.message2View = (TextView) findViewById(R.id.message2);
        this.message3View = (TextView) findViewById(R.id.message3);
        this.message4View = (TextView) findViewById(R.id.message4);
        this.message5View = (TextView) findViewById(R.id.message5);
        this.customerNameView = (TextView) findViewById(R.id.message6);
        this.facilityTypeView = (TextView) findViewById(R.id.message7);
        this.totalInstallmentsView = (TextView) findViewById(R.id.message8);
        this.paidInstallmentsView = (TextView) findViewById(R.id.message9);
        this.debtAndFineView = (TextView) findViewById(R.id.message10);
        this.paidInstallmentAndFinesView = (TextView) findViewById(R.id.message11);

        this.lastDateView = (TextView) findViewById(R.id.facilityLastDate);
        this.amountLabelView = (TextView) findViewById(R.id.amount_Label);
        this.confirmButton = (Button) findViewById(R.id.btn_ok);
        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        this.amountInput = (EditText) findViewById(R.id.account_amount);
        this.passwordInput = (EditText) findViewById(R.id.account_password);

        // Prefixes are distinct, so at most one branch matches. An unmatched prefix leaves the
        // label empty, and the type line shows only its caption and colon.
        String tashilat = "";
        if (this.tashilatNo.startsWith("61")) {
            tashilat = "قرض الحسنه";
        }
        if (this.tashilatNo.startsWith("62")) {
            tashilat = "جعاله";
        }
        if (this.tashilatNo.startsWith("63")) {
            tashilat = "فروش اقساطی";
        }
        if (this.tashilatNo.startsWith("64")) {
            tashilat = "اجاره به شرط تملیک";
        }
        if (this.tashilatNo.startsWith("68")) {
            tashilat = "مرابحه";
        }
        if (this.tashilatNo.startsWith("66")){
            tashilat = "مشارکت مدنی";
        }


        // An annual fee is recognised by a zero amount, a non-zero debt and a date whose digits
        // are all zero. For example, "0000/00/00" becomes "00000000", which parses to 0.
        if(amount.trim().equals("0") && !totalDebt.equals("0") && Integer.valueOf(facilityDate.replaceAll("/","")) == 0)
            isAnnualLoanFee = true;

        // In this case no watcher is attached and the confirm handler takes the amount from
        // totalDebt instead of the hidden field.
        if(AppConfig.isSaderat() && isAnnualLoanFee){
            amountLabelView.setVisibility(View.GONE);
            amountInput.setVisibility(View.GONE);
        }else{
            // Thousands separators are inserted while typing. Calling setText inside onTextChanged
            // re-enters this watcher. The re-entry stops because formatted text always has a comma
            // fourth from the end, so the check below skips it. For example, "1,2345" is
            // reformatted to "12,345", and on re-entry ",345" starts with a comma. An edit before
            // the end is regrouped too.
            amountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Returning early keeps an emptied field from being processed, for example
                    // after the user deletes every digit.
                    if (amountInput.getText().length() == 0)
                        return;

                    String text = amountInput.getText().toString();

                    // A shorter text than last time means a deletion, which clears the
                    // isFormattingAmount latch so regrouping resumes.
                    if (text.length() < previousAmountText.length())
                        isFormattingAmount = false;

                    previousAmountText = text;

                    // Three characters or fewer never need a separator.
                    if (text.length() > 3) {

                        // i + i2 is the end of the changed span. If it falls before the end of the
                        // text, the edit was in the middle, so the text is regrouped even when its
                        // tail already looks grouped.
                        if (!text.substring(text.length() - 4).startsWith(",") || i + i2 < charSequence.length()) {

                            if (isFormattingAmount == false) {

                                // Old commas are stripped so grouping always restarts from the
                                // plain digit string.
                                String s = text.replaceAll(",", "");

                                int length = s.length();
                                String replaceString = "";

                                int k = 0;

                                // walk digits from the right, inserting a comma every three
                                while (length > 0) {
                                    k++;
                                    String str = s.substring(length - 1, length);
                                    replaceString = str + replaceString;
                                    // k equals the string length only at the leftmost character,
                                    // so no comma is put in front of it. Tracing "1234567": commas
                                    // are added at k=3 and k=6, giving "1,234,567".
                                    if (!(s.length() == k))
                                        if (k % 3 == 0 && PersianTextUtils.isDigitsOnly(s.substring(length - 1, length)))
                                            replaceString = "," + replaceString;
                                    length = length - 1;
                                }

                                // k counts the characters without commas. Exactly nine sets the
                                // latch, so the next changes are not regrouped until a deletion
                                // shortens the text.
                                if (k == 9)
                                    isFormattingAmount = true;
                                else
                                    isFormattingAmount = false;

                                amountInput.setText(replaceString.toString());
                                // The cursor goes to the end after setText so the next typed digit
                                // is appended rather than inserted at the start.
                                amountInput.setSelection(amountInput.getText().length());
                            }
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        String facilityTypeMessage = getString(R.string.facility_type) + " : " + tashilat ;
        String customerNameMessage = getString(R.string.customer_name) + " : " + this.customerName;
        String tashilatMessage = getString(R.string.tashilat_no) + " : " + tashilatNo;


        // Only the fee line is shown. The installment amount, date, count and debt lines are
        // hidden, and the last-date view is left as the layout defines it.
        if(isAnnualLoanFee){
            message2View.setText(getString(R.string.annual_loan_fee) + " : " + totalDebt);
            message3View.setVisibility(View.GONE);
            message4View.setVisibility(View.GONE);
            message5View.setVisibility(View.GONE);
        }else {

            // Saderat uses the each-installment caption. All other banks use the
            // current-installment caption.
            String amountMessage = ((AppConfig.isSaderat()) ? getString(R.string.each_installment_amount) : getString(R.string.mablagh_ghest_jari)) + " : " + amount + " " + BankMessages.getMessage("rial");
            //درصورتی که تسهیلات مشارکت مدنی باشد این فیلد را تغییر دهیم
            if (tashilatNo.startsWith("66")){
                amountMessage = getString(R.string.mablagh_marhale_jari) + " : " + amount + " " + BankMessages.getMessage("rial");
                // message2View is hidden for prefix 66 even though its text is still set further
                // down.
                message2View.setVisibility(View.GONE);
            }

            // Stage wording is used for prefix 66 and facility wording for the others.
            if(lastDate != null){
                lastDateView.setVisibility(View.VISIBLE);
                if(tashilatNo.startsWith("66")){
                    lastDateView.setText(getString(R.string.facility_stage_Last_Date) + " : " + lastDate);
                }else{
                    lastDateView.setText(getString(R.string.facilityLastDate) + " : " + lastDate);
                }
            }

            // Caption priority: Ayandeh or Noor first, then Saderat, otherwise the default
            // facility-date caption.
            String facilityDateMessage = ((AppConfig.isAyandeh() || AppConfig.isNoor()) ? getString(R.string.facility_date_ayandeh) : AppConfig.isSaderat() ? getString(R.string.first_unpaid_facility_date) : getString(R.string.facility_date)) + " : " + this.facilityDate;
            //تاریخ مرحله برای تسهیلات مشارکت مدنی
            if (tashilatNo.startsWith("66"))
                facilityDateMessage = (getString(R.string.stage_date) + " : " + this.facilityDate);


            String countDateMessage = getString(R.string.count_back_facility) + " : " + this.facilityCount;
            if (tashilatNo.startsWith("66"))
                countDateMessage = (getString(R.string.count_back_stage) + " : " + this.facilityCount);

            // The rial suffix is appended to the debt as received, so the debt keeps any commas it
            // came with.
            String totalDebtMessage = ((AppConfig.isSaderat()) ? getString(R.string.loan_total_debt_amount) : getString(R.string.mablagh_bedehi)) + " : " + totalDebt + " " + BankMessages.getMessage("rial");
            if (tashilatNo.startsWith("66"))
                totalDebtMessage = (getString(R.string.current_stage_remained_debt) + " : " + totalDebt + " " + BankMessages.getMessage("rial"));

            message2View.setText(amountMessage);
            message3View.setText(facilityDateMessage);
            message4View.setText(countDateMessage);
            message5View.setText(totalDebtMessage);
        }
        this.facilityTypeView.setText(facilityTypeMessage);
        this.customerNameView.setText(customerNameMessage);
        this.message1View.setText(tashilatMessage);

        // Cancel clears the same stored data the confirm path clears before closing the screen.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KdmDatabaseHelper kdmDb = new KdmDatabaseHelper(getApplicationContext());
                kdmDb.clearInterLoan();
                kdmDb.close();
                finish();

            }
        });

        facilityTypeView.setVisibility(View.VISIBLE);
        customerNameView.setVisibility(View.VISIBLE);

        // Only Saderat shows the installment counters. Prefix 66 uses stage captions and hides the
        // debt and fine balances, while other prefixes show all four views.
        if(AppConfig.isSaderat()){
            totalInstallmentsView.setVisibility(View.VISIBLE);
            paidInstallmentsView.setVisibility(View.VISIBLE);
            if (tashilatNo.startsWith("66")){
                totalInstallmentsView.setText(getString(R.string.total_stages) + " : " + totalInstallments);
                paidInstallmentsView.setText(getString(R.string.number_of_paid_stages) + " : " + paidInstallments);
            }else{
                totalInstallmentsView.setText(getString(R.string.total_installments) + " : " + totalInstallments);
                paidInstallmentsView.setText(getString(R.string.number_of_paid_installment) + " : " + paidInstallments);
            }
            if (!tashilatNo.startsWith("66")){
                debtAndFineView.setVisibility(View.VISIBLE);
                debtAndFineView.setText(getString(R.string.debt_and_fine_balance_yet) + " : " + debtAndFineBalance);
                paidInstallmentAndFinesView.setVisibility(View.VISIBLE);
                paidInstallmentAndFinesView.setText(getString(R.string.paid_installment_and_fines_yet) + " : " + paidInstallmentAndFines);
            }else{
                debtAndFineView.setVisibility(View.GONE);
                paidInstallmentAndFinesView.setVisibility(View.GONE);
            }
        } else{
            // Other banks hide all four Saderat-only views regardless of the facility prefix.
            totalInstallmentsView.setVisibility(View.GONE);
            paidInstallmentsView.setVisibility(View.GONE);
            debtAndFineView.setVisibility(View.GONE);
            paidInstallmentAndFinesView.setVisibility(View.GONE);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String amount;
                // The debt is copied into a local so the annual-fee branch can replace what is
                // sent without changing totalDebt.
                String debt = totalDebt;
                // Annual fee on Saderat: the whole fee in totalDebt is paid and no amount is
                // entered. The debt sent as the last request parameter is replaced here, while
                // totalDebt keeps its value. The on-screen text was already built from it.
                if(AppConfig.isSaderat() && isAnnualLoanFee) {
                    amount = totalDebt.replaceAll(",", "");
                    debt = "999999999";
                }else {
                    // Both fields must be non-empty before any number is parsed from the amount.
                    if (passwordInput.getText().length() == 0
                            || amountInput.getText().length() == 0) {
                        CustomDialog d = new CustomDialog(
                                Facility_InstallmentInsideBankConfirmation.this,
                                getString(R.string.error), getString(R.string.fill_all_fields));
                        d.setOkDismiss();
                        d.show();
                        return;
                    }

                    amount = amountInput.getText().toString().replaceAll(",", "");

                    // Commas are removed before parsing, so "12,345" is compared as 12345.
                    if (Long.parseLong(amount) == 0) {
                        CustomDialog d = new CustomDialog(Facility_InstallmentInsideBankConfirmation.this, getString(R.string.error), getString(R.string.enteredAmountCantBeZero));
                        d.setOkDismiss();
                        d.show();
                        return;
                    }

                    // Prefix 66 lets the payment equal the remaining stage debt. Other types must
                    // pay strictly less. With a debt of "1,000,000", an amount of 1000000 passes
                    // for 66 and is rejected otherwise.
                    if (tashilatNo.startsWith("66")){
                        if (Long.parseLong(amount) > Long.parseLong(PersianTextUtils.removeCommas(totalDebt))) {
                            CustomDialog alert = new CustomDialog(Facility_InstallmentInsideBankConfirmation.this,
                                    getString(R.string.error), getString(R.string.enteredAmountShouldBeSmallerOrEqualTotalDebt));
                            alert.setOkDismiss();
                            alert.show();
                            return;
                        }

                    }
                    else{
                        if (Long.parseLong(amount) >= Long.parseLong(PersianTextUtils.removeCommas(totalDebt))) {
                            CustomDialog alert = new CustomDialog(Facility_InstallmentInsideBankConfirmation.this,
                                    getString(R.string.error), getString(R.string.enteredAmountShouldBeSmallerTotalDebt));
                            alert.setOkDismiss();
                            alert.show();
                            return;
                        }
                    }

                }

                // The password must be exactly four characters. On the annual-fee path this is the
                // only check, so an empty password is rejected here.
                if (passwordInput.getText().length() != 4) {
                    CustomDialog d = new CustomDialog(
                            Facility_InstallmentInsideBankConfirmation.this,
                            getString(R.string.error),
                            getString(R.string.passlenghtfa));
                    d.setOkDismiss();
                    d.show();
                    return;
                }

                ReportLauncher reportLauncher = new ReportLauncher(Facility_InstallmentInsideBankConfirmation.this);

                // The request below is built from the local amount, not from this field.
                Facility_InstallmentInsideBankConfirmation.this.amount = PersianTextUtils.removeCommas(Facility_InstallmentInsideBankConfirmation.this.amount);

                String pass = passwordInput.getText().toString();

                // The account number from array index 5 is resolved to the account name the
                // request carries.
                String accountName = AccountRepository.getAccountName(Facility_InstallmentInsideBankConfirmation.this,accountNumber);

                String plainDebt = PersianTextUtils.removeCommas(debt);

                // Parameter order: operation code, account name, facility number, password,
                // amount, debt without commas.
                String[] paramValues = {"il2", accountName,
                        tashilatNo, pass, amount, plainDebt};

                // clearInterLoan runs after createReport returns, on every confirm that passes
                // validation.
                reportLauncher.setUseBanner(true);
                reportLauncher.createReport(paramValues, Facility_InstallmentInsideBankConfirmation.this, true);

                //clear db
                KdmDatabaseHelper kdmDb = new KdmDatabaseHelper(getApplicationContext());
                kdmDb.clearInterLoan();
                kdmDb.close();
            }

        });
    }

    /**
     * Sets the header title, enables the back control and disables the options control.
     */
    private void initActionBar(){
        actionBar = (ActionBar) findViewById(R.id.view);
        actionBar.setHeaderText(this.getString(R.string.facility_installment_inside_bank_confirmation));
        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);
        actionBar.setOptionState(false);
    }

    /**
     * Each icon tap inflates a new overlay and stores it in helpOverlay. Tapping the overlay
     * removes that instance and clears helpShown.
     */
    private void setupHelpIcon() {
        ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpShown = true;
                helpOverlay = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.help_installment_step2, contentFrame, false);
                contentFrame.addView(helpOverlay, -1);
                helpOverlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentFrame.removeView(helpOverlay);
                        helpShown = false;
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While help is shown, Back removes the overlay and returns without calling
        // super.onKeyDown for this press.
        if (keyCode == KeyEvent.KEYCODE_BACK && helpShown) {
            contentFrame.removeView(helpOverlay);
            helpShown = false;
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private ActionBar actionBar;
    private String totalInstallments, paidInstallments, debtAndFineBalance, paidInstallmentAndFines;
    private TextView totalInstallmentsView, paidInstallmentsView, debtAndFineView, paidInstallmentAndFinesView;
    TextView customerNameView;
    TextView facilityTypeView;
    TextView lastDateView, amountLabelView;
    Button confirmButton;
    EditText amountInput, passwordInput;
    String customerName;
    String tashilatNo;
    TextView message1View;
    String amount;
    TextView message2View;
    String facilityDate;
    TextView message3View;
    String facilityCount;
    TextView message4View;
    String totalDebt;
    TextView message5View;
    String accountNumber;
    String lastDate;
    final Context activityContext = this;
    /**
     * isFormattingAmount is the watcher's latch set at nine characters. isAnnualLoanFee is set
     * once in onCreate and read by the confirm handler.
     */
    private boolean isFormattingAmount = false,  isAnnualLoanFee = false;
    /**
     * The text seen on the previous watcher call. Comparing its length tells deletions apart from
     * insertions.
     */
    private String previousAmountText = "";
}
