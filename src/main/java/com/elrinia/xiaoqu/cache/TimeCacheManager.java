/*
 * Keeps one shared instance of each TimeCache subclass, or one instance per key for keyed classes,
 * in a static map keyed by class name. getCache builds a missing instance by reflection through
 * its no-argument constructor. If that instance has expired, getCache syncs it before returning
 * it. It returns null if construction failed.
 */
package com.elrinia.xiaoqu.cache;

import java.util.HashMap;
import java.util.Map;

public class TimeCacheManager {
	private static final Object LOCK = new Object();

	/**
	 * Values are cache instances for unkeyed classes, and nested maps from key to cache for keyed
	 * classes.
	 */
	private static Map caches = new HashMap();

	/**
	 * Calls sync directly rather than doSync, so the timestamp is not updated. Returns false when
	 * no instance exists yet.
	 */
	public static boolean sync(Class<?> clazz) {
		TimeCache cache = (TimeCache) caches.get(clazz.getName());
		return cache != null ? cache.sync() : false;
	}
	
	public static TimeCache getCache(Class<?> clazz) {
		TimeCache cache = (TimeCache) caches.get(clazz.getName());
		if (cache == null) {
			synchronized (LOCK) {
				try {
					cache = (TimeCache) Class.forName(clazz.getName())
							.newInstance();
					caches.put(clazz.getName(), cache);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		if (cache != null && cache.isExpired()) {
			cache.doSync();
		}

		return cache;
	}

	public static TimeKeyCache getCache(@SuppressWarnings("rawtypes") Class clazz, String key) {
		String clazzName = clazz.getName();
		Map cacheMap = (Map)caches.get(clazzName);
		if (cacheMap == null) {
			synchronized (LOCK) {
				cacheMap = new HashMap();
				caches.put(clazzName, cacheMap);
			}
		}
		
		TimeKeyCache cache = (TimeKeyCache) cacheMap.get(key);
		if (cache == null) {
			synchronized (LOCK) {
				try {
					cache = (TimeKeyCache) Class.forName(clazzName).newInstance();
					// The key is set before the instance is stored, so the map never holds a
					// keyless cache.
					cache.setKey(key);
					
					cacheMap.put(key, cache);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		if (cache != null && cache.isExpired()) {
			cache.doSync();
		}

		return cache;
	}

	
	/**
	 * Removes the class's whole entry, every key included, so the next getCache builds a fresh
	 * instance.
	 */
	public static void clear(@SuppressWarnings("rawtypes") Class clazz) {
		String clazzName = clazz.getName();
		caches.remove(clazzName);
	}
	
	
	public static void clear(@SuppressWarnings("rawtypes") Class clazz, String key) {
		String clazzName = clazz.getName();
		Map cacheMap = (Map)caches.get(clazzName);
		if (cacheMap != null) {
			cacheMap.remove(key);
		}
	}
}
