/*
 * Turns an encoded string back into text. decrypt takes the bytes that ByteStrings.base64Encode
 * gives for the input and reads a two-byte length header. It then decrypts that many following
 * bytes with Rijndael in CBC mode under the static key and returns the trimmed text. createCipher
 * supplies the mode and engine, and the static block fills the key before any call.
 */
package com.valvirix.crypto;

import com.valvirix.jalali.ByteStrings;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.engines.RijndaelEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

public class StringDecryptor
{
	private static byte[] key;
	static
	{
		key = Hex.decode("2b7e151628aed2a6abf7158809cf4f3c762e7160f38b4da56a784d90");
	}

	private static boolean decryptEnabled=true;

	/**
	 * When decryptEnabled is false the input comes back unchanged. Any failure is rethrown as
	 * CryptoException carrying only the original message.
	 */
	public static String decrypt(String input) throws CryptoException
	{
		if(!decryptEnabled)
			return input;

		try
		{
			ByteArrayInputStream inStream = new ByteArrayInputStream(ByteStrings.base64Encode(input));
			DataInputStream dataInput = new DataInputStream(inStream);

			// the payload starts with its own length as a short
			short length = dataInput.readShort();
			// A negative header makes this allocation throw, and the catch below reports that as a
			// CryptoException.
			byte[] input1 = new byte[length];
			inStream.read(input1, 0, length);

			// With no padding argument, PaddedBufferedBlockCipher uses PKCS7, so doFinal strips
			// the padding and throws on a malformed last block.
			BufferedBlockCipher engine = new PaddedBufferedBlockCipher(createCipher());
			byte[] salt = key;
			engine.init(false, new KeyParameter(salt));
			byte[] output = new byte[engine.getOutputSize(length)];

			int outputLen = engine.processBytes(input1, 0, length, output, 0);
			engine.doFinal(output, outputLen);
			// getOutputSize does not subtract the padding and the doFinal count is not used, so
			// the bytes after the decrypted text stay zero; trim removes characters up to U+0020,
			// U+0000 included, from both ends.
			return ByteStrings.bytesToString(output).trim();
		}
		catch (Exception e)
		{
            throw new CryptoException(e.getMessage());
		}
	}

	static BlockCipher createCipher()
	{
		return new CBCBlockCipher(new RijndaelEngine());
	}
}
