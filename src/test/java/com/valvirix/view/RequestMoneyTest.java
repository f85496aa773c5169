package com.valvirix.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvirix.bts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Requesting money (QR code, Android Beam) and paying a received request. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class RequestMoneyTest {

    private static final String SAVINGS = "0201234567002";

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
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imageViewForQRCode)).getDrawable()).getBitmap();

        Activity scanner = AppDriver.open(transfers, R.string.scanQrCodeForRequestMoney);
        ZXingScannerView camera = (ZXingScannerView) ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(camera.onPreviewFrame(code));
        ShadowLooper.idleMainLooper();
        Activity accept = AppDriver.next(scanner);
        assertTrue(accept instanceof AcceptRequestMoneyTransferActivity);
        assertEquals(SAVINGS, accept.getIntent().getStringExtra("number"));
        assertEquals("700000", accept.getIntent().getStringExtra("amount"));
        System.err.println("ACCEPT " + text(accept, R.id.qrInputTypeMsgNumber) + " | " + text(accept, R.id.qrInputTypeMsgAmount));

        accept.findViewById(R.id.transferBtn).performClick();
        bank.settle(5000);
        Activity confirm = AppDriver.next(accept);
        System.err.println("CONFIRM " + confirm);
        ((EditText) confirm.findViewById(R.id.account_password)).setText(AppDriver.ACCOUNT_PIN);
        confirm.findViewById(R.id.btn_ok).performClick();
        bank.settle(5000);
        Activity done = AppDriver.next(confirm);
        System.err.println("DONE " + done + " " + java.util.Arrays.toString(done.getIntent().getStringArrayExtra("message")));
        assertEquals(24300000, bank.server.getLedger().accounts.get(AppDriver.ACCOUNT).balance);
        assertEquals(3700000, bank.server.getLedger().accounts.get(SAVINGS).balance);
    }
}
