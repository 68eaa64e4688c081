package com.elrinia.xiaoqu.cache;

/**
 * The bytes of a cache file under its key, with the time they were written.
 */
public class FileCache {

	private String key = null;
	private byte[] content = null;
	private long createTime = 0;

	/**
	 * A cache holds something when it has a key and content.
	 */
	public static boolean isValidate(FileCache cache) {
		// An empty array counts as no content; key and content must both be set.
		return cache != null && cache.getKey() != null && cache.getContent() != null
				&& cache.getContent().length > 0;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
