/*
 * Static helpers that turn bytes into a string with one character per byte, decode hex text
 * through Bouncy Castle, and check that a string holds only ASCII digits.
 */
package com.valvirix.jalali;

public class ByteStrings {

    public static String bytesToString(byte[] b) {
        // An empty array returns null rather than a string.
        String result = null;
        if (b.length > 0)
            result = "";

        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps each byte to 0–255, so -1 becomes char 255.
            result = result + (char) (b[i] & 0xFF);
        }
        return result;
    }

    public static byte[] base64Encode(String str) {
        return org.bouncycastle.util.encoders.Hex.decode(str.getBytes());
    }

    public static boolean isDigits(String s) {
        // An empty string passes because the loop never runs.
        int len = s.length();
        for (int index = 0; index < len; index++) {
            if (s.charAt(index) < '0') {
                return false;
            }
            if (s.charAt(index) > '9') {
                return false;
            }
        }
        return true;
    }
}
