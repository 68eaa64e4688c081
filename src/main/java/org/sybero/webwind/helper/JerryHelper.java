/*
 * Fetches text or bytes over HTTP through Jodd NetUtil and parses XML or HTML into Jerry documents
 * in XML mode. The two three-argument GET methods build the same query string from a parameter
 * map, URL-encoding each value in the given charset. Both then hand the URL to parse_url, which
 * downloads and parses it. Network failures are printed and replaced by fallbacks: null for parsed
 * documents, an empty string for text and an empty array for bytes.
 */
package org.sybero.webwind.helper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import jodd.io.NetUtil;
import jodd.jerry.Jerry;

/**
 * Jerry helper: XML/HTML parse and Http get
 *
 */
public final class JerryHelper {
    /**
     * Returns null when the download fails, so callers of get and doHttpGetXmlContent must handle
     * a null Jerry.
     */
    private static Jerry parse_url(String url, String encoding) {
        Jerry jerry = null;
        try {
            String content = NetUtil.downloadString(url, encoding);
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
        // 将得到的xml重新编码，覆盖掉前面xml中编码方式
        String s = null;
        try {
            // The text is encoded with the platform default charset and decoded with the given
            // one, so it is reinterpreted; an unknown charset leaves the content unchanged.
            s = new String(content.getBytes(), encoding);
        } catch (UnsupportedEncodingException e) {
            s = content;
        }
        return Jerry.jerry().enableXmlMode().parse(s);
    }

    public static String get(String url, String encoding) {
        try {
            return NetUtil.downloadString(url, encoding);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Jerry get(String url, Map<String, String> params, String encoding) {
        StringBuilder s = new StringBuilder();
        s.append(url);
        if (params != null && params.size() > 0) {
            s.append("?");
            for (Map.Entry<String, String> item : params.entrySet()) {
                // Keys are appended as-is and only values are encoded; a null value becomes the
                // text null through String.valueOf. For example, with UTF-8, a=x y becomes a=x+y.
                s.append(item.getKey()).append("=").append(encode(String.valueOf(item.getValue()), encoding));
                s.append("&");
            }
            // Drops the separator left after the last pair, so url?a=1&b=2& becomes url?a=1&b=2.
            if (s.length() > 1 && s.charAt(s.length() - 1) == '&') {
                s.setLength(s.length() - 1);
            }
        }
        return parse_url(s.toString(), encoding);
    }

    public static Jerry doHttpGetXmlContent(String url, Map<String, String> params, String encoding) {
        StringBuilder s = new StringBuilder();
        s.append(url);
        if (params != null && params.size() > 0) {
            s.append("?");
            for (Map.Entry<String, String> item : params.entrySet()) {
                s.append(item.getKey()).append("=").append(encode(String.valueOf(item.getValue()), encoding));
                s.append("&");
            }
            if (s.length() > 1 && s.charAt(s.length() - 1) == '&') {
                s.setLength(s.length() - 1);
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
        // Both a null download and a failure give an empty array rather than null.
        return new byte[0];
    }
    
    /**
     * If the charset is unsupported, the value is returned unencoded.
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
