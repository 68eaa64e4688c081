/*
 * Fetches text over HTTP with jodd NetUtil and parses it with jodd Jerry in XML mode. get with
 * params and doHttpGetXmlContent build the same query string: each value is URL-encoded in the
 * given encoding, pairs are joined with &, and the URL goes to parse_url, which downloads and
 * parses it. Errors are printed instead of thrown, so parse_url yields null, get(url, encoding)
 * yields an empty string and download yields an empty array.
 */
package org.velvolix.android.tools.helper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import jodd.io.NetUtil;
import jodd.jerry.Jerry;

public final class JerryHelper {

	private static final String TAG = JerryHelper.class.getName();

	/**
	 * jerry stays null when the download throws, so callers receive null.
	 */
	private static Jerry parse_url(String url, String encoding) {
		String content = "";
		Jerry jerry = null;
		try {
			content = NetUtil.downloadString(url, encoding);
			if (LogHelper.isLogEnabled()) {
				LogHelper.d(TAG, url);
			}
			jerry = Jerry.jerry().enableXmlMode().parse(content);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jerry;
	}

	public static Jerry parse(String content) {
		return Jerry.jerry().enableXmlMode().parse(content);
	}

	public static Jerry parse(String content, String encoding) {
		String str = content;
		try {
			// Re-reads the string's bytes, taken in the platform default charset, as the given
			// encoding; an unknown encoding leaves content unchanged.
			str = new String(content.getBytes(), encoding);
		} catch (UnsupportedEncodingException e) {
		}
		return Jerry.jerry().enableXmlMode().parse(str);
	}

	public static String get(String url, String encoding) {
		String s = "";
		try {
			s = NetUtil.downloadString(url, encoding);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}

	public static Jerry get(String url, Map<String, String> params, String encoding) {
		StringBuilder s = new StringBuilder();
		s.append(url);
		// Keys are appended without encoding, and a null value becomes the text null through
		// String.valueOf. For example, params {q: "a b"} with UTF-8 give url?q=a+b.
		if ((params != null) && (params.size() > 0)) {
			s.append("?");
			for (Map.Entry<String, String> item : params.entrySet()) {
				s.append(item.getKey())//
						.append("=")//
						.append(encode(String.valueOf(item.getValue()), encoding));
				s.append("&");
			}
			// Drops the trailing separator, so url?x=1& becomes url?x=1.
			if (s.length() > 1) {
				if (s.charAt(s.length() - 1) == '&') {
					s.setLength(s.length() - 1);
				}
			}
		}
		return parse_url(s.toString(), encoding);
	}

	public static Jerry doHttpGetXmlContent(String url, Map<String, String> params, String encoding) {
		StringBuilder s = new StringBuilder();
		s.append(url);
		if ((params != null) && (params.size() > 0)) {
			s.append("?");
			for (Map.Entry<String, String> item : params.entrySet()) {
				s.append(item.getKey())//
						.append("=")//
						.append(encode(String.valueOf(item.getValue()), encoding));
				s.append("&");
			}
			if (s.length() > 1) {
				if (s.charAt(s.length() - 1) == '&') {
					s.setLength(s.length() - 1);
				}
			}
		}
		return parse_url(s.toString(), encoding);
	}

	public static byte[] download(String url) {
		byte[] bs;
		try {
			bs = NetUtil.downloadBytes(url);
			if (bs != null) {
				return bs;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed or null download gives an empty array rather than null.
		bs = new byte[0];
		return bs;
	}

	/**
	 * On an unsupported encoding the value is returned unencoded.
	 */
	private static final String encode(String v, String encoding) {
		try {
			v = URLEncoder.encode(v, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return v;
	}

}
