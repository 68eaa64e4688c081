/*
 * Map of column values whose keys are stored in lower case, so every key lookup, put and remove
 * ignores case. All keys go through lower_case, so "UserName" and "username" reach the same entry.
 * Typed getters convert or cast the stored object, and the Map methods delegate to one inner
 * HashMap.
 */
package org.velvolix.android.tools.database;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** 
 * Record是通用的Model数据类，键名统一转为小写存放。
 */
@SuppressWarnings("unchecked")
public class Record implements Map<String, Object>, Serializable  {
	
	
	private static final long serialVersionUID = 4614645901639942051L;
	
	/**
	  * 内部Map用于存放将数据，Map的键为表字段名、值为表中数据的值
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	
	/**
	 * Returns this so calls can be chained; a later set whose key differs only in case overwrites
	 * the earlier value.
	 */
	public Record set(String attrName, Object attrValue) {
		map.put(lower_case(attrName), attrValue);
		return this;
	}
	
	public Object remove(String attrName) {
		return map.remove(lower_case(attrName));
	}
	
	public int getColumnCount() {
		return map.size();
	}
	
	public Set<String> getColumnNames() {
		return map.keySet();
	}
	
	 
	/**
	 * Parses the value's string form and returns -1 when the key is missing or the text is not an
	 * integer. Example: "42" gives 42, "abc" gives -1, the same as a stored -1.
	 */
	public int getInt(String attrName) {
		int i = -1;
		try {
			Object val = get(attrName);  
			if (val!=null) {
				i = Integer.parseInt(String.valueOf(val));
			}
		} catch (Exception e) {}
        return i;  
	}
	
	public String getString(String attrName) {
		Object val = get(attrName);  
		return val==null ? null : String.valueOf(val);
	}
	
	/**
	 * The stored value must already be a Date; a string value throws ClassCastException.
	 */
	public Date getDate(String attrName) {
		Object val = get(attrName);  
		val = val==null ? null : ((Date)val);
		return (Date)val;
	}
	
	
	public void clear() {
		map.clear();
	}
	
	public boolean containsKey(Object key) {
		// Calls key.toString(), so a null key throws NullPointerException, whereas get returns
		// null for it.
		return map.containsKey(lower_case(key.toString()));
	}
	
	public boolean containsValue(Object value) {
		return map.containsValue(value); 
	}
	
	public Set<Entry<String, Object>> entrySet() {
		return map.entrySet(); 
	}
	
	public boolean equals(Object obj) {
		return map.equals(obj);
	}
	
	
	public Object get(Object key) {
		return (key == null) ? null : map.get(lower_case(key.toString()));
	}
	
	public int hashCode() {
		return map.hashCode();
	}
	
	public boolean isEmpty() {
		return map.isEmpty();
	}
	
	public Set<String> keySet() {
		return map.keySet(); 
	}
	
	public Object put(String key, Object value) {
		return (map.put(lower_case(key), value));
	}
	
	public void putAll(Map<? extends String, ? extends Object> t) {
	     // If two source keys differ only in case, whichever is iterated last keeps its value.
	     for(Entry<? extends String, ? extends Object> e : t.entrySet())
	    	 map.put(lower_case(e.getKey()), e.getValue());
	}
	
	public Object remove(Object key) {
		return map.remove(lower_case(key.toString()));
	}
	
	public int size() {
		return map.size();
	}
	
	public Collection<Object> values() {
		return map.values(); 
	}
	
	private String lower_case(String str) {
		// Locale.US makes the result independent of the device locale; under a Turkish locale, for
		// example, "I" would otherwise not lower-case to "i".
		return str.toLowerCase(Locale.US);
	}
}
