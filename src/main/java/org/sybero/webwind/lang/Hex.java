/*
 * Each byte becomes two digits, high nibble first.
 */
package org.sybero.webwind.lang;

/**
 * Bytes as lower-case hexadecimal text.
 */
public class Hex
{
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String hex(byte[] bytes)
	{
		StringBuilder s = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
		{
			// The mask undoes sign extension: byte -1 gives 15 and 15, so "ff".
			s.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
		}
		return s.toString();
	}
}
