package com.elrinia.xiaoqu.cache;

/**
 * A TimeCache kept under a key by TimeCacheManager.
 */
public abstract class TimeKeyCache extends TimeCache {

	/**
	 * Null until TimeCacheManager or a caller sets it.
	 */
	private String key = null;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
