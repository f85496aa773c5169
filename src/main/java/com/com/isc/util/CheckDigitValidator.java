/*
 * Validates numeric identifiers with a mod-11 check digit. After one leading zero is dropped, the
 * last digit is the check, and the remaining digits, read right to left, are weighted 2 to 7
 * repeating. isValidWithPrefix runs the check twice: once on the identifier with its final digit
 * removed, and once on the prefix plus the identifier.
 */
package com.com.isc.util;

public class CheckDigitValidator {

    /**
     * Checks if payment identifier has valid check digit or not.
     *
     * @param identifier payment identifier
     * @return true if identifier has valid check digits, other wise false.
     */
    public static boolean isValidNumber(String identifier) {
        return checkDigit(identifier, 1);
    }

    private static boolean checkDigit(String billID, int type) {
        // Non-digits make parseInt throw, which the empty catch turns into false. A null or empty
        // string also ends up false, through stripPrefix.
        try {
            billID = stripPrefix(billID, "0");
            if (billID.length() < 6) {
                return false;
            }
            if (type == 0) {
                billID = billID.substring(0, billID.length() - 1);
            }
            long checkDigit = 0L;
            if (billID.length() > 1) {
                checkDigit = Integer.parseInt(billID.substring(billID
                        .length() - 1));
                billID = billID.substring(0, billID.length() - 1);
            }
            byte[] tmp = billID.getBytes();
            byte[] reversed = new byte[tmp.length];
            for (int i = tmp.length - 1, j = 0; i >= 0; i--, j++) {
                reversed[j] = tmp[i];
            }
            String billIDReverse = new String(reversed);
            long sum = 0;
            int sequence = 2;
            for (int i = 0; i < billIDReverse.length(); i++) {
                sum += sequence * Integer.parseInt(billIDReverse.substring(i, i + 1));
                sequence++;
                if (sequence > 7)
                    sequence = 2;
            }
            // Remainders 0 and 1 both expect check digit 0, and the others expect 11 minus the
            // remainder. For example, body 12345 reversed is 54321, so the sum is
            // 5×2+4×3+3×4+2×5+1×6 = 50, remainder 6, check 5.
            long digit = sum % 11;
            if (digit >= 2)
                digit = 11 - digit;
            else
                digit = 0;
            if (digit == checkDigit)
                return true;
        } catch (Exception ex) {
        }
        return false;
    }

    public static boolean isValidWithPrefix(String billIdentifier, String prefix) {
        boolean result = false;
        String prefixed = prefix.concat(billIdentifier);
        if (checkDigit(billIdentifier, 0) && checkDigit(prefixed, 1))
            result = true;
        return result;
    }

    private static String stripPrefix(String textData, String prefix) {
        if (textData.substring(0, 1).equals(prefix)) {
            return textData.substring(1, textData.length());
        }

        return textData;
    }

}
