/*
 * Part of the bank server stand-in (not of the app): the radio's side of the SMS channel, for a
 * host (test or start example) that carries data SMS between the app and BankServer. It turns
 * the bytes the app sent into the request text and the bank's answer into the GSM data-SMS PDUs
 * and the DATA_SMS_RECEIVED broadcast the phone would deliver to SmsReceiver.
 */
package bankserver;

import android.content.Intent;
import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Data SMS between the app and the bank server stand-in. */
public class DataSms {

	/** Payload bytes per PDU: 140 less the user data header with port and concatenation info. */
	private static final int PART = 128;

	private static int reference;

	/** The text of a data SMS the app sent (SmsSender writes one byte per character). */
	public static String text(byte[] data) {
		return new String(data, StandardCharsets.ISO_8859_1);
	}

	/** The DATA_SMS_RECEIVED broadcast that brings the answer to the app's port. */
	public static Intent deliveryIntent(String fromNumber, int port, String answer) {
		Intent intent = new Intent("android.intent.action.DATA_SMS_RECEIVED", Uri.parse("sms://localhost:" + port));
		intent.putExtra("pdus", (Object[]) pdus(fromNumber, port, answer));
		intent.putExtra("format", "3gpp");
		return intent;
	}

	/** GSM SMS-DELIVER PDUs (8-bit data, application port, concatenated) carrying the text. */
	public static byte[][] pdus(String fromNumber, int port, String text) {
		byte[] data = text.getBytes(StandardCharsets.ISO_8859_1);
		int parts = Math.max(1, (data.length + PART - 1) / PART);
		int ref = ++reference & 0xff;
		byte[][] out = new byte[parts][];
		for (int i = 0; i < parts; i++) {
			int from = i * PART;
			int length = Math.min(PART, data.length - from);
			out[i] = pdu(fromNumber, port, data, from, length, ref, parts, i + 1);
		}
		return out;
	}

	private static byte[] pdu(String number, int port, byte[] data, int offset, int length, int ref, int total, int seq) {
		List<Byte> b = new ArrayList<>();
		b.add((byte) 0x00);                 // no service centre address
		b.add((byte) 0x44);                 // SMS-DELIVER, no more messages, user data header present
		String digits = number.startsWith("+") ? number.substring(1) : number;
		b.add((byte) digits.length());
		b.add((byte) (number.startsWith("+") ? 0x91 : 0x81));
		addSemiOctets(b, digits);
		b.add((byte) 0x00);                 // protocol identifier
		b.add((byte) 0x04);                 // 8-bit data
		Calendar now = Calendar.getInstance();
		addSemiOctets(b, String.format(Locale.US, "%02d%02d%02d%02d%02d%02d00", now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)));
		byte[] header = {0x0B, 0x05, 0x04, (byte) (port >> 8), (byte) port, (byte) (port >> 8), (byte) port,
				0x00, 0x03, (byte) ref, (byte) total, (byte) seq};
		b.add((byte) (header.length + length));
		for (byte h : header)
			b.add(h);
		for (int i = 0; i < length; i++)
			b.add(data[offset + i]);
		byte[] pdu = new byte[b.size()];
		for (int i = 0; i < pdu.length; i++)
			pdu[i] = b.get(i);
		return pdu;
	}

	/** Digits two to an octet, low nibble first, padded with F. */
	private static void addSemiOctets(List<Byte> b, String digits) {
		for (int i = 0; i < digits.length(); i += 2) {
			int low = digits.charAt(i) - '0';
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
			b.add((byte) ((high << 4) | low));
		}
	}
}
