package com.valvirix.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.BankMessages;
import com.valvirix.bts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bankserver.Ledger;

import static com.valvirix.view.AppDriver.shown;
import static com.valvirix.view.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Loan installments (by IBAN and inside the bank), loan information and insurance payment. */
@RunWith(RobolectricTestRunner.class)
public class LoanTest {

    private TestBank bank;
    private Activity main;
    private Ledger.Loan loan;
    private Ledger.Account account;

    @Before
    public void registeredUser() throws Exception {
        bank = TestBank.start();
        loan = bank.server.getLedger().loans.get("6100000000010");
        account = bank.server.getLedger().accounts.get("0101234567007");
        main = AppDriver.loggedIn(bank);
    }

    @After
    public void stopBank() {
        bank.close();
    }

    /** The next screen the app started, created and shown. */
    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the dialog the result screen shows. */
    private String resultText() throws Exception {
        bank.settle(5000);
        next(ResponseResult.class);
        return shown();
    }

    @Test
    public void installmentByIbanLowersTheLoansDebt() throws Exception {
        Facility_Installment screen = AppDriver.open(main, R.string.installment_payment_services, R.string.facility_installment, Facility_Installment.class);
        type(screen, R.id.ibanEditText, "370170000006100000000010");
        type(screen, R.id.price, "1500000");
        assertEquals("the amount is grouped after a whole IBAN", "1,500,000", ((TextView) screen.findViewById(R.id.price)).getText().toString());
        type(screen, R.id.PIN, "1234");
        screen.findViewById(R.id.button).performClick();

        assertTrue(resultText().startsWith("Loan payment to IBAN: IR370170000006100000000010"));
        assertEquals(19500000, loan.totalDebt);
        assertEquals(11, loan.paid);
        assertEquals(23500000, account.balance);
    }

    @Test
    public void installmentAskedFirstIsPaidOnTheSecondStep() throws Exception {
        // the first step Facility_Installment sends when the app runs password-free
        Facility_Installment screen = AppDriver.open(main, R.string.installment_payment_services, R.string.facility_installment, Facility_Installment.class);
        String key = com.com.isc.repository.AccountRepository.getAccountName(screen, "0101234567007");
        new ReportLauncher(screen).createReport(new String[]{"ln1", key, "370170000006100000000010", "1500000", "-"}, screen, true);
        bank.settle(5000);

        Facility_Installment_Step2 step2 = next(Facility_Installment_Step2.class);
        assertTrue(((TextView) step2.findViewById(R.id.message)).getText().toString().startsWith(
                "In order to accomplish fund transfer with amount 1,500,000 RLS from account 0101234567007 to Facility 6100000000010"));
        type(step2, R.id.PIN, "1234");
        step2.findViewById(R.id.btnSend).performClick();

        assertTrue(resultText().startsWith("Loan payment to IBAN: IR370170000006100000000010"));
        assertEquals(19500000, loan.totalDebt);
    }

    /** Asks for a loan of this bank on the inside-bank installment screen, with the account password. */
    private void askInsideBank(String loanNumber) {
        FacilityInstallmentInsideBank screen = AppDriver.open(main, R.string.installment_payment_services, R.string.facility_installment_inside_bank, FacilityInstallmentInsideBank.class);
        type(screen, R.id.ibanEditText, loanNumber);
        type(screen, R.id.editPassword, "1234");
        screen.findViewById(R.id.button).performClick();
    }

    @Test
    public void installmentInsideTheBankShowsTheLoanThenPaysItOnce() throws Exception {
        askInsideBank("6100000000010");
        bank.settle(5000);

        Facility_InstallmentInsideBankConfirmation confirm = next(Facility_InstallmentInsideBankConfirmation.class);
        assertEquals("Total debt : 21,000,000 " + BankMessages.getMessage("rial"),
                ((TextView) confirm.findViewById(R.id.message5)).getText().toString());
        type(confirm, R.id.account_amount, "1500000");
        type(confirm, R.id.account_password, "1234");
        confirm.findViewById(R.id.btn_ok).performClick();

        assertTrue(resultText().contains("successfully"));
        assertEquals(19500000, loan.totalDebt);
        assertEquals(23500000, account.balance);

        // the kept first step is used up: the same payment again is refused and changes nothing
        confirm.findViewById(R.id.btn_ok).performClick();
        assertEquals(BankMessages.getMessage("trn.no.step.one"), resultText());
        assertEquals(19500000, loan.totalDebt);
    }

    @Test
    public void installmentByIbanRefusesABadIbanAndAWrongPin() throws Exception {
        Facility_Installment screen = AppDriver.open(main, R.string.installment_payment_services, R.string.facility_installment, Facility_Installment.class);
        int sent = bank.smsSent();
        type(screen, R.id.ibanEditText, "380170000006100000000010");
        type(screen, R.id.price, "1500000");
        type(screen, R.id.PIN, "1234");
        screen.findViewById(R.id.button).performClick();
        assertEquals(screen.getString(R.string.iban_id_format_is_invalid), shown());
        assertEquals(sent, bank.smsSent());

        type(screen, R.id.ibanEditText, "370170000006100000000010");
        type(screen, R.id.PIN, "9999");
        screen.findViewById(R.id.button).performClick();
        assertEquals(BankMessages.getMessage("acc.invalid.pin"), resultText());
        assertEquals(21000000, loan.totalDebt);

        AccountRepository.resetAccounts(main);
        screen = AppDriver.open(main, R.string.installment_payment_services, R.string.facility_installment, Facility_Installment.class);
        type(screen, R.id.ibanEditText, "370170000006100000000010");
        type(screen, R.id.price, "1500000");
        type(screen, R.id.PIN, "1234");
        screen.findViewById(R.id.button).performClick();
        assertEquals(screen.getString(R.string.noaccount), shown());
    }

    @Test
    public void installmentInsideTheBankMustBeBelowTheTotalDebt() throws Exception {
        askInsideBank("6100000000010");
        bank.settle(5000);

        Facility_InstallmentInsideBankConfirmation confirm = next(Facility_InstallmentInsideBankConfirmation.class);
        int sent = bank.smsSent();
        type(confirm, R.id.account_amount, "21000000");
        type(confirm, R.id.account_password, "1234");
        confirm.findViewById(R.id.btn_ok).performClick();
        assertEquals(confirm.getString(R.string.enteredAmountShouldBeSmallerTotalDebt), shown());
        assertEquals(sent, bank.smsSent());
    }

    @Test
    public void unknownLoanNumberShowsItsText() throws Exception {
        askInsideBank("6200000000011");

        assertEquals(BankMessages.getMessage("lon.invalid.id"), resultText());
    }

    @Test
    public void loanInformationShowsTheLedgersFigures() throws Exception {
        ReceiveLoan screen = AppDriver.open(main, R.string.installment_payment_services, R.string.receive_loan, ReceiveLoan.class);
        type(screen, R.id.tashilatEditText, "6100000000010");
        type(screen, R.id.editPassword, "1234");
        screen.findViewById(R.id.button).performClick();

        String text = resultText();
        assertTrue(text, text.contains("Installment Number: 6100000000010"));
        assertTrue(text, text.contains("Current Installment amount: 1,500,000 rials"));
        assertTrue(text, text.contains("No. of Delayed Installments: 1"));
        assertTrue(text, text.contains("Installment Total Debt Amount: 21,000,000 rials"));
    }

    /** The insurance entry asks the bank for the insurance types; the answer opens the screen. */
    private InsuranceActivity insuranceScreen(String id, String amount) throws Exception {
        Activity group = AppDriver.open(main, R.string.installment_payment_services);
        AppDriver.tap(group, group.getString(R.string.insurance_payment));
        bank.settle(5000);
        InsuranceActivity screen = next(InsuranceActivity.class);
        type(screen, R.id.insurance_id, id);
        type(screen, R.id.insurance_amount, amount);
        type(screen, R.id.account_pin, "1234");
        return screen;
    }

    @Test
    public void insurancePremiumIsPaidFromTheAccount() throws Exception {
        InsuranceActivity screen = insuranceScreen("5566778899", "300000");
        Spinner types = screen.findViewById(R.id.insurance_code_list);
        assertEquals(2, types.getCount());
        assertEquals("Car insurance", types.getSelectedItem().toString());
        screen.findViewById(R.id.insurance_pay_btn).performClick();

        String text = resultText();
        assertTrue(text, text.startsWith("Car insurance insurance payment for insurance ID 5566778899 from account no. 0101234567007"));
        assertEquals(24700000, account.balance);
    }

    @Test
    public void insurancePaymentNeedsTheListAndAKnownId() throws Exception {
        java.util.Map<String, String> types = new java.util.LinkedHashMap<>(bank.server.getLedger().insurances);
        bank.server.getLedger().insurances.clear();
        InsuranceActivity screen = insuranceScreen("5566778899", "300000");
        screen.findViewById(R.id.insurance_pay_btn).performClick();
        assertEquals(screen.getString(R.string.empty_insurance_list_error_message), shown());

        bank.server.getLedger().insurances.putAll(types);
        screen = insuranceScreen("1111111111", "300000");
        screen.findViewById(R.id.insurance_pay_btn).performClick();
        assertEquals(BankMessages.getMessage("invalid.insurance.id"), resultText());
        assertEquals(25000000, account.balance);
    }
}
