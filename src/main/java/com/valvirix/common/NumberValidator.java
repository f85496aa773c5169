package com.valvirix.common;

/**
 * Number checks for typed input; Cheque_Registration groups the amount's digits with it.
 */
public class NumberValidator {

	/**
	 * True when value is not empty and every character is a digit (Latin or Persian).
	 */
	public static boolean isNumeric(String value) {
		if (value == null || value.length() == 0)
			return false;
		for (int i = 0; i < value.length(); i++) {
			if (!Character.isDigit(value.charAt(i)))
				return false;
		}
		return true;
	}
}
