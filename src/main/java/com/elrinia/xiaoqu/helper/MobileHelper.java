package com.elrinia.xiaoqu.helper;

/**
 * Rules for mobile phone numbers.
 */
public class MobileHelper {

	/**
	 * Eleven digits starting with 13 to 19.
	 */
	public static boolean isMobileNumber(String number) {
		// matches tests the whole string, so spaces, a leading "+" or a twelfth digit all fail.
		return number != null && number.matches("1[3-9]\\d{9}");
	}
}
