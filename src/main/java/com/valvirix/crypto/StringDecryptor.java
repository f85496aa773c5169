package com.valvirix.crypto;

import com.valvirix.jalali.ByteStrings;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.a.a.b_2;
import org.a.a.c.c;
import org.a.a.d_2;
import org.a.b.a.b;

public class StringDecryptor
{
	private static byte[] key;
	static
	{
		key = b.a("2b7e151628aed2a6abf7158809cf4f3c762e7160f38b4da56a784d90");
	}

	private static boolean decryptEnabled=true;

	/**
	 * When decryptEnabled is false the input comes back unchanged. Any failure is rethrown as d_2
	 * carrying only the original message.
	 */
	public static String decrypt(String input) throws d_2
	{
		if(!decryptEnabled)
			return input;

		try
		{
			ByteArrayInputStream inStream = new ByteArrayInputStream(ByteStrings.base64Encode(input));
			DataInputStream dataInput = new DataInputStream(inStream);

			// the payload starts with its own length as a short
			short length = dataInput.readShort();
			// readShort is signed and big-endian, so a length above 32767 comes out negative and
			// fails here.
			byte[] input1 = new byte[length];
			inStream.read(input1, 0, length);

			b_2 engine = new c(createCipher());
			byte[] salt = key;
			engine.a(false, new org.a.a.d.a_2(salt));
			byte[] output = new byte[engine.b(length)];

			int outputLen = engine.a(input1, 0, length, output, 0);
			engine.a(output, outputLen);
			return ByteStrings.bytesToString(output).trim();
		}
		catch (Exception e)
		{
            throw new d_2(e.getMessage());
		}
	}

	static org.a.a.a_2 createCipher()
	{
		return new org.a.a.b.a_2(new org.a.a.a.a_2());
	}
}
