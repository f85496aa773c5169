package com.valvirix.view;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valvirix.crypto.StringDecryptor;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.engines.RijndaelEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** The forms a money request travels in: the older StringDecryptor payload and the QR image. */
@RunWith(RobolectricTestRunner.class)
public class RequestPayloadTest {

    /** As StringDecryptor's format says: Hex of [length as a short][Rijndael-128/CBC, zero IV, PKCS7]. */
    private static String olderPayload(String text) throws Exception {
        byte[] key = Hex.decode("2b7e151628aed2a6abf7158809cf4f3c762e7160f38b4da56a784d90");
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new RijndaelEngine()));
        cipher.init(true, new KeyParameter(key));
        byte[] in = text.getBytes(StandardCharsets.ISO_8859_1);
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int n = cipher.processBytes(in, 0, in.length, out, 0);
        n += cipher.doFinal(out, n);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeShort(n);
        data.write(out, 0, n);
        return Hex.toHexString(bytes.toByteArray());
    }

    @Test
    public void stringDecryptorReadsAPayloadMadeAsItsFormatSays() throws Exception {
        assertEquals("A/0201234567008/700000//Tsaderat/", StringDecryptor.decrypt(olderPayload("A/0201234567008/700000//Tsaderat/")));
    }

    @Test
    public void stringDecryptorRefusesABrokenPayload() throws Exception {
        String payload = olderPayload("A/0201234567008/700000//Tsaderat/");
        String cut = payload.substring(0, payload.length() - 6);
        assertThrows(CryptoException.class, () -> StringDecryptor.decrypt(cut));
        assertThrows(CryptoException.class, () -> StringDecryptor.decrypt("not hex at all"));
    }

    @Test
    public void qrEncoderMakesABitmapZxingReadsBack() throws Exception {
        String text = "C/6276482222333302/450000//Tsaderat/09121111111/";
        Bitmap bitmap = new QRCodeEncoder(text, null, "TEXT_TYPE", "QR_CODE", 400).encodeAsBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals(text, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
