/*
 * Computes MD5 digests; the string form encodes the text to bytes, digests them and passes the
 * result to Hex.hex.
 */
package org.sybero.webwind.lang;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5
{
	public static String md5(String source)
	{
		return md5(source, null);
	}
	
	public static byte[] md5(byte[] bytes)
	{
		// Returned as null if no MD5 provider is available.
		byte[] bs = null;
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bytes);
			bs = digest.digest();
		} 
		catch (NoSuchAlgorithmException e)
		{
		}
		return bs;
	}
	
	public static String md5(String in, String charset)
	{
		String s = null;
		if (in != null)
		{
			byte[] source;
			// A blank or unsupported charset falls back to the platform default encoding; null
			// input returns null.
			if (Lang.string.isEmpty(charset))
				source = in.getBytes();
			else
				try
				{
					source = in.getBytes(charset);
				} catch (UnsupportedEncodingException e)
				{
					source = in.getBytes();
				}

			byte[] digesta = md5(source);
			s = Hex.hex(digesta);
		}
		return s;
	}
}
