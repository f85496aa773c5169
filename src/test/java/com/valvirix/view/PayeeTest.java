package com.valvirix.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saved payees: saved after a transfer, listed, picked into a transfer and removed. */
@RunWith(RobolectricTestRunner.class)
public class PayeeTest {

    private static final String IBAN = "050170000000123456789012";

    private TestBank bank;

    @Before
    public void registeredUser() throws Exception {
        bank = TestBank.start();
        // the app starts, and asks for its registered accounts as the wizard does
        Activity any = Robolectric.buildActivity(PauseActivity.class).setup().get();
        new ReportLauncher(any).createReport(new String[]{"lif"}, any, false);
        bank.settle(5000);
        clearStarted();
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

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A Paya transfer to the IBAN, then the result's offer to save it, accepted. */
    private void transferAndSave() throws Exception {
        Transfer_Paya paya = Robolectric.buildActivity(Transfer_Paya.class).setup().get();
        type(paya, R.id.ibanEditText, IBAN);
        type(paya, R.id.editText, "100000");
        paya.findViewById(R.id.btnSend).performClick();
        bank.settle(5000);
        Transfer_Paya_Step2 step2 = next(Transfer_Paya_Step2.class);
        type(step2, R.id.editText1, "1234");
        step2.findViewById(R.id.btnSend).performClick();
        bank.settle(5000);

        ResponseResult rr = next(ResponseResult.class);
        System.out.println("DBG extras " + rr.getIntent().getExtras() + " " + rr.getIntent().getStringExtra("FIELD_TO_SAVE") + " " + java.util.Arrays.toString(rr.getIntent().getStringArrayExtra("message")));
        System.out.println("DBG dialog " + ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();          // the receipt to share
        ShadowLooper.idleMainLooper();
        Dialog save = ShadowDialog.getLatestDialog();       // save the IBAN?
        System.out.println("DBG save " + save + " " + ((TextView) save.findViewById(R.id.message)).getText());
        save.findViewById(R.id.OKBtn).performClick();
        AddFrequentlyUsedNumberActivity add = next(AddFrequentlyUsedNumberActivity.class);
        add.findViewById(R.id.addNewFrequentlyUsedNumber).performClick();
    }

    @Test
    public void ibanSavedAfterATransferIsListedPickedAndRemoved() throws Exception {
        transferAndSave();

        PayeeShaba list = Robolectric.buildActivity(PayeeShaba.class).setup().get();
        ListView rows = list.getListView();
        assertEquals(1, rows.getAdapter().getCount());
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(IBAN, ((TextView) row.findViewById(R.id.payeeNumber)).getText().toString().replace("-", "").replace("IR", ""));
        assertEquals("Sara Mohammadi", ((TextView) row.findViewById(R.id.payeeName)).getText().toString());

        // picked into the transfer screen
        Transfer_Paya paya = Robolectric.buildActivity(Transfer_Paya.class).setup().get();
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
}
