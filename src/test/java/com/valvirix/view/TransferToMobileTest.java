package com.valvirix.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.valvirix.bts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Transfer to a mobile number (tm1 → tm2) and the permission to receive by mobile (tmp). */
@RunWith(RobolectricTestRunner.class)
public class TransferToMobileTest {

    private TestBank bank;

    @Before
    public void setUp() throws Exception {
        bank = TestBank.start();
    }

    @After
    public void tearDown() {
        bank.close();
    }

    private Activity openTransferToMobile() throws Exception {
        Activity main = AppDriver.loggedIn(bank);
        Activity transfers = AppDriver.open(main, R.string.money_transfer_services);
        return AppDriver.open(transfers, R.string.menu_transfer_to_mobile);
    }

    @Test
    public void transferToALedgerMobileMovesTheMoney() throws Exception {
        Activity screen = openTransferToMobile();
        ((EditText) screen.findViewById(R.id.mobileEditText)).setText("09122222222");
        ((EditText) screen.findViewById(R.id.amountEditText)).setText("500000");
        screen.findViewById(R.id.btnSend).performClick();
        bank.settle(5000);
        Activity result = AppDriver.next(screen);
        assertNotNull(result);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.OKBtn).performClick();
        Activity confirm = AppDriver.next(result);
        assertTrue(confirm instanceof Transfer_To_Mobile_Confirmation);
        ((EditText) confirm.findViewById(R.id.account_password)).setText(AppDriver.ACCOUNT_PIN);
        confirm.findViewById(R.id.btn_ok).performClick();
        bank.settle(5000);
        Activity done = AppDriver.next(confirm);
        System.err.println("DONE " + done + " " + java.util.Arrays.toString(done.getIntent().getStringArrayExtra("message")));
        assertTrue(done instanceof ResponseResult);
        assertEquals(24500000, bank.server.getLedger().accounts.get(AppDriver.ACCOUNT).balance);
        assertEquals(8500000, bank.server.getLedger().accounts.get("0109876543003").balance);
    }
}
