package com.valvirix.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.app.Dialog;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.menu.AppConfig;
import com.com.isc.util.BankMessages;
import com.valvirix.bts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Requesting money (QR code, Android Beam) and paying a received request. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class RequestMoneyTest {

    private static final String SAVINGS = "0201234567008";

    private TestBank bank;

    @Before
    public void setUp() throws Exception {
        bank = TestBank.start();
        // the device's media player knows the scanner's beep
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.valvirix.bts/" + R.raw.scanner_beep),
                new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        bank.close();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void requestMadeAsQrAndScannedBackIsPaid() throws Exception {
        Activity main = AppDriver.loggedIn(bank);
        Activity transfers = AppDriver.open(main, R.string.money_transfer_services);
        Activity request = AppDriver.open(transfers, R.string.request_money_transfer);
        ((Spinner) request.findViewById(R.id.spinner2)).setSelection(1);
        ((EditText) request.findViewById(R.id.qrAmountInput)).setText("700000");
        request.findViewById(R.id.sendViaQRCode).performClick();
        Activity qr = AppDriver.next(request);
        assertTrue(qr instanceof RequestMoneyViaQRCode);
        assertEquals(SAVINGS, text(qr, R.id.qrInputTypeMsgNumber));
        Activity accept = scannedBack(transfers, qr);
        assertEquals(SAVINGS, accept.getIntent().getStringExtra("number"));
        assertEquals("700000", accept.getIntent().getStringExtra("amount"));
        assertEquals(accept.getString(R.string.with_amount) + " 700,000 " + BankMessages.getMessage("rial"),
                text(accept, R.id.qrInputTypeMsgAmount));

        assertTrue(paidWithTheAccountPin(accept) instanceof ResponseResult);
        assertEquals(24300000, bank.server.getLedger().accounts.get(AppDriver.ACCOUNT).balance);
        assertEquals(3700000, bank.server.getLedger().accounts.get(SAVINGS).balance);
    }

    /** Taps transfer on the accept screen, confirms with the account's PIN and returns the screen of the bank's answer. */
    private Activity paidWithTheAccountPin(Activity accept) throws Exception {
        accept.findViewById(R.id.transferBtn).performClick();
        bank.settle(5000);
        Activity confirm = AppDriver.next(accept);
        ((EditText) confirm.findViewById(R.id.account_password)).setText(AppDriver.ACCOUNT_PIN);
        confirm.findViewById(R.id.btn_ok).performClick();
        bank.settle(5000);
        return AppDriver.next(confirm);
    }

    /** Scans the request's QR code with the scanner of the transfer menu; returns the accept screen it opens. */
    private static Activity scannedBack(Activity transfers, Activity qr) {
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imageViewForQRCode)).getDrawable()).getBitmap();
        Activity scanner = AppDriver.open(transfers, R.string.scanQrCodeForRequestMoney);
        ZXingScannerView camera = (ZXingScannerView) ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(camera.onPreviewFrame(code));
        ShadowLooper.idleMainLooper();
        Activity accept = AppDriver.next(scanner);
        assertTrue(accept instanceof AcceptRequestMoneyTransferActivity);
        return accept;
    }

    /** Scans the given plain request text with the scanner of the transfer menu; returns the screen it opens. */
    private static Activity scanned(Activity transfers, String request) {
        Activity scanner = AppDriver.open(transfers, R.string.scanQrCodeForRequestMoney);
        ZXingScannerView camera = (ZXingScannerView) ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(camera.onScanned(request));
        ShadowLooper.idleMainLooper();
        return AppDriver.next(scanner);
    }

    @Test
    public void theAcceptScreensAmountIsCheckedOnEveryTapAndSentAsDigits() throws Exception {
        Activity transfers = AppDriver.open(AppDriver.loggedIn(bank), R.string.money_transfer_services);
        Activity accept = scanned(transfers, "A/" + SAVINGS);
        AppDriver.type(accept, R.id.inputAmount, "0500");
        for (int tap = 0; tap < 2; tap++) {
            accept.findViewById(R.id.transferBtn).performClick();
            assertEquals(accept.getString(R.string.enteredAmountCantBeZero), AppDriver.shown());
        }
        assertEquals(null, AppDriver.next(accept));

        Activity byCard = scanned(transfers, "C/6276481111333305");
        AppDriver.type(byCard, R.id.cardEditText, "6276481111444408");
        AppDriver.type(byCard, R.id.inputAmount, "0");
        byCard.findViewById(R.id.transferBtn).performClick();
        assertEquals(byCard.getString(R.string.enteredAmountCantBeZero), AppDriver.shown());
        assertEquals(null, AppDriver.next(byCard));

        Activity grouped = scanned(transfers, "A/" + SAVINGS + "/700,000");
        assertTrue(paidWithTheAccountPin(grouped) instanceof ResponseResult);
        assertEquals(3700000, bank.server.getLedger().accounts.get(SAVINGS).balance);
    }

    @Test
    public void cardRequestIsPaidByAnOwnBankCardWithThePin2Alone() throws Exception {
        Activity main = AppDriver.loggedIn(bank);
        Activity transfers = AppDriver.open(main, R.string.money_transfer_services);
        Activity request = AppDriver.open(transfers, R.string.request_money_transfer);
        ((Spinner) request.findViewById(R.id.qrInputType)).setSelection(1);
        ((EditText) request.findViewById(R.id.qrInput)).setText("6276481111333305");
        ((EditText) request.findViewById(R.id.qrAmountInput)).setText("600000");
        request.findViewById(R.id.sendViaQRCode).performClick();
        Activity accept = scannedBack(transfers, AppDriver.next(request));

        ((EditText) accept.findViewById(R.id.cardEditText)).setText("6276481111444408");
        accept.findViewById(R.id.transferBtn).performClick();
        bank.settle(5000);
        Activity step2 = AppDriver.next(accept);
        assertTrue(step2 instanceof CardToCardTransferStep2);
        assertEquals(android.view.View.GONE, step2.findViewById(R.id.linearLayout3).getVisibility());
        ((EditText) step2.findViewById(R.id.pin2)).setText("24680");
        step2.findViewById(R.id.buttonSend).performClick();
        String text = AppDriver.answer(bank);
        assertTrue(text, text.contains("600,000"));
        assertEquals(25000000 - 600000, bank.server.getLedger().accounts.get(AppDriver.ACCOUNT).balance);
        assertEquals(3000000 + 600000, bank.server.getLedger().accounts.get(SAVINGS).balance);
    }

    /**
     * A device whose Android Beam is switched on: SDK 35 itself dropped Beam (isNdefPushEnabled is
     * always false there), so the host stands for a device that still has it.
     */
    @Implements(NfcAdapter.class)
    public static class BeamOnNfcAdapter extends ShadowNfcAdapter {
        @Implementation
        protected boolean isNdefPushEnabled() {
            return true;
        }
    }

    @Test
    @Config(shadows = BeamOnNfcAdapter.class)
    public void requestBeamedByNfcOpensTheAcceptScreen() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Activity main = AppDriver.loggedIn(bank);
        Activity transfers = AppDriver.open(main, R.string.money_transfer_services);
        Activity request = AppDriver.open(transfers, R.string.request_money_transfer);
        ((Spinner) request.findViewById(R.id.spinner2)).setSelection(1);
        ((EditText) request.findViewById(R.id.qrAmountInput)).setText("300000");
        request.findViewById(R.id.sendViaNFC).performClick();
        Activity beam = AppDriver.next(request);
        assertTrue(String.valueOf(beam), beam instanceof RequestMoneyViaAndroidBeam);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(beam);
        NdefMessage message = shadowOf(adapter).getNdefPushMessageCallback().createNdefMessage(null);

        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
        tag.setClassName(beam, NFCReceiverActivity.class.getName());
        Activity receiver = Robolectric.buildActivity(NFCReceiverActivity.class, tag).setup().get();
        Activity accept = AppDriver.next(receiver);
        assertTrue(accept instanceof AcceptRequestMoneyTransferActivity);
        assertEquals(SAVINGS, accept.getIntent().getStringExtra("number"));
        assertEquals("300000", accept.getIntent().getStringExtra("amount"));
        assertTrue(receiver.isFinishing());
    }

    @Test
    public void anUnreadableScanShowsTheErrorAndOkClosesTheScanner() throws Exception {
        Activity main = AppDriver.loggedIn(bank);
        Activity transfers = AppDriver.open(main, R.string.money_transfer_services);
        Activity scanner = AppDriver.open(transfers, R.string.scanQrCodeForRequestMoney);
        ZXingScannerView camera = (ZXingScannerView) ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(camera.onScanned("not-a-request"));
        ShadowLooper.idleMainLooper();
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(scanner.getString(R.string.invalid_qrcode), ((TextView) error.findViewById(R.id.message)).getText().toString());
        error.findViewById(R.id.OKBtn).performClick();
        assertTrue(scanner.isFinishing());
        assertEquals(null, AppDriver.next(scanner));

        // a request to an account of another bank stops the camera as well
        scanner = AppDriver.open(transfers, R.string.scanQrCodeForRequestMoney);
        camera = (ZXingScannerView) ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(camera.onScanned("A/" + SAVINGS + "/1000/-/OtherBank"));
        ShadowLooper.idleMainLooper();
        error = ShadowDialog.getLatestDialog();
        assertEquals(BankMessages.getMessage("dest_acc_no_bank_error", AppConfig.getBankName(scanner)),
                ((TextView) error.findViewById(R.id.message)).getText().toString());
        error.findViewById(R.id.OKBtn).performClick();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void anUnreadableNfcRecordFinishesTheReceiver() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        AppDriver.loggedIn(bank);
        NdefMessage message = new NdefMessage(new NdefRecord[]{
                NdefRecord.createMime("application/com.valvirix.view.acpnfctrm", "not-a-request".getBytes())});
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
        Activity receiver = Robolectric.buildActivity(NFCReceiverActivity.class, tag).setup().get();
        assertTrue(receiver.isFinishing());
        assertEquals(null, AppDriver.next(receiver));
    }

    @Test
    public void sendMobileNumberOffersItsRecordToAndroidBeamOnceANumberIsKnown() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Activity main = AppDriver.loggedIn(bank);
        Activity others = AppDriver.open(main, R.string.otherServices);
        Activity send = AppDriver.open(others, R.string.sendMobileNumberViaAndroidBeam);
        NfcAdapter.CreateNdefMessageCallback callback = shadowOf(NfcAdapter.getDefaultAdapter(send)).getNdefPushMessageCallback();
        // with no number kept and none from the SIM, Beam is given nothing to send
        assertEquals(null, callback.createNdefMessage(null));
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("09121111111");
        NdefMessage message = callback.createNdefMessage(null);
        assertEquals("application/com.valvirix.view", new String(message.getRecords()[0].getType()));
        assertEquals("09121111111", new String(message.getRecords()[0].getPayload()));
    }
}
