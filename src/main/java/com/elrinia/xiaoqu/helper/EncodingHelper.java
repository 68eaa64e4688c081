/*
 * Charset conversions that print the exception and fall back instead of throwing when a charset is
 * unsupported.
 */
package com.elrinia.xiaoqu.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodingHelper {
	public static String convert(byte[] data){
		String ret;
		try {
			ret = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Falls back to the platform default charset.
			ret = new String(data);
		}
		return ret;
	}
	
	public static final String convert(String content,
			final String fromCharsetName, final String toCharsetName){
		String r = content;
		
		try{
			// Reinterprets rather than translates: the text is encoded in fromCharsetName and
			// those bytes are decoded as toCharsetName.
			r = new String(content.getBytes(fromCharsetName), toCharsetName);
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		
		return r;
	}
	
	public static final String encode(String s, String encoding) {
		String r = s;
		try{
			// Form encoding turns "a b&c" into "a+b%26c"; on failure the input is returned
			// unchanged.
			r = URLEncoder.encode(s, encoding);
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return r;
	}
}
