package com.com.isc.util;

import com.com.isc.menu.AppConfig;
import com.com.isc.model.TransactionInfo;

import java.math.BigInteger;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Provides some functions for accounts.
 */
public class AccountUtils {

    /**
     * Returns correspondent bank prefix code based on the default bank.
     * @return bank prefix code, or an empty string if no bank matches.
     */
    public static String getBankCode() {
        String bankPrefix = "";
        // Flags are checked in this order and the first true one wins.
        if (AppConfig.isMeli())
            bankPrefix = "017";
        else if (AppConfig.isSmadan())
            bankPrefix = "011";
        else if (AppConfig.isSaderat())
            bankPrefix = "019";
        else if (AppConfig.isTsaderat())
            bankPrefix = "020";
        else if (AppConfig.isAyandeh())
            bankPrefix = "062";
        else if (AppConfig.isNoor())
            bankPrefix = "080";

        return bankPrefix;
    }

    /**
     * Returns a complete account number, using check digits, bank code, and indicator code.
     * It will check type and validity of account number at first. After that the complete account number will be built.
     *
     * @param accountNumber raw account number.
     * @param bankCode      bank code
     * @return complete account number
     * @throws Exception if the account number is invalid.
     */
    public static String buildIban(String accountNumber, String bankCode) throws Exception {

        // The length is checked first because isValidAccountNumber reads fixed positions 0 to 12.
        if (accountNumber == null || accountNumber.length() != 13) {
            throw new Exception(BankMessages.getMessage("ERR_INVALID_ACC_NUMBER"));
        }
        // Special account numbers are accepted here.
        if (!isValidAccountNumber(accountNumber, true)) {
            throw new Exception(BankMessages.getMessage("ERR_INVALID_ACC_TYPE"));
        }
        String indicatorCode;
        // Only a leading 0 or 6 is allowed, giving indicator 0 or 2.
        if (accountNumber.startsWith("0"))
            indicatorCode = "0";
        else if (accountNumber.startsWith("6"))
            indicatorCode = "2";
        else
            throw new Exception(BankMessages.getMessage("ERR_INVALID_ACC_NUMBER"));

        // With a null indicator, the number is padded to 18 digits. Bank code 017 with a leading 0
        // gives "017" + "0" + 18 digits, 22 in all. The result is "IR", 2 check digits, then those
        // 22: 26 characters. A bank code with no rule below, or one needing an indicator, fails
        // with ERR_BAD_FORMAT.
        String bban = bankCode + indicatorCode +
                formatAccountNumber(accountNumber, null, bankCode);
        return "IR" + computeCheckDigits(bban) + bban;
    }

    /**
     * Returns formatted account number.
     *
     * @param numberString account number
     * @param indicator    indicator code
     * @param bankCode     bank code
     * @return formatted number.
     * @throws Exception bad format exception if number format is not as expected.
     */
    public static String formatAccountNumber(String numberString, String indicator, String bankCode)
            throws Exception {
        // After the length limits checked in each branch, every accepted input yields 18 digits.
        // Unlisted bank codes fall through to ERR_BAD_FORMAT at the end.
        String s;
        StringTokenizer st;
        String account = numberString;
        if ("017".equals(bankCode) || "019".equals(bankCode) || "014".equals(bankCode) ||
                "066".equals(bankCode) || "062".equals(bankCode) || "080".equals(bankCode)) {
            if (account == null || "".equals(account) || !PersianTextUtils.isDigitsOnly(account) ||
                    (indicator != null && !"".equals(indicator) &&
                            !PersianTextUtils.isDigitsOnly(indicator)))
                throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
            // A null, empty or zero indicator means the account alone is padded to 18. Otherwise
            // the indicator, padded to 8, precedes the account, padded to 10: "12" and "345" give
            // "00000012" + "0000000345". An indicator too large for int throws
            // NumberFormatException before the length check.
            if (indicator == null || "".equals(indicator) || Integer.parseInt(indicator) == 0) {
                if (account.length() > 18) {
                    throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
                }
                account = PersianTextUtils.padLeft(account, '0', 18);
                return account;
            }
            if (account.length() > 10 || indicator.length() > 8)
                throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
            else {
                String paddedAccount = account;
                String paddedIndicator = indicator;
                paddedIndicator = PersianTextUtils.padLeft(paddedIndicator, '0', 8);
                paddedAccount = PersianTextUtils.padLeft(paddedAccount, '0', 10);
                account = paddedIndicator + paddedAccount;
                return account;
            }
        } else if ("018".equals(bankCode) || "016".equals(bankCode) || "053".equals(bankCode) || "020".equals(bankCode) ||
                "011".equals(bankCode)) {
            if (account == null || "".equals(account) || account.length() > 18 ||
                    !PersianTextUtils.isDigitsOnly(account)) {
                throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
            }
            account = PersianTextUtils.padLeft(account, '0', 18);
            return account;
        } else if ("056".equals(bankCode) || "055".equals(bankCode) || "058".equals(bankCode) ||
                "059".equals(bankCode) || "051".equals(bankCode)) {
            // StringTokenizer treats repeated dashes as one and drops empty parts. "12-3-456-7"
            // becomes "0012" + "003" + "00000456" + "007".
            st = new StringTokenizer(account, "-");
            if (st.countTokens() != 4)
                throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
            s = st.nextToken();
            String zone = st.nextToken();
            String accNo = st.nextToken();
            String recipientNo = st.nextToken();
            if (s.length() > 4 || zone.length() > 3 || accNo.length() > 8 ||
                    recipientNo.length() > 3 || !PersianTextUtils.isDigitsOnly(s) ||
                    !PersianTextUtils.isDigitsOnly(zone) ||
                    !PersianTextUtils.isDigitsOnly(accNo) ||
                    !PersianTextUtils.isDigitsOnly(recipientNo)) {
                throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
            }
            String tmpZone = zone;
            zone = PersianTextUtils.padLeft(s, '0', 4) +
                    PersianTextUtils.padLeft(tmpZone, '0', 3) +
                    PersianTextUtils.padLeft(accNo, '0', 8) +
                    PersianTextUtils.padLeft(recipientNo, '0', 3);
            return zone;
        } else if ("054".equals(bankCode)) {
            st = new StringTokenizer(account, "-");
            // Three parts. Four leading zeros keep the 18-digit width of the four-part form.
            if (st.countTokens() != 3)
                throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
            s = st.nextToken();
            String accNo = st.nextToken();
            String recipientNo = st.nextToken();
            if (s.length() > 3 || accNo.length() > 8 ||
                    recipientNo.length() > 3 || !PersianTextUtils.isDigitsOnly(s) ||
                    !PersianTextUtils.isDigitsOnly(accNo) ||
                    !PersianTextUtils.isDigitsOnly(recipientNo)) {
                throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
            }
            account = "0000" + PersianTextUtils.padLeft(s, '0', 3) +
                    PersianTextUtils.padLeft(accNo, '0', 8) +
                    PersianTextUtils.padLeft(recipientNo, '0', 3);
            return account;
        } else if ("015".equals(bankCode)) {
            // Unlike the other branches, both the account and the indicator are required here.
            if (account == null || "".equals(account) || !PersianTextUtils.isDigitsOnly(account) ||
                    account.length() > 10)
                throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
            if (indicator == null || "".equals(indicator) || !PersianTextUtils.isDigitsOnly(indicator) || indicator.length() > 8)
                throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
            String tmpAccount = account;
            account = indicator;
            account = PersianTextUtils.padLeft(account, '0', 8);
            tmpAccount = PersianTextUtils.padLeft(tmpAccount, '0', 10);
            account += tmpAccount;

            return account;
        } else if ("057".equals(bankCode)) {
            st = new StringTokenizer(account, "-");
            if (st.countTokens() != 4)
                throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
            s = st.nextToken();
            String zone = st.nextToken();
            String accNo = st.nextToken();
            String recipientNo = st.nextToken();
            // Zone length is not limited here because longer zones are cut to 3 below.
            if (s.length() > 4 || accNo.length() > 8 ||
                    recipientNo.length() > 3 || !PersianTextUtils.isDigitsOnly(s) ||
                    !PersianTextUtils.isDigitsOnly(zone) ||
                    !PersianTextUtils.isDigitsOnly(accNo) ||
                    !PersianTextUtils.isDigitsOnly(recipientNo)) {
                throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
            }
            // Only the first three digits of the zone are used.
            String tmpZone = zone.length() > 3 ? zone.substring(0, 3) : zone;
            account = PersianTextUtils.padLeft(s, '0', 4) +
                    PersianTextUtils.padLeft(tmpZone, '0', 3) +
                    PersianTextUtils.padLeft(accNo, '0', 8) +
                    PersianTextUtils.padLeft(recipientNo, '0', 3);
            return account;
        } else if ("013".equals(bankCode)) {
            if (account == null || "".equals(account) || !PersianTextUtils.isDigitsOnly(account) ||
                    (indicator != null && !"".equals(indicator) &&
                            !PersianTextUtils.isDigitsOnly(indicator)))
                throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
            // Same rule as above, except the indicator (6 digits) comes before the account (12).
            if (indicator == null || "".equals(indicator) || Integer.parseInt(indicator) == 0) {
                if (account.length() > 18) {
                    throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
                }
                account = PersianTextUtils.padLeft(account, '0', 18);
                return account;
            }
            if (account.length() > 12 || indicator.length() > 6) {
                throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
            } else {
                String paddedAccount = account;
                String paddedIndicator = indicator;
                paddedAccount = PersianTextUtils.padLeft(paddedAccount, '0', 12);
                paddedIndicator = PersianTextUtils.padLeft(paddedIndicator, '0', 6);
                account = paddedIndicator + paddedAccount;
                return account;
            }
        } else if ("012".equals(bankCode)) {
            // Slashes are removed only without an indicator. With one, a "/" fails the digit
            // check.
            if (indicator == null || "".equals(indicator) || Integer.parseInt(indicator) == 0) {
                while (true) {
                    int index = account.indexOf("/");
                    if (index == -1)
                        break;
                    account = account.substring(0, index) + account.substring(index + 1);
                }
            }
            if (account == null || "".equals(account) || !PersianTextUtils.isDigitsOnly(account) ||
                    (indicator != null && !"".equals(indicator) &&
                            !PersianTextUtils.isDigitsOnly(indicator)))
                throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
            if (indicator == null || "".equals(indicator) || Integer.parseInt(indicator) == 0) {
                if (account.length() > 18) {
                    throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
                }
                account = PersianTextUtils.padLeft(account, '0', 18);
                return account;
            }
            // The result is a 5-digit indicator followed by a 13-digit account.
            if (account.length() > 13 || indicator.length() > 5)
                throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
            else {
                String paddedAccount = account;
                String paddedIndicator = indicator;
                paddedIndicator = PersianTextUtils.padLeft(paddedIndicator, '0', 5);
                paddedAccount = PersianTextUtils.padLeft(paddedAccount, '0', 13);
                account = paddedIndicator + paddedAccount;
                return account;
            }
        } else if ("021".equals(bankCode)) {
            if (account == null || "".equals(account) || !PersianTextUtils.isDigitsOnly(account) ||
                    account.length() > 20 || account.length() < 18) {
                throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
            }
            // Keeps the first 7 digits, the 11th from the end, and the last 10. An 18-digit input
            // comes back unchanged. For 20 digits, digits 8 and 9 are dropped.
            int index = account.length();
            account = account.substring(0, 7) + account.charAt(index - 11) + account.substring(index - 10);
            return account;
        }
        throw new Exception(BankMessages.getMessage("ERR_BAD_FORMAT"));
    }

    /**
     * Checks check digit sum of an account number.
     *
     * @param accountNumber account number
     * @return true if check digit is correct, otherwise returns false.
     */
    public static boolean hasValidCheckDigits(String accountNumber) {
        // The first two digits must equal the check digits computed from the rest.
        if (!PersianTextUtils.isDigitsOnly(accountNumber)) {
            return false;
        }
        // The check digits should be the same.
        String prefix = accountNumber.substring(2);
        if (!AccountUtils.computeCheckDigits(prefix).equals(accountNumber.substring(0, 2))) {
            return false;
        }
        return true;
    }

    /**
     * Checks validity of an account number.
     *
     * @param accountNumber account number
     * @param allowSpecial  whether special account numbers are accepted
     * @return true if account number is valid, otherwise returns false.
     */
    public static boolean isValidAccountNumber(String accountNumber, boolean allowSpecial) {
        // The first 12 digits are weighted 47 down to 5, and the 13th digit is the check.
        // Remainder 0 expects 0; remainder 2 to 10 expects 11 minus it, so a sum of 101 expects 9.
        // Remainder 1 would need 10, so it fails unless allowSpecial allows the special case below.
        // Non-digits or fewer than 13 characters throw.
        int first = (Integer.valueOf(accountNumber.substring(0, 1)) * 47);
        int second = (Integer.valueOf(accountNumber.substring(1, 2)) * 43);
        int third = (Integer.valueOf(accountNumber.substring(2, 3)) * 41);
        int fourth = (Integer.valueOf(accountNumber.substring(3, 4)) * 37);
        int fifth = (Integer.valueOf(accountNumber.substring(4, 5)) * 31);
        int sixth = (Integer.valueOf(accountNumber.substring(5, 6)) * 29);
        int seventh = (Integer.valueOf(accountNumber.substring(6, 7)) * 23);
        int eighth = (Integer.valueOf(accountNumber.substring(7, 8)) * 19);
        int ninth = (Integer.valueOf(accountNumber.substring(8, 9)) * 17);
        int tenth = (Integer.valueOf(accountNumber.substring(9, 10)) * 13);
        int eleventh = (Integer.valueOf(accountNumber.substring(10, 11)) * 7);
        int twelfth = (Integer.valueOf(accountNumber.substring(11, 12)) * 5);
        int weightedSum = first + second + third + fourth + fifth + sixth +
                seventh + eighth + ninth + tenth + eleventh + twelfth;
        int mod = weightedSum % 11;
        int expectedCheckDigit;
        switch (mod) {
            case 0:
                expectedCheckDigit = 0;
                break;
            case 1:
                if (allowSpecial) {
                    if (Integer.parseInt(accountNumber.substring(2, 10).toString()) < 6000) {
                        if (accountNumber.charAt(12) == '9') {
                            return true;
                        }
                    }
                }
                return false;
            default:
                expectedCheckDigit = 11 - mod;
        }
        int digit = Integer.valueOf(accountNumber.substring(12, 13));
        return digit == expectedCheckDigit;
    }

    /**
     * Parses a string representing list of account numbers and returns them as a list of
     * TransactionInfo.
     *
     * @param payList     a string representing list of account numbers.
     * @param selectedIdx index of the selected item.
     * @return parsed account number list.
     */
    public static TransactionInfo[] parseAccountList(String payList, int selectedIdx) {
        if (payList == null || payList.equals("")) {
            return null;
        }
        // Input is back-to-back 14-character records: a 13-character code plus one status digit. A
        // trailing part under 14 is ignored, so 30 characters give 2 records.
        Vector payListVec = new Vector();
        int i = 0;
        while (payList.length() >= 14) {
            String accData = payList.substring(0, 14);
            payList = payList.substring(14);
            TransactionInfo payInfo = new TransactionInfo();
            payInfo.setTypeCode(accData.substring(0, 13));
            // A non-digit status throws NumberFormatException to the caller.
            payInfo.setStatus(Integer.parseInt(accData.substring(13)));
            // Only the record at selectedIdx is marked "1". An index out of range marks none.
            payInfo.setReference((i == selectedIdx) ? "1" : "0");
            payListVec.add(payInfo);
            i++;
        }
        if (payListVec.size() > 0) {
            TransactionInfo payListArr[] = new TransactionInfo[payListVec.size()];
            for (i = 0; i < payListVec.size(); i++) {
                payListArr[i] = (TransactionInfo) payListVec.get(i);
            }
            return payListArr;
        }
        return null;
    }

    /**
     * Computes check digits for account number.
     *
     * @param accountNumber account number.
     * @return computed check digits.
     */
    private static String computeCheckDigits(String accountNumber) {
        //check digit
        BigInteger checkDigit = new BigInteger("98").subtract(new BigInteger(accountNumber + "182700").divideAndRemainder(new BigInteger("97"))[1]);
        // The value is 98 minus a remainder in 0 to 96, so 2 to 98. Padding turns 5 into "05". The
        // input must be digits only, or BigInteger throws NumberFormatException.
        return PersianTextUtils.padLeft(String.valueOf(checkDigit), '0', 2);
    }

    /**
     * Determines if an account number ends with specific pattern.
     * @param accountNumber account number.
     * @param pattern expected suffix.
     * @return true if ends with the suffix, otherwise false.
     */
    public static boolean endsWithSuffix(String accountNumber, String pattern) {
        // Everything from position 11 onward must equal the pattern, which is the last two
        // characters of a 13-character number. Inputs shorter than 11 throw.
        String lastDigits = accountNumber.substring(11);
        if (lastDigits.equals(pattern))
            return true;
        else
            return false;
    }
}
