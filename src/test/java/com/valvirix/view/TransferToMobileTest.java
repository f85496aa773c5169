package com.valvirix.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvirix.bts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Transfer to a mobile number (tm1 → tm2) and the permission to receive by mobile (tmp). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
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

    /** Sends tm1 from the first screen and takes the bank's offer; returns the confirmation screen. */
    private Activity askToTransfer(String mobile, String amount) throws Exception {
        Activity screen = openTransferToMobile();
        ((EditText) screen.findViewById(R.id.mobileEditText)).setText(mobile);
        ((EditText) screen.findViewById(R.id.amountEditText)).setText(amount);
        screen.findViewById(R.id.btnSend).performClick();
        bank.settle(5000);
        Activity result = AppDriver.next(screen);
        assertNotNull(result);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.OKBtn).performClick();
        Activity confirm = AppDriver.next(result);
        assertTrue(confirm instanceof Transfer_To_Mobile_Confirmation);
        return confirm;
    }

    @Test
    public void transferToALedgerMobileMovesTheMoney() throws Exception {
        Activity confirm = askToTransfer("09122222222", "500000");
        assertTrue(((TextView) confirm.findViewById(R.id.messagePart2)).getText().toString().contains("Maryam Ahmadi"));
        ((EditText) confirm.findViewById(R.id.account_password)).setText(AppDriver.ACCOUNT_PIN);
        confirm.findViewById(R.id.btn_ok).performClick();
        bank.settle(5000);
        Activity done = AppDriver.next(confirm);
        assertTrue(done instanceof ResponseResult);
        assertEquals(24500000, bank.server.getLedger().accounts.get(AppDriver.ACCOUNT).balance);
        assertEquals(8500000, bank.server.getLedger().accounts.get("0109876541003").balance);
    }

    @Test
    public void aMobileWithManyAccountsLetsThePayerChooseOne() throws Exception {
        Activity confirm = askToTransfer("09121111111", "200000");
        Spinner accounts = confirm.findViewById(R.id.destAccList);
        long ownAccounts = bank.server.getLedger().accounts.values().stream()
                .filter(a -> a.owner.mobile.equals("09121111111")).count();
        assertEquals(ownAccounts, accounts.getCount());
        accounts.setSelection(1);
        ((EditText) confirm.findViewById(R.id.account_password)).setText(AppDriver.ACCOUNT_PIN);
        confirm.findViewById(R.id.btn_ok).performClick();
        bank.settle(5000);
        assertTrue(AppDriver.next(confirm) instanceof ResponseResult);
        assertEquals(24800000, bank.server.getLedger().accounts.get(AppDriver.ACCOUNT).balance);
        assertEquals(3200000, bank.server.getLedger().accounts.get("0201234567008").balance);
    }

    @Test
    public void wrongPinMovesNothing() throws Exception {
        Activity confirm = askToTransfer("09122222222", "500000");
        ((EditText) confirm.findViewById(R.id.account_password)).setText("9999");
        confirm.findViewById(R.id.btn_ok).performClick();
        bank.settle(5000);
        Activity done = AppDriver.next(confirm);
        assertEquals(confirm.getString(R.string.error), done.getIntent().getStringArrayExtra("message")[0]);
        assertEquals(25000000, bank.server.getLedger().accounts.get(AppDriver.ACCOUNT).balance);
    }

    @Test
    public void anUnknownMobileIsRefused() throws Exception {
        Activity screen = openTransferToMobile();
        ((EditText) screen.findViewById(R.id.mobileEditText)).setText("09129999999");
        ((EditText) screen.findViewById(R.id.amountEditText)).setText("500000");
        screen.findViewById(R.id.btnSend).performClick();
        bank.settle(5000);
        Activity result = AppDriver.next(screen);
        assertEquals(screen.getString(R.string.error), result.getIntent().getStringArrayExtra("message")[0]);
    }

    @Test
    public void permissionNamesTheAccountThatReceivesByMobile() throws Exception {
        Activity main = AppDriver.loggedIn(bank);
        Activity transfers = AppDriver.open(main, R.string.money_transfer_services);
        Activity permission = AppDriver.open(transfers, R.string.transferToMobilePermission);
        ((Spinner) permission.findViewById(R.id.spinnerAcountList)).setSelection(1);
        ((EditText) permission.findViewById(R.id.editTextPassword)).setText(AppDriver.ACCOUNT_PIN);
        permission.findViewById(R.id.btnSend).performClick();
        bank.settle(5000);
        Activity done = AppDriver.next(permission);
        assertTrue(done instanceof ResponseResult);
        assertEquals("0201234567008", bank.server.getLedger().customers.get("09121111111").mobileAccount.number);
    }
}
