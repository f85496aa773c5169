package com.crypto;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Session encryption between the app and the bank. encryptWithKey seals a text with AES in CBC
 * mode under the given key (16, 24 or 32 bytes; the session key is the 32 digits the app made,
 * taken as bytes), with a fresh random IV and an HMAC-SHA256 tag:
 * Base64(iv[16] | ciphertext | tag[8]), the text being UTF-8. The bank answers in the same form.
 */
public class StringCipher {

	/** When false the app uses a fixed session key instead of a random one (see PauseActivity). */
	public static boolean enabled = true;

	private static final int IV_LENGTH = 16;
	private static final int TAG_LENGTH = 8;

	public String encryptWithKey(String text, byte[] key) {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		byte[] plain = text.getBytes(StandardCharsets.UTF_8);
		byte[] body;
		try {
			body = process(true, key, iv, plain);
		} catch (InvalidCipherTextException e) {
			// encryption with padding does not fail
			throw new IllegalStateException(e);
		}
		byte[] sealed = Arrays.concatenate(iv, body);
		return Base64.toBase64String(Arrays.concatenate(sealed, tag(key, sealed)));
	}

	/** Reverses encryptWithKey; throws when the tag does not match (wrong key or damaged text). */
	public String decryptWithKey(String text, byte[] key) throws InvalidCipherTextException {
		byte[] all;
		try {
			all = Base64.decode(text.trim());
		} catch (RuntimeException e) {
			throw new InvalidCipherTextException("not Base64");
		}
		if (all.length < IV_LENGTH + 16 + TAG_LENGTH)
			throw new InvalidCipherTextException("too short");
		byte[] sealed = Arrays.copyOfRange(all, 0, all.length - TAG_LENGTH);
		byte[] tag = Arrays.copyOfRange(all, all.length - TAG_LENGTH, all.length);
		if (!Arrays.constantTimeAreEqual(tag, tag(key, sealed)))
			throw new InvalidCipherTextException("tag mismatch");
		byte[] iv = Arrays.copyOfRange(sealed, 0, IV_LENGTH);
		byte[] body = Arrays.copyOfRange(sealed, IV_LENGTH, sealed.length);
		return new String(process(false, key, iv, body), StandardCharsets.UTF_8);
	}

	static byte[] process(boolean encrypt, byte[] key, byte[] iv, byte[] in) throws InvalidCipherTextException {
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(AESEngine.newInstance()),
				new PKCS7Padding());
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int length = cipher.processBytes(in, 0, in.length, out, 0);
		length += cipher.doFinal(out, length);
		return Arrays.copyOfRange(out, 0, length);
	}

	/** HMAC-SHA256 under a key derived from the cipher key, cut to TAG_LENGTH bytes. */
	private static byte[] tag(byte[] key, byte[] data) {
		byte[] macKey = hmac(key, "mac".getBytes(StandardCharsets.US_ASCII));
		return Arrays.copyOfRange(hmac(macKey, data), 0, TAG_LENGTH);
	}

	static byte[] hmac(byte[] key, byte[] data) {
		HMac mac = new HMac(new SHA256Digest());
		mac.init(new KeyParameter(key));
		mac.update(data, 0, data.length);
		byte[] out = new byte[mac.getMacSize()];
		mac.doFinal(out, 0);
		return out;
	}
}
