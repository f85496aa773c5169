package com.valvirix.view;

import android.app.Activity;
import android.app.Application;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.util.AppPreferences;
import com.com.isc.util.BankMessages;
import com.valvirix.bts.R;
import com.valvirix.view.appearance.FontSize;
import com.valvirix.view.appearance.Theme;
import com.valvirix.view.appearance.ThemeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.valvirix.view.InboxNotificationsTest.answerShown;
import static com.valvirix.view.InboxNotificationsTest.askBalance;
import static com.valvirix.view.AppDriver.shown;
import static com.valvirix.view.InboxNotificationsTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Settings, appearance, about, blocking all services, the ATM withdrawal permit. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** A card of the ledger's customer 09121111111 whose PIN2 has the five digits the screens ask. */
    private static final String CARD = "6276481111333305";
    private static final String CARD_PIN2 = "54321";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aThemeAndFontSizeChosenApplyToTheNextScreen() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity main = AppDriver.loggedIn(bank);
            Activity settings = AppDriver.open(main, R.string.settings);
            Activity changer = AppDriver.open(settings, R.string.theme);
            Theme chosen = ThemeHelper.getTheme(app) == Theme.Blue ? Theme.Cyan : Theme.Blue;
            select((Spinner) changer.findViewById(R.id.themeSpinner), chosen.ordinal());
            select((Spinner) changer.findViewById(R.id.fontSizeSpinner), FontSize.Large.ordinal());
            changer.findViewById(R.id.okBtn).performClick();
            main = AppDriver.next(changer);
            assertTrue(main instanceof Main_Activity);

            Activity about = AppDriver.open(main, R.string.aboutApplication);
            TypedValue primary = new TypedValue();
            about.getTheme().resolveAttribute(android.R.attr.colorPrimary, primary, true);
            TypedArray style = app.obtainStyledAttributes(chosen.getThemeResId(), new int[]{android.R.attr.colorPrimary});
            assertEquals(style.getColor(0, 0), primary.data);
            TypedArray large = app.obtainStyledAttributes(R.style.FontSize_Large, new int[]{R.attr.font_medium});
            assertEquals(large.getDimension(0, 0), ((TextView) about.findViewById(R.id.version)).getTextSize(), 0.01);
        }
    }

    @Test
    public void farsiChosenIsKeptAndRebuildsTheMainScreenInPersian() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity main = AppDriver.loggedIn(bank);
            Activity settings = AppDriver.open(main, R.string.settings);
            AppDriver.tap(settings, settings.getString(R.string.language));
            ShadowDialog.getLatestDialog().findViewById(R.id.farsi).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.OKBtn).performClick();
            assertEquals("fa", AppPreferences.getLanguage(app));
            Activity rebuilt = AppDriver.next(settings);
            assertEquals(Main_Activity.class, rebuilt.getClass());
            assertNotNull(AppDriver.find(rebuilt.getWindow().getDecorView(), "تنظیمات"));
        }
    }

    @Test
    public void aboutShowsTheVersionOfThePackage() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity about = AppDriver.open(AppDriver.loggedIn(bank), R.string.aboutApplication);
            String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            assertEquals(app.getString(R.string.about_version) + "  " + version,
                    ((TextView) about.findViewById(R.id.version)).getText().toString());
        }
    }

    @Test
    public void switchingToInternetAndBackToSmsSendsTheNextRequestBySms() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity main = AppDriver.loggedIn(bank);
            Activity settings = AppDriver.open(main, R.string.settings);
            Activity connection = AppDriver.open(settings, R.string.smsCenter);
            connection.findViewById(R.id.gprs).performClick();
            connection.findViewById(R.id.btnSend).performClick();
            assertEquals(app.getString(R.string.connection_type_changed_gprs, app.getString(R.string.gprs)), shown());
            ShadowDialog.getLatestDialog().findViewById(R.id.OKBtn).performClick();
            bank.settle(5000);
            assertEquals(2, AppPreferences.getConnectionType(app));
            answerShown(app);

            connection = AppDriver.open(settings, R.string.smsCenter);
            assertTrue(((RadioButton) connection.findViewById(R.id.gprs)).isChecked());
            connection.findViewById(R.id.sms).performClick();
            connection.findViewById(R.id.btnSend).performClick();
            assertEquals(app.getString(R.string.connection_type_changed_to, app.getString(R.string.sms)), shown());
            assertEquals(1, AppPreferences.getConnectionType(app));

            int before = bank.smsSent();
            askBalance(bank, main);
            assertTrue(answerShown(app).contains("25,000,000"));
            assertTrue(bank.smsSent() > before);
        }
    }

    @Test
    public void blockingAllServicesMakesTheBankRefuseUntilTheBranchUnblocks() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity main = AppDriver.loggedIn(bank);
            Activity block = AppDriver.open(AppDriver.open(main, R.string.otherServices), R.string.block_all_services);
            ((TextView) block.findViewById(R.id.etCardNumber)).setText(CARD);
            ((TextView) block.findViewById(R.id.etPin)).setText(CARD_PIN2);
            block.findViewById(R.id.btSend).performClick();
            bank.settle(5000);
            assertEquals(BankMessages.getMessage("dfs.a"), answerShown(app));

            askBalance(bank, main);
            assertEquals(BankMessages.getMessage("noservice.disabled"), answerShown(app));

            bank.server.unblockServices("09121111111");
            askBalance(bank, main);
            assertTrue(answerShown(app).contains("25,000,000"));
        }
    }

    @Test
    public void aWithdrawalPermitIsIssuedForAWholeAmount() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity main = AppDriver.loggedIn(bank);
            Activity wpa = AppDriver.open(AppDriver.open(main, R.string.cardServices), R.string.withdrawal_permit_from_atm);
            ((TextView) wpa.findViewById(R.id.cardNoforWithdrawalFrom)).setText(CARD);
            ((TextView) wpa.findViewById(R.id.card2ndPin)).setText(CARD_PIN2);
            ((TextView) wpa.findViewById(R.id.transferAmount)).setText("120000");
            ((TextView) wpa.findViewById(R.id.mobileNoInputforWithdrawal)).setText("09121111111");
            wpa.findViewById(R.id.buttonSendWithdrawal).performClick();
            assertEquals(app.getString(R.string.wpa_invalid_amount), shown());

            ((TextView) wpa.findViewById(R.id.transferAmount)).setText("500000");
            wpa.findViewById(R.id.buttonSendWithdrawal).performClick();
            bank.settle(5000);
            String permit = answerShown(app);
            assertTrue(permit, permit.contains(CARD) && permit.contains("500,000"));

            // another customer's card is refused
            ((TextView) wpa.findViewById(R.id.cardNoforWithdrawalFrom)).setText("6276482222444406");
            ((TextView) wpa.findViewById(R.id.card2ndPin)).setText("98765");
            wpa.findViewById(R.id.buttonSendWithdrawal).performClick();
            bank.settle(5000);
            assertEquals(BankMessages.getMessage("other.cus.card", new String[]{"6276482222444406"}), answerShown(app));
        }
    }
}
