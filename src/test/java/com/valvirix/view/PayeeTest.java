package com.valvirix.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.database.Cursor;
import android.view.View;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.com.isc.util.KdmDatabaseHelper;
import com.crypto.KeyedStringCipher;
import com.valvirix.bts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.valvirix.view.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saved payees: saved after a transfer, listed, picked into a transfer and removed. */
@RunWith(RobolectricTestRunner.class)
public class PayeeTest {

    private static final String IBAN = "050170000000123456789012";

    private TestBank bank;
    private Activity main;

    @Before
    public void registeredUser() throws Exception {
        bank = TestBank.start();
        main = AppDriver.loggedIn(bank);
    }

    @After
    public void stopBank() {
        bank.close();
    }

    private static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A Paya transfer to the IBAN, then the result's offer to save it, accepted. */
    private void transferAndSave() throws Exception {
        Transfer_Paya paya = AppDriver.open(main, R.string.money_transfer_services, R.string.transfer_paya, Transfer_Paya.class);
        type(paya, R.id.ibanEditText, IBAN);
        type(paya, R.id.editText, "100000");
        paya.findViewById(R.id.btnSend).performClick();
        bank.settle(5000);
        Transfer_Paya_Step2 step2 = next(Transfer_Paya_Step2.class);
        type(step2, R.id.editText1, "1234");
        step2.findViewById(R.id.btnSend).performClick();
        bank.settle(5000);

        next(ResponseResult.class);
        ShadowDialog.getLatestDialog().dismiss();          // the receipt to share
        ShadowLooper.idleMainLooper();
        Dialog save = ShadowDialog.getLatestDialog();       // save the IBAN?
        save.findViewById(R.id.OKBtn).performClick();
        AddFrequentlyUsedNumberActivity add = next(AddFrequentlyUsedNumberActivity.class);
        add.findViewById(R.id.addNewFrequentlyUsedNumber).performClick();
    }

    @Test
    public void ibanSavedAfterATransferIsListedPickedAndRemoved() throws Exception {
        transferAndSave();

        // settings, "Saved payees", "Saved IBANs"
        Activity settings = AppDriver.open(main, R.string.settings);
        AppDriver.tap(settings, settings.getString(R.string.remove_payees));
        AlertDialog kinds = (AlertDialog) ShadowDialog.getLatestDialog();
        kinds.getListView().performItemClick(null, 2, 2);
        PayeeShaba list = (PayeeShaba) AppDriver.next(settings);
        ListView rows = list.getListView();
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(IBAN, ((TextView) row.findViewById(R.id.payeeNumber)).getText().toString().replace("-", "").replace("IR", ""));
        assertEquals("Sara Mohammadi", ((TextView) row.findViewById(R.id.payeeName)).getText().toString());

        // picked into the transfer screen
        Transfer_Paya paya = AppDriver.open(main, R.string.money_transfer_services, R.string.transfer_paya, Transfer_Paya.class);
        paya.findViewById(R.id.selectPayee).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout options = (LinearLayout) ((ScrollView) shadowOf(chooser).getView()).getChildAt(0);
        options.getChildAt(1).findViewById(R.id.text).performClick();
        assertEquals(IBAN, ((EditText) paya.findViewById(R.id.ibanEditText)).getText().toString().replace("-", ""));

        // removed from the list
        row.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.OKBtn).performClick();
        assertEquals(0, rows.getAdapter().getCount());
    }

    /** Settings, "Saved payees", then the kind at the given row of the chooser. */
    private Activity payeeScreen(int kind) {
        Activity settings = AppDriver.open(main, R.string.settings);
        AppDriver.tap(settings, settings.getString(R.string.remove_payees));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, kind, kind);
        return AppDriver.next(settings);
    }

    /** Opens the add form, fills it and taps add again. */
    private static void add(Activity screen, int numberId, int nameId, String number) {
        screen.findViewById(R.id.add).performClick();
        type(screen, numberId, number);
        type(screen, nameId, "Ali");
        screen.findViewById(R.id.add).performClick();
    }

    @Test
    public void eachKindIsAddedOnItsScreenAndStoredEncrypted() throws Exception {
        Object[][] kinds = {
                {PayeeAccounts.class, R.id.editText_AccNumber, R.id.accNameEditText, "0101234567007", "ACCOUNT"},
                {PayeeCards.class, R.id.editText_CardNumber, R.id.cardNameEditText, "6037691234567890", "CARD"},
                {PayeeShaba.class, R.id.editText_shabaNumber, R.id.shabaNameEditText, IBAN, "SHEBA"},
                {PayeeGhabz.class, R.id.editText_GhabzNumber, R.id.ghabzNameEditText, "1111111111115", "GHABZ"},
                {PayeeTashilat.class, R.id.editText_AccNumber, R.id.accNameEditText, "6100000000010", "TASHILAT"}};
        KdmDatabaseHelper db = new KdmDatabaseHelper(RuntimeEnvironment.getApplication());
        for (int kind = 0; kind < kinds.length; kind++) {
            Activity screen = payeeScreen(kind);
            assertEquals(kinds[kind][0], screen.getClass());
            String number = (String) kinds[kind][3];
            add(screen, (Integer) kinds[kind][1], (Integer) kinds[kind][2], number);

            ListView rows = ((ListActivity) screen).getListView();
            assertEquals(1, rows.getAdapter().getCount());
            View row = rows.getAdapter().getView(0, null, rows);
            assertEquals(number, ((TextView) row.findViewById(R.id.payeeNumber)).getText().toString()
                    .replace("IR", "").replace("-", ""));
            try (Cursor stored = db.getReadableDatabase().rawQuery(
                    "select payeeNumber from payee where payeeNumberType = ?", new String[]{(String) kinds[kind][4]})) {
                assertTrue(stored.moveToFirst());
                // (a card is kept as its field shows it, grouped by dashes)
                assertEquals(number, KeyedStringCipher.decrypt(stored.getString(0)).replace("-", ""));
                assertFalse(stored.getString(0).replace("-", "").contains(number));
            }
        }
    }

    @Test
    public void anAccountNumberWithAWrongCheckDigitIsNotSaved() throws Exception {
        Activity screen = payeeScreen(0);
        add(screen, R.id.editText_AccNumber, R.id.accNameEditText, "0101234567008");
        assertEquals(screen.getString(R.string.invalidAccountNumber),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertEquals(0, ((ListActivity) screen).getListView().getAdapter().getCount());
    }
}
