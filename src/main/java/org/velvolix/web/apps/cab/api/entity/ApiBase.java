/*
 * Base of the API entity classes. It carries a response code and message, and offers static
 * fastjson helpers that turn JSON text or bytes into objects and back. The helpers screen their
 * input before parsing and return null when it does not look like the expected object or array.
 */
package org.velvolix.web.apps.cab.api.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.util.List;

import org.sybero.webwind.lang.Lang;

public class ApiBase implements ApiInterface {

    private static final long serialVersionUID = -8235573136402897553L;

    protected Integer responseCode = Integer.MIN_VALUE;
    protected String responseMessage = "";

    public static final <T> T parse(String json, Class<T> classOfT){
        // Rejects anything that does not start with '{', so leading whitespace also yields null;
        // the literal "{}" yields null too, matching what json(null) writes.
        if(json == null || json.length() == 0 || !json.startsWith("{")) return null;
        if(json.equals("{}")) return null;

        return JSON.parseObject(json.getBytes(), classOfT);
    }
    public static final <T> T parse(byte[] json, Class<T> classOfT){
        // Unlike the String overload, this checks both ends and accepts the two-byte "{}", which
        // is parsed rather than mapped to null.
        if(json == null || json.length < 2 || json[0] != '{' || json[json.length-1] != '}') return null;

        return JSON.parseObject(json, classOfT, Feature.DisableCircularReferenceDetect);
    }
    public static final Object parse(byte[] json){
        if(json == null || json.length < 2 || json[0] != '{' || json[json.length-1] != '}') return null;
        return JSON.parse(json, Feature.DisableCircularReferenceDetect);
    }

    public static final <T> List<T> parseArray(String json, Class<T> classOfT){
        if(json == null || json.length() == 0 || !json.startsWith("[")) return null;
        // "[{}]" is what jsonArray(null) writes, so it maps back to an empty list.
        if(json.equals("[{}]")) return Lang.factory.list();

        return JSON.parseArray(json, classOfT);
    }
    public static final <T> List<T> parseArray(byte[] json, Class<T> classOfT){
        if(json == null || json.length == 0) return null;

        // Decodes with the platform default charset before handing the text to the String
        // overload.
        String str = new String(json);
        return parseArray(str, classOfT);
    }

    public static final String json(Object obj){
        return obj == null ? "{}" : JSON.toJSONString(obj);
    }

    public static final String jsonArray(Object obj){
        return obj == null ? "[{}]" : json(obj);
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
