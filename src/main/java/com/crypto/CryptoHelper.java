package com.crypto;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.OAEPEncoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Encryption with keys built into the app. rsaEncrypt seals the first request of a session (the
 * request text with the new session key appended) for the bank with its RSA public key;
 * aesEncrypt/aesDecrypt seal the money-request data that one app hands to another by QR code or
 * Android Beam, under a key every copy of the app shares.
 */
public class CryptoHelper {

	/** The bank's RSA public key (2048 bit, X.509 SubjectPublicKeyInfo, Base64). */
	private static final String BANK_PUBLIC_KEY =
			"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAt0lE1gdFXvQngkrRrjm0Za2s1VZiWBOltnvtPTtk3JeURmJI"
			+ "B4rl0+Iv8oxBthyFG4oWLb3jUVUTWQQZsqAo+HAN9JvSK5HOBFN+U5YnhvinefCEUem7H+S+y7r4TjgG2O0tjfDupuY5"
			+ "PQ1YwRm/NsyI4hl0ugXN4Y+imFtTxwt+s7Gk/qHNDzRPhdU85DRczl/pVlhySoDiqxmiiQMi4o7kfbJYYK9seFb1W6cQ"
			+ "6SMPo5yzHt6T/lpcCh3g15sx2Cdc1NtrMGadaz1lnmI2LVJ1Qe48NEIsM6+VwjluGjVCg+PpIDt5z8zKC0OpedEHP6oK"
			+ "6K9G76fH/IXh8Vr2NwIDAQAB";

	/** The key shared by all copies of the app for QR code and Android Beam data (AES-256). */
	private static final byte[] SHARED_KEY = Base64.decode("+sACvLH1v5759wEfHbtD1En5nvWMWN+AyirzwLgRMuc=");

	/**
	 * RSA-OAEP (SHA-1) with the bank's public key. A text longer than one RSA block is cut into
	 * as many blocks as it needs; the encrypted blocks (256 bytes each) are joined and the whole
	 * is returned in Base64.
	 */
	public String rsaEncrypt(String text) throws IOException, InvalidCipherTextException {
		AsymmetricKeyParameter key = PublicKeyFactory.createKey(Base64.decode(BANK_PUBLIC_KEY));
		AsymmetricBlockCipher cipher = new OAEPEncoding(new RSAEngine());
		cipher.init(true, key);
		byte[] in = text.getBytes(StandardCharsets.UTF_8);
		int blockSize = cipher.getInputBlockSize();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < in.length; offset += blockSize) {
			int length = Math.min(blockSize, in.length - offset);
			out.write(cipher.processBlock(in, offset, length));
		}
		return Base64.toBase64String(out.toByteArray());
	}

	/** Encrypts text under the app's shared key; see StringCipher for the form of the result. */
	public static String aesEncrypt(String text) {
		return new StringCipher().encryptWithKey(text, SHARED_KEY);
	}

	/** Reverses aesEncrypt; throws when the text was not made by aesEncrypt. */
	public static String aesDecrypt(String text) throws InvalidCipherTextException {
		return new StringCipher().decryptWithKey(text, SHARED_KEY);
	}
}
