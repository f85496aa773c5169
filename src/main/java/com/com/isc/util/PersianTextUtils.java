/*
 * Collects static text helpers for Persian-language text: converting Persian and Arabic-Indic
 * digits to ASCII, shaping single-byte coded letters into Arabic presentation forms for
 * right-to-left display, grouping and padding numbers, hex and Base64 conversion through Bouncy
 * Castle, and password rule checks. Every method is static and works only on its arguments, so the
 * calls need no particular order. shapePersianText first runs reorderNumbersAndText, then picks
 * each letter's form with canJoinPrevious and canJoinNext while building the text in reverse.
 * formatThousands chains stripLeadingZeros into groupThousands, needsPasswordChange combines
 * isWeakPassword with the three run checks, and parseSeparatedValue relies on isArabicDigitsOnly
 * and isDigitsOnly.
 */
package com.com.isc.util;

import java.util.Vector;

public class PersianTextUtils {
    /**
     * Arabic-Indic digits zero to nine in order, so each element's index equals the digit it
     * writes.
     */
    static char[] arabicDigits = {'٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩'};

    /**
     * Strips every '-' and then splits at the first " : ". Without a separator, the dash-free text
     * comes back. With one, the part after it is returned when it is all Arabic-Indic digits (left
     * unconverted) or all ASCII digits; otherwise the part before it is returned. Example: "12-34
     * : 5678" becomes "1234 : 5678", and the value "5678" is ASCII digits, so "5678" is returned.
     * "Name : abc" returns "Name". A null input throws.
     */
    public static String parseSeparatedValue(String input) {
        // Dashes are removed first, so the separator search and both returned parts are dash-free.
        String clean = input.replace("-", "");
        int idx = clean.indexOf(" : ");
        if (idx != -1) {
            String value = clean.substring(idx + " : ".length());
            // An empty value passes this check because the digit loop never runs, so text ending
            // in " : " returns an empty string.
            if (!isArabicDigitsOnly(value)) {
                if (isDigitsOnly(value)) {
                    return value;
                }
                return clean.substring(0, idx);
            }
            return value;
        }
        return clean;
    }

    /**
     * Keeps only characters accepted by isVisibleChar, the ASCII range 0x21 to 0x7E. Spaces, tabs,
     * control characters and all non-ASCII text such as Persian letters are dropped: "a b"
     * followed by a tab and "c" gives "abc". A null input returns null, and any exception returns
     * the input unchanged.
     */
    public static String keepVisibleChars(String input) {
        if (input == null) {
            return null;
        }
        try {
            String result = "";
            for (int i = 0; i < input.length(); i++) {
                if (isVisibleChar(input.charAt(i))) {
                    result += input.charAt(i);
                }
            }
            return result;
        } catch (Exception _ex) {
            return input;
        }
    }

    /**
     * Deletes every character in the Unicode Other category matched by \p{C}: control characters,
     * format characters such as the zero-width non-joiner, and private-use and unassigned code
     * points. A null input raises NullPointerException, which the catch turns into a null return.
     */
    public static String removeControlChars(String input) {
        try {
            return input.replaceAll("\\p{C}", "");
        } catch (Exception _ex) {
            return input;
        }
    }

    /**
     * Accepts exactly four ASCII digits whose last two form a month from 01 to 12: "9912" passes,
     * while "9900" and "9913" fail. The length and digit checks run before the regex. With four
     * characters, the optional zero in the month group can only match as two digits, so a
     * one-digit month never gets through. A null code throws.
     */
    public static boolean isValidYearMonthCode(String code) {
        if (code.length() != 4) {
            return false;
        }
        if (!isDigitsOnly(code)) {
            return false;
        }
        String regex = "^\\d{2}(1[0-2]|(0?[1-9]))$";
        return code.matches(regex);
    }

    /**
     * Reverses every run of numeric characters (digits, periods, commas, slashes) while leaving
     * all other characters in place.
     * <p>
     * <strong>Algorithm:</strong><br>
     * Iterate through each character in the input string:<br>
     * - If the character is a numeric char (digit, dot, comma, or slash):
     * <ul>
     * <li>Either start a new numeric run if not already in one (initialize runString with this char, set flag firstDone=false)</li>
     * <li>Or prepend the digit to runString</li>
     * </ul>
     * - If the character is not numeric:
     * <ul>
     * <li>If not currently inside a numeric run, append the non-numeric char to outString</li>
     * <li>If inside a numeric run, append both the runString and the non-numeric char to outString, reset runString, and mark firstDone=true</li>
     * </ul>
     * <p>
     * - After iterating the entire string, append any remaining runString to outString
     * <p>
     * Finally, return the reordered string.
     * </p>
     */
    private static String reorderNumbersAndText(String inString) {
        String outString;
        String runString;
        char aChar;
        // True means no numeric run is open, so the next numeric character starts a new run
        // instead of being prepended.
        boolean firstDone = true;
        int strLength = inString.length();
        outString = "";
        runString = "";
        // Example: "ab12.5c" keeps "ab", builds the run as "1", "21", ".21" and then "5.21", and
        // emits it when 'c' arrives, giving "ab5.21c". Only ASCII digits and '.', ',' and '/'
        // count as numeric; Persian digits are treated as text.
        for (int index = 0; index < strLength; index++) {
            aChar = inString.charAt(index);
            if (aChar >= '0' && aChar <= '9' || aChar == '.' || aChar == ',' || aChar == '/') {
                if(firstDone) {
                    runString = "" + aChar;
                    firstDone = false;
                }
                else {
                    runString = aChar + runString;
                }
            } else if (firstDone) {
                outString += aChar;
            } else {
                outString += runString + aChar;
                runString = "";
                firstDone = true;
            }
        }
        return (outString + runString);
    }

    /**
     * Appends a '-' after every fourth character, including the last one when the length is a
     * multiple of four: "12345678" gives "1234-5678-" and "123456" gives "1234-56". An empty
     * string returns empty.
     */
    public static String insertDashEvery4(String input) {
        StringBuffer output = new StringBuffer();
        int counter = 0;
        for (int i = 0; i < input.length(); i++) {
            counter++;
            output.append(input.substring(i, i + 1));
            if (counter % 4 == 0) {
                output.append("-");
            }
        }
        return output.toString();
    }

    /**
     * Drops the leading run of charToRemove. If the whole string is that character, one copy is
     * returned, so the result is never empty: ("000123", '0') gives "123" and ("0000", '0') gives
     * "0". The input must be non-empty, because charAt(0) is read before any length check.
     */
    public static String trimLeadingChar(String inputString, char charToRemove) {
        int index = 0;
        int length = inputString.length();
        // The pre-increment stops the scan once index reaches length, so charAt is never called
        // past the last character.
        while (inputString.charAt(index) == charToRemove && ++index != length) {
            ;
        }
        if (index == length) {
            return String.valueOf(charToRemove);
        } else {
            return inputString.substring(index);
        }
    }

    /**
     * Prepends filledWithChar until the length is reached: ("7", '0', 3) gives "007". Strings that
     * are already as long or longer come back unchanged, never truncated, as does any string when
     * length is zero or less.
     */
    public static String padLeft(String str1, char filledWithChar, int length) {
        if (str1.length() >= length) {
            return str1;
        } else {
            int lenStr1 = str1.length();
            for (int i = lenStr1; i < length; i++) {
                str1 = filledWithChar + str1;
            }
        }
        return str1;
    }

    /**
     * The pattern is a Java regex, so characters such as '.' or '|' need escaping to be matched
     * literally.
     */
    public static String removeMatches(String input, String regex) {
        return input.replaceAll(regex, "");
    }

    /**
     * As in String.replaceAll, a '$' in replaceWith refers to a captured group and a backslash
     * escapes the next character.
     */
    public static String replaceMatches(String input, String regex, String replaceWith) {
        return input.replaceAll(regex, replaceWith);
    }

    /**
     * Hex-encodes the bytes with Bouncy Castle, two characters per byte: {0x12, 0x34} gives
     * "1234". encodeToBytes reverses it.
     */
    public static String bytesToString(byte bytes[]) {
        byte buf[] = org.bouncycastle.util.encoders.Hex.encode(bytes);
        // An empty array returns null rather than an empty string, since result starts as null and
        // the loop has nothing to append.
        String result = bytes.length <= 0 ? null : "";
        for (int i = 0; i < buf.length; i++) {
            result = result + (char) buf[i];
        }
        return result;
    }

    /**
     * True only for the ten Persian digits U+06F0 to U+06F9. toUnicodeEscape writes lowercase hex
     * (06f0, not 06F0), which is why the comparisons ignore case.
     */
    public static boolean isExtendedArabicDigit(char c) {
        String cStr = toUnicodeEscape(c);
        return "\\u06F0".equalsIgnoreCase(cStr) || "\\u06F1".equalsIgnoreCase(cStr) || "\\u06F2".equalsIgnoreCase(cStr) || "\\u06F3".equalsIgnoreCase(cStr) || "\\u06F4".equalsIgnoreCase(cStr) || "\\u06F5".equalsIgnoreCase(cStr) || "\\u06F6".equalsIgnoreCase(cStr) || "\\u06F7".equalsIgnoreCase(cStr) || "\\u06F8".equalsIgnoreCase(cStr) || "\\u06F9".equalsIgnoreCase(cStr);
    }

    /**
     * Splits on any of several delimiters and drops delimiters at the start, at the end and
     * between fields: "a,b" with {","} gives ["a", "b"], and "a," gives ["a"]. Each delimiter
     * match drops one character, so the stripping lines up with one-character delimiters. Null or
     * empty input, and null or empty delimiters, give an empty array.
     */
    public static String[] splitByDelimiters(String inputString, String delimiters[]) {
        Vector collectionStrings = new Vector();
        String result[] = new String[0];
        if (inputString == null || inputString.length() == 0 || delimiters == null || delimiters.length == 0) {
            return result;
        }
        int indices[] = new int[delimiters.length];
        int delimiterCount = delimiters.length;
        String tmpStr = inputString;
        // Strips leading delimiters once before the loop; the loop repeats this at its top and
        // bottom.
        for (int i2 = 0; i2 < delimiterCount; i2++) {
            if (tmpStr.startsWith(delimiters[i2])) {
                tmpStr = tmpStr.substring(1);
            }
        }

        // Each pass emits one field, and the loop ends once stripping and cutting leave no text.
        while (!tmpStr.equals("")) {
            for (String delimiter : delimiters) {
                if (tmpStr.startsWith(delimiter)) {
                    tmpStr = tmpStr.substring(1);
                }
            }
            for (int i = 0; i < delimiters.length; i++) {
                indices[i] = tmpStr.indexOf(delimiters[i]);
            }

            // index starts at the last position and keeps the smallest delimiter position below
            // it. A delimiter found only in the last position leaves index there, so that
            // delimiter is cut off with the rest: in "a," the field is "a" and nothing follows.
            int index = tmpStr.length() - 1;
            boolean hasDelimiter = false;
            for (int delimiterIndex : indices) {
                if (delimiterIndex != -1) {
                    hasDelimiter = true;
                }
                if (delimiterIndex == -1 || delimiterIndex >= index) {
                    continue;
                }
                index = delimiterIndex;
            }

            // With no delimiter left anywhere, the remaining text is the final field.
            if (hasDelimiter) {
                collectionStrings.add(tmpStr.substring(0, index));
                // The remaining text starts at the delimiter, which the stripping below then
                // removes: after "a" is taken from "a,b", the text is ",b" and becomes "b".
                if (index != tmpStr.length() - 1) {
                    tmpStr = tmpStr.substring(index);
                } else {
                    tmpStr = "";
                }
            } else {
                collectionStrings.add(tmpStr);
                tmpStr = "";
            }
            for (String delimiter : delimiters) {
                if (tmpStr.startsWith(delimiter)) {
                    tmpStr = tmpStr.substring(1);
                }
            }
        }
        // The raw Vector is copied into a String array in field order.
        result = new String[collectionStrings.size()];
        for (int i = 0; i < collectionStrings.size(); i++) {
            result[i] = (String) collectionStrings.get(i);
        }
        return result;
    }

    /**
     * Writes a backslash, 'u' and the char code as four lowercase hex digits, so 'A' yields u0041
     * after the backslash and U+06F0 yields u06f0.
     */
    public static String toUnicodeEscape(char ch) {
        return String.format("\\u%04x", (int) ch);
    }

    // Maps each single-byte coded letter to its Arabic presentation form based on its neighbours
    // and builds the result in reverse order.
    public static String shapePersianText(String input) {
        // Reversing each numeric run here cancels the whole-text reversal done by the prepending
        // below. So "12" becomes "21" here and then comes out as "12", while letters come out in
        // reverse order.
        String reordered = reorderNumbersAndText(input);
        // The padding space makes charAt(i + 1) valid for the last real character. maxIndex stops
        // the loop before the space, so it never reaches the output. A space is not in
        // canJoinNext, so the last letter takes a form that does not join forward.
        String restOfString = reordered + " ";
        int maxIndex = restOfString.length() - 1;
        char currentChar;
        // Starting with a space makes the first letter behave as if nothing joins it from before,
        // since canJoinPrevious rejects a space.
        char previousChar = ' ';
        String result = "";
        for (int i = 0; i < maxIndex; i++) {
            currentChar = restOfString.charAt(i);
            StringBuilder stringBuilder = new StringBuilder();
            switch (currentChar) {
                case '(':
                    // parentheses are mirrored for right-to-left output
                    stringBuilder.append(')');
                    break;
                case ')':
                    stringBuilder.append('(');
                    break;
                // U+00C1 and U+00C2 always get one fixed form. Neither is listed in canJoinNext or
                // canJoinPrevious, so neighbouring letters never join toward them.
                case 'Á':
                    stringBuilder.append((char) 65152); // 0xFE80
                    break;
                case '\u00C2':
                    stringBuilder.append((char) 65153); // 0xFE81
                    break;
                case '\u00C6':
                    // canJoinPrevious and canJoinNext test the coded values, as for the other
                    // letters here.
                    boolean joinsPrevious = canJoinPrevious(previousChar);
                    boolean joinsNext = canJoinNext(restOfString.charAt(i + 1));
                    if (joinsPrevious && joinsNext) {
                        stringBuilder.append((char) 65164); // 0xFE8C
                    } else if (joinsPrevious) {
                        stringBuilder.append((char) 65162); // 0xFE8A
                    } else if (joinsNext) {
                        stringBuilder.append((char) 65163); // 0xFE8B
                    } else {
                        stringBuilder.append((char) 65161); // 0xFE89
                    }
                    break;
                // Letters with only two forms pick the final form when the character before can
                // join forward, and the isolated form otherwise. None of them is in
                // canJoinPrevious, so the letter after them stays unjoined on that side.
                case '\u00C7':
                    if (canJoinPrevious(previousChar)) {
                        stringBuilder.append((char) 65166); // 0xFE8E
                    } else {
                        stringBuilder.append((char) 65165); // 0xFE8D
                    }
                    break;
                // Four-form letters follow the presentation-forms layout of isolated, final,
                // initial and medial at consecutive code points. Both neighbours joining gives
                // medial, only the one before gives final, only the one after gives initial, and
                // neither gives isolated. In three of these letters in a row, the first gets
                // 0xFE91, the middle 0xFE92 and the last 0xFE90.
                case '\u00C8':
                    boolean previousCanJoin = canJoinPrevious(previousChar);
                    boolean nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65170); // 0xFE92
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65168); // 0xFE90
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65169); // 0xFE91
                    } else {
                        stringBuilder.append((char) 65167); // 0xFE8F
                    }
                    break;
                case '\u00CA':
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65176); // 0xFE98
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65174); // 0xFE96
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65175); // 0xFE97
                    } else {
                        stringBuilder.append((char) 65173); // 0xFE95
                    }
                    break;
                case '\u00CB':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65180); // 0xFE9C
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65178); // 0xFE9A
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65179); // 0xFE9B
                    } else {
                        stringBuilder.append((char) 65177); // 0xFE99
                    }
                    break;
                case '\u00CC':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65184); // 0xFEA0
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65182); // 0xFE9E
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65183); // 0xFE9F
                    } else {
                        stringBuilder.append((char) 65181); // 0xFE9D
                    }
                    break;
                case '\u00CD':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65188); // 0xFEA4
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65186); // 0xFEA2
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65187); // 0xFEA3
                    } else {
                        stringBuilder.append((char) 65185); // 0xFEA1
                    }
                    break;
                case '\u00CE':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65192); // 0xFEA8
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65190); // 0xFEA6
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65191); // 0xFEA7
                    } else {
                        stringBuilder.append((char) 65189); // 0xFEA5
                    }
                    break;
                case '\u00CF':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    if (previousCanJoin) {
                        stringBuilder.append((char) 65194); // 0xFEAA
                    } else {
                        stringBuilder.append((char) 65193); // 0xFEA9
                    }
                    break;
                case '\u00D0':
                    if (canJoinPrevious(previousChar)) {
                        stringBuilder.append((char) 65196); // 0xFEAC
                    } else {
                        stringBuilder.append((char) 65195); // 0xFEAB
                    }
                    break;
                case '\u00D1':
                    if (canJoinPrevious(previousChar)) {
                        stringBuilder.append((char) 65198); // 0xFEAE
                    } else {
                        stringBuilder.append((char) 65197); // 0xFEAD
                    }
                    break;
                case '\u00D2':
                    if (canJoinPrevious(previousChar)) {
                        stringBuilder.append((char) 65200); // 0xFEB0
                    } else {
                        stringBuilder.append((char) 65199); // 0xFEAF
                    }
                    break;
                case '\u00D3':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65204); // 0xFEB4
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65202); // 0xFEB2
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65203); // 0xFEB3
                    } else {
                        stringBuilder.append((char) 65201); // 0xFEB1
                    }
                    break;
                case '\u00D4':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65208); // 0xFEB8
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65206); // 0xFEB6
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65207); // 0xFEB7
                    } else {
                        stringBuilder.append((char) 65205); // 0xFEB5
                    }
                    break;
                case '\u00D5':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65212); // 0xFEBC
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65210); // 0xFEBA
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65211); // 0xFEBB
                    } else {
                        stringBuilder.append((char) 65209); // 0xFEB9
                    }
                    break;
                case '\u00D6':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65216); // 0xFEC0
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65214); // 0xFEBE
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65215); // 0xFEBF
                    } else {
                        stringBuilder.append((char) 65213); // 0xFEBD
                    }
                    break;
                case '\u00D8':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65220); // 0xFEC4
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65218); // 0xFEC2
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65219); // 0xFEC3
                    } else {
                        stringBuilder.append((char) 65217); // 0xFEC1
                    }
                    break;
                case '\u00D9':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65224); // 0xFEC8
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65222); // 0xFEC6
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65223); // 0xFEC7
                    } else {
                        stringBuilder.append((char) 65221); // 0xFEC5
                    }
                    break;
                case '\u00DA':
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65228); // 0xFECC
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65226); // 0xFECA
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65227); // 0xFECB
                    } else {
                        stringBuilder.append((char) 65225); // 0xFEC9
                    }
                    break;
                case '\u00DB':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65232); // 0xFED0
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65230); // 0xFECE
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65231); // 0xFECF
                    } else {
                        stringBuilder.append((char) 65229); // 0xFECD
                    }
                    break;
                case '\u00DD':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65236); // 0xFED4
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65234); // 0xFED2
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65235); // 0xFED3
                    } else {
                        stringBuilder.append((char) 65233); // 0xFED1
                    }
                    break;
                case '\u00DE':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65240); // 0xFED8
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65238); // 0xFED6
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65239); // 0xFED7
                    } else {
                        stringBuilder.append((char) 65237); // 0xFED5
                    }
                    break;
                case '\u00E1':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65248); // 0xFEE0
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65246); // 0xFEDE
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65247); // 0xFEDF
                    } else {
                        stringBuilder.append((char) 65245); // 0xFEDD
                    }
                    break;
                case '\u00E3':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65252); // 0xFEE4
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65250); // 0xFEE2
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65251); // 0xFEE3
                    } else {
                        stringBuilder.append((char) 65249); // 0xFEE1
                    }
                    break;
                case '\u00E4':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65256); // 0xFEE8
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65254); // 0xFEE6
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65255); // 0xFEE7
                    } else {
                        stringBuilder.append((char) 65253); // 0xFEE5
                    }
                    break;
                case '\u00E5':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65260); // 0xFEEC
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65258); // 0xFEEA
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65259); // 0xFEEB
                    } else {
                        stringBuilder.append((char) 65257); // 0xFEE9
                    }
                    break;
                case '\u00E6':
                    if (canJoinPrevious(previousChar)) {
                        stringBuilder.append((char) 65262); // 0xFEEE
                    } else {
                        stringBuilder.append((char) 65261); // 0xFEED
                    }
                    break;
                // Both codes share one set of forms, 0xFEF1 to 0xFEF4.
                case '\u00ED':
                case '\u00EC':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65268); // 0xFEF4
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65266); // 0xFEF2
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65267); // 0xFEF3
                    } else {
                        stringBuilder.append((char) 65265); // 0xFEF1
                    }
                    break;
                // This code and the next two map into the Arabic Presentation Forms-A block
                // instead of B, keeping the same isolated, final, initial, medial order.
                case '\u008D':
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 64381); // 0xFB7D
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 64379); // 0xFB7B
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 64380); // 0xFB7C
                    } else {
                        stringBuilder.append((char) 64378); // 0xFB7A
                    }
                    break;
                case '\u0081':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 64345); // 0xFB59
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 64343); // 0xFB57
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 64344); // 0xFB58
                    } else {
                        stringBuilder.append((char) 64342); // 0xFB56
                    }
                    break;
                // Two forms only, like the other letters missing from canJoinPrevious.
                case '\u008E':
                    previousCanJoin = canJoinPrevious(previousChar);
                    if (previousCanJoin) {
                        stringBuilder.append((char) 64395); // 0xFB8B
                    } else {
                        stringBuilder.append((char) 64394); // 0xFB8A
                    }
                    break;
                case '\u0090':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 64405); // 0xFB95
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 64403); // 0xFB93
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 64404); // 0xFB94
                    } else {
                        stringBuilder.append((char) 64402); // 0xFB92
                    }
                    break;
                // Both codes share the forms 0xFED9 to 0xFEDC.
                case '\u00DF':
                case '\u0098':
                    currentChar = restOfString.charAt(i);
                    previousCanJoin = canJoinPrevious(previousChar);
                    nextCanJoin = canJoinNext(restOfString.charAt(i + 1));
                    if (previousCanJoin && nextCanJoin) {
                        stringBuilder.append((char) 65244); // 0xFEDC
                    } else if (previousCanJoin) {
                        stringBuilder.append((char) 65242); // 0xFEDA
                    } else if (nextCanJoin) {
                        stringBuilder.append((char) 65243); // 0xFEDB
                    } else {
                        stringBuilder.append((char) 65241); // 0xFED9
                    }
                    break;
                // Code 255 becomes a plain space.
                case 255:
                    stringBuilder.append((char) 32);
                    break;
                // Everything else, including ASCII letters, digits and spaces, passes through
                // unchanged but still takes part in the reversal.
                default:
                    stringBuilder.append(currentChar);
                    break;
            }
            // Prepending each mapped character makes the output the input reversed: "ab", with no
            // mapped letters, comes out as "ba".
            result = stringBuilder.append(result).toString();
            previousChar = currentChar;
        }
        return result;
    }

    /**
     * Turns each byte into the char with the same unsigned value, so byte -57 (0xC7) becomes
     * U+00C7, one of the single-byte codes shapePersianText switches on. The mask stops sign
     * extension, which would otherwise give U+FFC7. An empty array returns null. toLatin1Bytes
     * reverses this.
     */
    public static String bytesToLatin1String(byte buff[]) {
        String result = buff.length <= 0 ? null : "";
        for (int i = 0; i < buff.length; i++) {
            result = result + (char) (buff[i] & 0xff);
        }
        return result;
    }

    /**
     * Base64-encodes the bytes with Bouncy Castle and returns the ASCII result: {1, 2, 3} gives
     * "AQID". An empty array returns null. encodeToBytesSecondary reverses it.
     */
    public static String decodeBytes(byte in[]) {
        byte buf[] = org.bouncycastle.util.encoders.Base64.encode(in);
        String result = in.length <= 0 ? null : "";
        for (int i = 0; i < buf.length; i++) {
            result = result + (char) buf[i];
        }
        return result;
    }

    /**
     * True for printable ASCII 0x21 to 0x7E; space, DEL, control characters and anything above
     * ASCII fail.
     */
    public static boolean isVisibleChar(char ch) {
        return ch > ' ' && ch < '\177';
    }

    /**
     * Hex-decodes the string with Bouncy Castle, reversing bytesToString: "1234" gives {0x12,
     * 0x34}.
     */
    public static byte[] encodeToBytes(String result) {
        return org.bouncycastle.util.encoders.Hex.decode(result.getBytes());
    }

    /**
     * True for the Unicode Arabic letters U+0626 to U+063A and U+0640 to U+064A, plus the listed
     * Persian letters. It tests Unicode letters, not the single-byte codes used in shaping.
     */
    private static boolean isInitialJoiningLetter(char c) {
        return c >= '\u0626' && c <= '\u063A' || c >= '\u0640' && c <= '\u064A' || c == '\u06CC' || c == '\u067E' || c == '\u0686' || c == '\u0698' || c == '\u06A9' || c == '\u06AF';
    }

    /**
     * Keeps only the low eight bits of each char, which reverses bytesToLatin1String for chars up
     * to U+00FF. Higher chars lose their top byte, so U+06F1 becomes 0xF1.
     */
    public static byte[] toLatin1Bytes(String str) {
        byte buff[] = new byte[str.length()];
        for (int i = 0; i < str.length(); i++) {
            buff[i] = (byte) (str.charAt(i) & 0xff);
        }
        return buff;
    }

    /**
     * True for the listed Unicode Arabic and Persian letters. Like isInitialJoiningLetter, it
     * works on Unicode letters, not on the single-byte codes used in shaping.
     */
    private static boolean isFinalJoiningLetter(char character) {
        return character == '\u0626'
                || character == '\u0628'
                || character == '\u067E'
                || character == '\u062A'
                || character == '\u062B'
                || character == '\u062C'
                || character == '\u0686'
                || character == '\u062D'
                || character == '\u062E'
                || character == '\u0633'
                || character == '\u0634'
                || character == '\u0635'
                || character == '\u0636'
                || character == '\u0637'
                || character == '\u0638'
                || character == '\u0639'
                || character == '\u063A'
                || character == '\u0641'
                || character == '\u0642'
                || character == '\u0643'
                || character == '\u06A9'
                || character == '\u06AF'
                || character == '\u0644'
                || character == '\u0645'
                || character == '\u0646'
                || character == '\u0647'
                || character == '\u06CC'
                || character == '\u0649'
                || character == '\u064A';
    }

    /**
     * Checks ASCII digits only, so Persian or Arabic-Indic digits fail. An empty string passes
     * because the loop never runs.
     */
    public static boolean isDigitsOnly(String inputData) {
        char currentChar;
        for (int i = 0; i < inputData.length(); i++) {
            currentChar = inputData.charAt(i);
            if (currentChar < '0') {
                return false;
            }
            if (currentChar > '9') {
                return false;
            }
        }

        return true;
    }

    /**
     * Persian (U+06F0..U+06F9) and Arabic-Indic (U+0660..U+0669) digits become ASCII '0'..'9';
     * every other character is kept: "۱۲٣4-5" gives "1234-5".
     */
    public static String normalizeDigits(String input) {
        StringBuilder sb = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c >= '\u06F0' && c <= '\u06F9') {
                // Subtracting the zero of each script gives the digit value: U+06F5 minus U+06F0
                // is 5, and adding '0' gives '5'.
                c = (char) (c - '\u06F0' + '0');
            } else if (c >= '\u0660' && c <= '\u0669') {
                c = (char) (c - '\u0660' + '0');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * True when the text holds the '-' that groups card digits in fours.
     */
    public static boolean containsSeparators(String input) {
        return input.indexOf('-') >= 0;
    }

    /**
     * Keeps ASCII digits and '+' in order and drops everything else, Persian digits included: "+98
     * (21) 555" gives "+9821555".
     */
    public static String keepDigitsAndPlus(String inputString) {
        String result = "";
        for (int i = 0; i < inputString.length(); i++) {
            if (inputString.charAt(i) >= '0' && inputString.charAt(i) <= '9' || inputString.charAt(i) == '+') {
                result = result + inputString.substring(i, i + 1);
            }
        }
        return result;
    }

    /**
     * Tells whether c, as the character after a letter, accepts a join from that letter. It lists
     * letters that join on both sides and also the two-form codes, which join only to what comes
     * before them. A space or any unlisted character makes the letter before it take a form that
     * does not join forward.
     */
    private static boolean canJoinNext(char c) {
        return c >= '\u00CA' && c <= '\u00DB' // between 202 and 219 inclusive
                || c >= '\u00DD' && c <= '\u00DF' // between 221 and 223 inclusive
                || c >= '\u00E3' && c <= '\u00E6' // between 227 and 230 inclusive
                || c == '\u00C6'
                || c == '\u00C7'
                || c == '\u00C8'
                || c == '\u0081'
                || c == '\u008D'
                || c == '\u008E'
                || c == '\u0090'
                || c == '\u00E1'
                || c == '\u00ED'
                || c == '\u00EC'
                || c == '\u0098';
    }

    /**
     * Strips leading zeros and then groups the digits by threes: "0012345" gives "12345" and then
     * "12,345". The input must meet the rules of stripLeadingZeros, so it needs a digit and no
     * text after the digits.
     */
    public static String formatThousands(String input) {
        String numStr = stripLeadingZeros(input);
        String result_ = groupThousands(numStr);
        return result_;
    }

    /**
     * Tells whether c, as the character before a letter, joins forward to it. Exactly the
     * four-form codes of shapePersianText are listed. Two-form codes, U+00C1, U+00C2 and any other
     * character return false, so the next letter takes its isolated or initial form.
     */
    private static boolean canJoinPrevious(char c) {
        return c == '\u00C6'
                || c == '\u00C8'
                || c == '\u0081'
                || c == '\u00CA'
                || c == '\u00CB'
                || c == '\u00CC'
                || c == '\u008D'
                || c == '\u00CD'
                || c == '\u00CE'
                || c == '\u00D3'
                || c == '\u00D4'
                || c == '\u00D5'
                || c == '\u00D6'
                || c == '\u00D8'
                || c == '\u00D9'
                || c == '\u00DA'
                || c == '\u00DB'
                || c == '\u00DD'
                || c == '\u00DE'
                || c == '\u00DF'
                || c == '\u0098'
                || c == '\u0090'
                || c == '\u00E1'
                || c == '\u00E3'
                || c == '\u00E4'
                || c == '\u00E5'
                || c == '\u00ED'
                || c == '\u00EC';
    }

    /**
     * Peels three characters at a time off the right and joins the groups with commas: "1234567"
     * gives "567", then "234,567", and finally "1,234,567". Strings of up to three characters come
     * back unchanged, the empty string included. Characters are not checked, so any text is
     * grouped.
     */
    public static String groupThousands(String inputString) {
        String groupedString = "";
        while (inputString.length() > 3) {
            if (!"".equals(groupedString)) {
                groupedString = inputString.substring(inputString.length() - 3, inputString.length()) + "," + groupedString;
            } else {
                groupedString = inputString.substring(inputString.length() - 3, inputString.length());
            }
            inputString = inputString.substring(0, inputString.length() - 3);
        }
        if (!"".equals(groupedString)) {
            groupedString = inputString + "," + groupedString;
        } else {
            groupedString = inputString;
        }
        return groupedString;
    }

    /**
     * True for printable ASCII 0x21 to 0x7E except '+' and '-'.
     */
    private static boolean isPlainNumericChar(char ch) {
        return ch > ' ' && ch < '\177' && ch != '+' && ch != '-';
    }

    /**
     * Inserts '/' after the fourth and sixth characters: "12345678" gives "1234/56/78". Fewer than
     * six characters throw StringIndexOutOfBoundsException, and anything after the sixth character
     * stays in the last part.
     */
    public static String formatDateSlashes(String dateString) {
        String result_ = dateString.substring(0, 4) + "/" + dateString.substring(4, 6) + "/" + dateString.substring(6);
        return result_;
    }

    /**
     * Skips any leading non-digits, such as a sign, and returns "0" when the digits parse to zero.
     * Otherwise it drops zeros up to the first digit from 1 to 9: "+000450" gives "000450" and
     * then "450", and "000" gives "0". Text with no digit throws StringIndexOutOfBoundsException.
     * Trailing non-digits, or values beyond the long range, make parseLong throw
     * NumberFormatException.
     */
    public static String stripLeadingZeros(String numString) {
        char currentChar;
        int firstDigit;
        for (firstDigit = 0; (currentChar = numString.charAt(firstDigit)) < '0' || currentChar > '9'; firstDigit++)
            ;
        numString = numString.substring(firstDigit);

        // Parsing first catches the all-zero case, where the scan below would find no digit from 1
        // to 9 and run off the end.
        if (Long.parseLong(numString) == 0) {
            return "0";
        } else {
            firstDigit = 0;
            while ((currentChar = numString.charAt(firstDigit)) < '1' || currentChar > '9') {
                firstDigit++;
            }
            return numString.substring(firstDigit);
        }
    }

    /**
     * Reads the string two characters at a time as base-10 numbers and appends the char with each
     * code: "6566" gives "AB". This reverses charsToDecimalCodes for codes 10 to 99. An odd length
     * makes the final substring throw, and a pair that is not a number throws
     * NumberFormatException.
     */
    public static String hexPairsToString(String triplets) {
        String result = "";
        int tripletsLength = triplets.length();
        for (int i = 0; i < tripletsLength; i += 2) {
            result += (char) Integer.parseInt(triplets.substring(i, i + 2));
        }
        return result;
    }

    /**
     * Writes each char's code in decimal, with a leading '0' when the code is below ten: "A"
     * followed by a tab gives "65" and "09", so "6509". Codes of 100 or more take three or more
     * digits, so the output has no fixed width per char.
     */
    public static String charsToDecimalCodes(String input) {
        String output = "";
        int len = input.length();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            if (c < '\n') {
                output = output + "0";
            }
            output = output + String.valueOf((int) c);
        }
        return output;
    }

    /**
     * Always drops the input's first character and encodes the rest with charsToDecimalCodes. When
     * that first character is 'p', the first digit of the encoding is dropped too: "pAB" gives
     * "566" and "xAB" gives "6566". An empty input, or "p" alone, throws because a substring(1)
     * runs past the end.
     */
    public static String encodePrefixed(String input) {
        boolean startsWithP = input.startsWith("p");
        if (startsWithP) {
            return charsToDecimalCodes(input.substring(1)).substring(1);
        } else {
            return charsToDecimalCodes(input.substring(1));
        }
    }

    /**
     * Reverses UTF-16 units one by one, so the two halves of a surrogate pair come out in swapped
     * order. null returns null.
     */
    public static String reverseString(String s) {
        if (s == null) {
            return null;
        }
        String result = "";
        int length = s.length();
        for (int i = length - 1; i >= 0; i--) {
            result = result + s.charAt(i);
        }
        return result;
    }

    /**
     * Reverses the string but keeps each run of Persian digits U+06F0 to U+06F9 in its original
     * order: "ab" followed by the Persian digits one and two comes out as one, two, "b", "a".
     * Other digits, ASCII included, are reversed like any other character. null returns null.
     */
    public static String reverseKeepingDigitRuns(String s) {
        int digitStart = -1;
        int digitEnd = -1;
        char aChar;
        if (s == null) {
            return null;
        }
        int length = s.length();
        String result = "";
        // Scanning from the end, digitStart marks the run's last digit and digitEnd moves back to
        // its first, so the substring copies the run in its original order.
        for (int i = length - 1; i >= 0; i--) {
            aChar = s.charAt(i);
            if (isExtendedArabicDigit(aChar)) {
                if (digitStart == -1) {
                    digitStart = i;
                }
                digitEnd = i;
                continue;
            }
            if (digitEnd != -1) {
                result = result + s.substring(digitEnd, digitStart + 1);
                digitStart = -1;
                digitEnd = -1;
            }
            result = result + aChar;
        }

        // A run at the very start of the string is still open after the loop, so it is flushed
        // here.
        if (digitEnd != -1) {
            result = result + s.substring(digitEnd, digitStart + 1);
        }
        return result;
    }

    /**
     * True only for one or more ASCII letters or digits. An empty string, or any other character
     * including Persian letters, gives false.
     */
    public static boolean isAlphanumeric(String input) {
        if (input.matches("[a-zA-Z0-9]+")) {
            return true;
        }
        return false;
    }

    public static boolean isWeakPassword(String input) {
        // matches() must cover the whole input, hence the .* on both sides of each class. Example:
        // "abc123" has a digit and a letter, so it is not weak; "ABCDEF" has no digit, so it is.
        String hasDigit = ".*[0-9].*";
        String hasUpperLetter = ".*[A-Z].*";
        String hasLowerLetter = ".*[a-z].*";

        // weak when it has no digit or no letter at all
        return !input.matches(hasDigit) || !input.matches(hasUpperLetter) && !input.matches(hasLowerLetter);
    }

    /**
     * True when a saved app password no longer meets the rules a new one must pass (at least 8
     * characters, letters and digits, no run of three ascending, descending or equal characters),
     * so the user is sent to change it after logging in.
     */
    public static boolean needsPasswordChange(String password) {
        // The checks run left to right and stop at the first true one. Example: "abc12345" is long
        // enough and mixes letters and digits, but it holds the ascending run "abc", so it needs a
        // change. "Xy7Xy7Xy" passes every check. A null password throws.
        return password.length() < 8 || isWeakPassword(password) || hasAscendingSequence(password)
                || hasDescendingSequence(password) || hasConsecutiveRepeats(password);
    }

    /**
     * repeatCount counts equal neighbouring pairs in a row, so reaching 2 means three equal
     * characters: "aab" gives false, and "aaab" gives true at the second pair. Strings shorter
     * than three characters always give false.
     */
    public static boolean hasConsecutiveRepeats(String input) {
        char aChar, bChar;
        int stringLength = input.length();
        int repeatCount = 0;
        for (int i = 0; i < stringLength - 1; i += 1) {
            aChar = input.charAt(i);
            bChar = input.charAt(i + 1);
            if (aChar == bChar) {
                repeatCount++;
            } else {
                repeatCount = 0;
            }
            if (repeatCount >= 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for three characters whose codes each rise by exactly one, such as "123" or "abc". It
     * compares char codes, not digit or letter values, so "89:" also counts, while "abd" does not.
     */
    public static boolean hasAscendingSequence(String input) {
        int stringLength = input.length();
        char previousChar, currentChar;
        int ascendingLength = 0;
        int codeDiff = 0;
        for (int i = 0; i < stringLength - 1; i++) {
            previousChar = input.charAt(i);
            currentChar = input.charAt(i + 1);
            codeDiff = currentChar - previousChar;
            if (codeDiff == 1) {
                ascendingLength++;
            } else {
                ascendingLength = 0;
            }

            if (ascendingLength >= 2) {
                return true;
            }
        }

        return false;
    }

    /**
     * Mirrors hasAscendingSequence for codes that fall by exactly one, such as "321" or "cba". The
     * i++ inside the first charAt moves the pair forward one step on each pass.
     */
    public static boolean hasDescendingSequence(String input) {
        int stringLength = input.length();
        char previousChar, currentChar;
        int descendingLength = 0;
        int i = 0;
        while (i < stringLength - 1) {
            previousChar = input.charAt(i++);
            currentChar = input.charAt(i);
            int localCharsDiff = previousChar - currentChar;
            if (localCharsDiff == 1) {
                descendingLength++;
            } else {
                descendingLength = 0;
            }
            if (descendingLength >= 2) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when every character passes isPlainNumericChar. A space, '+', '-' or any non-ASCII
     * character fails, and an empty string passes.
     */
    public static boolean isPlainText(String inputString) {
        char aChar;
        for (int i = 0; i < inputString.length(); i++) {
            aChar = inputString.charAt(i);
            if (!isPlainNumericChar(aChar)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Splitting on commas and joining the pieces removes every comma: "1,234,567" gives "1234567".
     * The trailing empty pieces that split drops hold no text, so nothing is lost, and empty input
     * gives an empty string.
     */
    public static String removeCommas(String input) {
        String[] tmp = input.split(",");
        StringBuilder sb = new StringBuilder();
        if (tmp != null) {
            for (String s : tmp) {
                sb.append(s);
            }
        }
        return sb.toString();
    }


    /**
     * Base64-decodes the string with Bouncy Castle, reversing decodeBytes: "AQID" gives {1, 2, 3}.
     */
    public static byte[] encodeToBytesSecondary(String result) {
        return org.bouncycastle.util.encoders.Base64.decode(result.getBytes());
    }

    /**
     * True only for Arabic-Indic digits U+0660 to U+0669. Persian digits U+06F0 to U+06F9 and
     * ASCII digits fail, and an empty string passes.
     */
    public static boolean isArabicDigitsOnly(String inputData) {
        int length = inputData.length();
        char currentChar;
        for (int i = 0; i < length; i++) {
            currentChar = inputData.charAt(i);
            if (currentChar < '\u0660') {
                return false;
            }
            if (currentChar > '\u0669') {
                return false;
            }
        }

        return true;
    }

    /**
     * Subtracts U+0660 from every char and adds '0', so U+0661 becomes '1'. No range check is
     * made, so the input should hold only Arabic-Indic digits, as isArabicDigitsOnly checks; any
     * other char is shifted by the same offset.
     */
    public static String arabicDigitsToLatin(String inputData) {
        StringBuilder outputBuffer = new StringBuilder();
        for (int i = 0; i < inputData.length(); i++) {
            char c = inputData.charAt(i);
            outputBuffer.append((char) ((c - '\u0660') + '0'));
        }
        return outputBuffer.toString();
    }

    /**
     * Converts only the Persian digits U+06F0 to U+06F9 and leaves everything else as it is,
     * Arabic-Indic digits included; normalizeDigits converts both sets.
     */
    public static String persianDigitsToLatin(String inputData) {
        int len = inputData.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = inputData.charAt(i);
            if (c == '\u06F0') { // 0x06F0 - persian and arabic numerls
                c = '0';
            } else if (c == '\u06f1') { // 1777
                c = '1';
            } else if (c == '\u06F2') { // 1778
                c = '2';
            } else if (c == '\u06F3') { // 1779
                c = '3';
            } else if (c == '\u06F4') { // 1780
                c = '4';
            } else if (c == '\u06F5') { // 1781
                c = '5';
            } else if (c == '\u06F6') { // 1782
                c = '6';
            } else if (c == '\u06F7') { // 1783
                c = '7';
            } else if (c == '\u06F8') { // 1784
                c = '8';
            } else if (c == '\u06f9') { // 1785
                c = '9';
            }
            sb.append(c);
        }
        return sb.toString();
    }


}
