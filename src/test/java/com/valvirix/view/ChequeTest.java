package com.valvirix.view;

import android.app.Activity;
import android.app.Application;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.com.isc.util.BankMessages;
import com.valvirix.bts.R;
import com.valvirix.jalali.PersianDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.valvirix.view.AppDriver.answer;
import static com.valvirix.view.AppDriver.shown;
import static com.valvirix.view.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cheque inquiry, registration, cheque book, cheque date, Sayad inquiry and moving cheque services to this SIM from the cheque menu. */
@RunWith(RobolectricTestRunner.class)
public class ChequeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity chequeMenu(TestBank bank) throws Exception {
        return AppDriver.open(AppDriver.loggedIn(bank), R.string.chequeServices);
    }

    private String inquire(TestBank bank, Activity inquiry, String number) throws Exception {
        type(inquiry, R.id.edtChequeNumber, number);
        type(inquiry, R.id.edtPassword, AppDriver.ACCOUNT_PIN);
        inquiry.findViewById(R.id.buttonSend).performClick();
        return answer(bank);
    }

    private static String firstLine(String key) {
        return BankMessages.getMessage(key).split("\r\n")[0];
    }

    @Test
    public void inquiryShowsEachLedgerChequeStateInItsOwnText() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity inquiry = AppDriver.open(chequeMenu(bank), R.string.chequeInquiry);
            String paid = inquire(bank, inquiry, "1000001");
            assertTrue(paid, paid.startsWith(firstLine("chq.passed")) && paid.contains("5,000,000"));
            String[][] states = {{"1000002", "chq.rejected"}, {"1000003", "chq.undelivered"},
                    {"1000004", "chq.blocked"}, {"1000005", "chq.returned"}};
            for (String[] state : states) {
                String text = inquire(bank, inquiry, state[0]);
                assertTrue(text, text.startsWith(firstLine(state[1])) && text.contains("Cheque no.: " + state[0]));
            }
        }
    }

    @Test
    public void registeredChequeIsThenFoundByInquiry() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity menu = chequeMenu(bank);
            Activity inquiry = AppDriver.open(menu, R.string.chequeInquiry);
            String before = inquire(bank, inquiry, "1000010");
            assertTrue(before, before.startsWith("The cheque number 1000010 is invalid"));

            Activity registration = AppDriver.open(menu, R.string.chequeRegistration);
            type(registration, R.id.edtChequeNumber, "1000010");
            type(registration, R.id.edtPassword, AppDriver.ACCOUNT_PIN);
            type(registration, R.id.edtPrice, "4500000");
            ((CheckBox) registration.findViewById(R.id.cheque_amount_confirmation)).setChecked(true);
            registration.findViewById(R.id.buttonSend).performClick();
            String registered = answer(bank);
            assertTrue(registered, registered.startsWith("Cheque amount announced successfully") && registered.contains("4,500,000"));

            String after = inquire(bank, inquiry, "1000010");
            assertTrue(after, after.startsWith(firstLine("chq.undelivered")) && after.contains("Cheque no.: 1000010"));
        }
    }

    @Test
    public void malformedChequeNumbersAreRefusedBeforeSending() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity menu = chequeMenu(bank);
            int sent = bank.smsSent();
            Activity inquiry = AppDriver.open(menu, R.string.chequeInquiry);
            type(inquiry, R.id.edtPassword, AppDriver.ACCOUNT_PIN);
            inquiry.findViewById(R.id.buttonSend).performClick();
            assertEquals(app.getString(R.string.enterChequeNumber), shown());

            Activity sayad = AppDriver.open(menu, R.string.SayadInquiry);
            type(sayad, R.id.sayad_id, "123456789012");
            sayad.findViewById(R.id.sayad_button_send).performClick();
            assertEquals(app.getString(R.string.sayad_id_lenght_error_message), shown());

            bank.settle(500);
            assertEquals(sent, bank.smsSent());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void chequeBookInfoShowsTheBookOfACheque() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity info = AppDriver.open(chequeMenu(bank), R.string.cheque_bill_info);
            String text = inquire(bank, info, "1000007");
            assertTrue(text, text.startsWith("Your checkbook info") && text.contains("First Cheque No 1000001")
                    && text.contains("Last Cheque No 1000025"));
        }
    }

    @Test
    public void sayadInquiryShowsTheStateOfTheChequeWithThatId() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity sayad = AppDriver.open(chequeMenu(bank), R.string.SayadInquiry);
            type(sayad, R.id.sayad_id, "1402000000100002");
            sayad.findViewById(R.id.sayad_button_send).performClick();
            String text = answer(bank);
            assertTrue(text, text.startsWith(firstLine("chq.rejected")) && text.contains("7,500,000"));
        }
    }

    @Test
    public void chequeDateIsTakenInThePersianCalendarForALaterDayOnly() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity date = AppDriver.open(chequeMenu(bank), R.string.chequeDate);
            int year = Integer.parseInt(PersianDateFormat.currentDate().split("/")[0]);
            Object shownBefore = ShadowAlertDialog.getLatestAlertDialog();
            type(date, R.id.edtDate1, String.valueOf(year + 1));
            assertSame("next year is typed without a complaint", shownBefore, ShadowAlertDialog.getLatestAlertDialog());
            String past = dated(bank, date, year - 1);
            assertTrue(past, past.startsWith(BankMessages.getMessage("cht.date.should.be.grater.than.today")));
            String later = dated(bank, date, year + 1);
            assertTrue(later, later.startsWith(BankMessages.getMessage("chd")));
        }
    }

    @Test
    public void chequeServicesAnswerToThisSimOnceMovedHere() throws Exception {
        try (TestBank bank = TestBank.start()) {
            // the former SIM's account came to this SIM (rep) before the app fetched its accounts
            bank.server.serve("09121111111", "rep 0107777777006 2468");
            Activity menu = chequeMenu(bank);
            Activity inquiry = AppDriver.open(menu, R.string.chequeInquiry);
            Spinner accounts = inquiry.findViewById(R.id.spinnerAccountCode);
            accounts.setSelection(1);
            assertEquals("0107777777006", accounts.getSelectedItem().toString());
            type(inquiry, R.id.edtChequeNumber, "2000001");
            type(inquiry, R.id.edtPassword, "2468");
            inquiry.findViewById(R.id.buttonSend).performClick();
            assertEquals(BankMessages.getMessage("acc.regbyanother", new String[]{"09124444444"}), answer(bank));

            Activity move = AppDriver.open(menu, R.string.transferChequeToCurrentSimHeader);
            type(move, R.id.edtAccountNumber, "0107777777006");
            type(move, R.id.edtPassword, "2468");
            move.findViewById(R.id.buttonSend).performClick();
            assertEquals(BankMessages.getMessage("mobilenochange"), answer(bank));

            inquiry.findViewById(R.id.buttonSend).performClick();
            String paid = answer(bank);
            assertTrue(paid, paid.startsWith(firstLine("chq.passed")) && paid.contains("1,500,000"));
        }
    }

    private String dated(TestBank bank, Activity date, int year) throws Exception {
        type(date, R.id.edtChequeNumber, "1000003");
        type(date, R.id.edtPrice, "2000000");
        type(date, R.id.edtDate1, String.valueOf(year));
        type(date, R.id.edtDate2, "01");
        type(date, R.id.edtDate3, "15");
        date.findViewById(R.id.buttonSend).performClick();
        return answer(bank);
    }

}
