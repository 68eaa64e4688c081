/*
 * HashMap with a static creator, a set that replaces the stored key object, and snapshot lists of
 * keys and values built through Lang.factory.
 */
package org.sybero.webwind.lang;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntityMap<K,V> extends HashMap<K,V> implements Map<K,V>,Serializable
{
	private static final long serialVersionUID = -4571610404870500145L;
	
	public static final <K,V> EntityMap<K,V> me()
	{
		return new EntityMap<K,V>();
	}
	
	public void set(K key, V value)
	{
		// Removing first makes the new key object, not the old equal one, the stored key.
		if(super.containsKey(key))
			super.remove(key);
		super.put(key, value);
	}
	
	public List<K> keyList()
	{
		List<K> k = Lang.factory.list();
		k.addAll(this.keySet());
		return k;
	}
	
	public List<V> valueList()
	{
		List<V> k = Lang.factory.list();
		k.addAll(this.values());
		return k;
	}

}
