/*
 * Base for self-refreshing caches. Subclasses supply sync and a lifetime in milliseconds, and
 * doSync stamps the current time only when sync succeeds.
 */
package com.elrinia.xiaoqu.cache;

import java.util.Date;

public abstract class TimeCache {
	public static long ONE_SECOND = 1000L;
	public static long ONE_MINUTE = ONE_SECOND * 60;
	public static long ONE_HOUR = ONE_MINUTE * 60;
	public static long ONE_DAY = ONE_HOUR * 24;

	private Date time = null;

	public void doSync() {
		boolean isSync = sync();
		if (isSync) {
			setTime(new Date(System.currentTimeMillis()));
		}
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Date getTime() {
		return time;
	}

	/**
	 * True when never synced, or once more than getLifeCycle() ms have passed; a lifetime of
	 * ONE_HOUR expires after 3,600,001 ms.
	 */
	public boolean isExpired() {
		return getTime() == null
				|| System.currentTimeMillis() - getTime().getTime() > getLifeCycle();
	}

	public abstract long getLifeCycle();

	protected abstract boolean sync();
}
