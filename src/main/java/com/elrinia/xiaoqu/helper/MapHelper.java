/*
 * Wraps a string map and reads its values as strings, integers, doubles or dates, falling back to
 * a default when a key is absent or cannot be parsed. pack prunes entries in place, so when a
 * non-null map is passed to me, its removals show in the caller's map.
 */
package com.elrinia.xiaoqu.helper;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.sybero.webwind.lang.Lang;

public class MapHelper {
	Map<String, String> map = null;

	public static final MapHelper me(Map<String, String> map) {
		return new MapHelper(map);
	}

	@SuppressWarnings("unchecked")
	private MapHelper(Map<String, String> map) {
		this.map = map;
		// A null map is replaced by one from Lang.factory, so the getters can call get and size
		// without their own null checks.
		if (this.map == null) {
			this.map = Lang.factory.map();
		}
	}

	public String getString(String key) {
		return this.getString(key, "");
	}

	/**
	 * An empty-string value is returned as is; only an absent key or a null value yields
	 * defaultValue.
	 */
	public String getString(String key, String defaultValue) {
		return (this.map.get(key) != null) ? String.valueOf(this.map.get(key))
				: defaultValue;
	}

	public boolean isEmpty() {
		return this.map.size() == 0;
	}

	public boolean has(String key) {
		return getString(key, "").length() > 0;
	}

	public Integer getInt(String key) {
		return this.getInt(key, 0);
	}

	/**
	 * For an absent key the default is formatted and parsed again, e.g. default 5 gives "5" and
	 * then 5. A value such as "12a" fails to parse and the default is returned, and a null default
	 * comes back as null.
	 */
	public Integer getInt(String key, Integer defaultValue) {
		String val = this.getString(key, String.valueOf(defaultValue));
		try {
			if (val.length() != 0)
				defaultValue = Integer.parseInt(val);
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public Double getDouble(String key, Double defaultValue) {
		String val = this.getString(key, String.valueOf(defaultValue));
		try {
			if (val.length() != 0)
				defaultValue = Double.parseDouble(val);
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public Date getDate(String key) {
		Object val = this.map.get(key);
		if (val == null)
			val = null;
		else if (val instanceof Date)
			val = (Date) val;
		else {
			String v = val.toString();
			val = Lang.date.parse(v);
		}
		return (Date) val;
	}

	// Removes every entry whose value is null or equals one of the given values.
	public MapHelper pack(String... args) {
		// With no arguments, or only null ones, nothing is removed, not even null-valued entries.
		if (args != null && args.length > 0) {
			for (String s : args) {
				if (s != null) {
					for (Iterator<Map.Entry<String, String>> it = this.map
							.entrySet().iterator(); it.hasNext();) {
						Map.Entry<String, String> e = it.next();
						if (e.getValue() != null && !s.equals(e.getValue()))
							continue;
						it.remove();
					}
				}
			}
		}
		return this;
	}
}
