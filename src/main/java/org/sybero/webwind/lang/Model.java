/*
 * String-keyed HashMap that reads values back as text or numbers with defaults and renders itself
 * as a flat JSON object of quoted strings.
 */
package org.sybero.webwind.lang;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Model extends HashMap<String,Object> implements Map<String,Object>,Serializable
{
	
	private static final long serialVersionUID = -4571610404870500145L;
	
	public static final Model me()
	{
		return new Model();
	}
	
	/**
	 * Removal before put makes the passed key object the stored one.
	 */
	public void set(String key, Object value)
	{
		if(super.containsKey(key))
			super.remove(key);
		super.put(key, value);
	}
	
	public String getStringValue(String key,String defaultValue)
	{
		Object v = get(key);
		return v!=null?String.valueOf(v):defaultValue; 
	}
	
	public boolean exists(String key)
	{
		return get(key)!=null;
	}
	
	public Double getDoubleValue(String key, double defaultValue)
	{
		return Lang.string.asDouble(getStringValue(key, String.valueOf(defaultValue)),defaultValue);
	}
	
	/**
	 * Conversion goes through text, so a stored Double 3.0 becomes "3.0", which asInt cannot
	 * parse, giving defaultValue; a missing key yields defaultValue through its own text form.
	 */
	public Integer getIntegerValue(String key, int defaultValue)
	{
		return Lang.string.asInt(getStringValue(key, String.valueOf(defaultValue)),defaultValue);
	}
	
	
	//{"key1":"value1","key2":"value2"}
	public String json(String prefix,String suffix)
	{
		// Every value is written quoted, null values as "", so prefix "{" and suffix "}" with a
		// map {a=1} give {"a":"1"}; the last comma is trimmed.
		StringBuilder s = new StringBuilder();
		s.append(prefix);
		for(Map.Entry<String,?> e : this.entrySet()) 
		{
			s.append("\"").append(escape(e.getKey())).append("\":");
			s.append("\"").append(escape(getStringValue(e.getKey(),""))).append("\",");
		}
		if(s.length()>0 && s.charAt(s.length()-1)==',')
			s.setLength(s.length()-1);
		s.append(suffix);
		return s.toString();
	}
	
	//转义JSON字符串中的反斜杠和双引号
	private static String escape(String v)
	{
		return v==null?null:v.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	public List<String> keyList()
	{
		List<String> k = Lang.factory.list();
		k.addAll(this.keySet());
		return k;
	}
	
	public List<Object> valueList()
	{
		List<Object> k = Lang.factory.list();
		k.addAll(this.values());
		return k;
	}
	

}
