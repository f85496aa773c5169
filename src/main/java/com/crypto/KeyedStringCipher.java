package com.crypto;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encryption of values the app keeps on the device (the session key, payee and account numbers),
 * under one process-wide key that setEncryptKey sets (the SHA-256 digest of the app password).
 * encrypt is deterministic, so the same text under the same key always gives the same result and
 * the database can look rows up by their encrypted value: AES-256 in CBC mode whose IV is the
 * first 16 bytes of HMAC-SHA256(key, text); the result is Base64(iv | ciphertext). decrypt
 * checks that the IV matches the text it recovers.
 */
public class KeyedStringCipher {

	private static byte[] encryptKey;

	public static void setEncryptKey(byte[] key) {
		encryptKey = key == null ? null : key.clone();
	}

	public static String encrypt(String text) throws InvalidCipherTextException {
		byte[] key = requireKey();
		byte[] plain = text.getBytes(StandardCharsets.UTF_8);
		byte[] iv = Arrays.copyOfRange(StringCipher.hmac(key, plain), 0, 16);
		return Base64.toBase64String(Arrays.concatenate(iv, StringCipher.process(true, key, iv, plain)));
	}

	public static String decrypt(String text) throws InvalidCipherTextException {
		byte[] key = requireKey();
		byte[] all;
		try {
			all = Base64.decode(text.trim());
		} catch (RuntimeException e) {
			throw new InvalidCipherTextException("not Base64");
		}
		if (all.length < 32)
			throw new InvalidCipherTextException("too short");
		byte[] iv = Arrays.copyOfRange(all, 0, 16);
		byte[] plain = StringCipher.process(false, key, iv, Arrays.copyOfRange(all, 16, all.length));
		if (!Arrays.constantTimeAreEqual(iv, Arrays.copyOfRange(StringCipher.hmac(key, plain), 0, 16)))
			throw new InvalidCipherTextException("wrong key");
		return new String(plain, StandardCharsets.UTF_8);
	}

	private static byte[] requireKey() throws InvalidCipherTextException {
		if (encryptKey == null)
			throw new InvalidCipherTextException("no key set");
		return encryptKey;
	}
}
