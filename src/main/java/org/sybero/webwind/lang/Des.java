package org.sybero.webwind.lang;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with a text key; the cipher text is hexadecimal.
 */
public class Des
{
	/**
	 * Gives an empty string when the text cannot be decoded with the key.
	 */
	public static String decode(String key, String cipherText)
	{
		try
		{
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// Only the first 8 bytes of the key are used; a shorter key throws.
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
			// Two hex digits per byte; an odd last character is dropped, so "0a1" gives one byte.
			byte[] in = new byte[cipherText.length() / 2];
			for (int i = 0; i < in.length; i++)
			{
				in[i] = (byte) Integer.parseInt(cipherText.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(cipher.doFinal(in), "UTF-8");
		} catch (Exception e)
		{
			// A short key, non-hex text or bad padding all end here.
			return "";
		}
	}
}
