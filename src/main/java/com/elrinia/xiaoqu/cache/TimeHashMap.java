/*
 * Map whose entries expire. put stores each value with its lifetime and insertion time, and get
 * returns the value only while it is still fresh. get removes a stale entry when it reads it, so
 * stale entries that are never read stay in the map.
 */
package com.elrinia.xiaoqu.cache;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TimeHashMap {
	private Map data = new HashMap();

	class TimeValue {
		private Object value = null;

		private long lifeCycle = 0;

		private Date createTime = null;

		public TimeValue(Object value, long lifeCycle, Date createTime) {
			this.value = value;
			this.lifeCycle = lifeCycle;
			this.createTime = createTime;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		public Object getValue() {
			return value;
		}

		public void setLifeCycle(long lifeCycle) {
			this.lifeCycle = lifeCycle;
		}

		public long getLifeCycle() {
			return lifeCycle;
		}

		public void setCreateTime(Date createTime) {
			this.createTime = createTime;
		}

		public Date getCreateTime() {
			return createTime;
		}

		/**
		 * A lifetime of 0 never expires. Otherwise the value stays valid up to and including
		 * lifeCycle ms; a 5000 ms entry created at t is still valid at t+5000. A null creation
		 * time counts as expired.
		 */
		public boolean isExpired() {
			boolean expired = true;
			if (getCreateTime() != null) {
				if (getLifeCycle() == 0) {
					// 永不过期
					expired = false;
				} else if ((System.currentTimeMillis()
						- getCreateTime().getTime()) <= getLifeCycle()) {
					expired = false;
				}
			}

			return expired;
		}

	}

	public Object get(Object key) {
		Object o = null;

		TimeValue v = (TimeValue) data.get(key);
		if (v != null) {
			if (v.isExpired()) {
				data.remove(key);
			} else {
				o = v.getValue();
			}
		}

		return o;
	}

	public void put(Object key, Object value, long lifeCycle) {
		TimeValue v = new TimeValue(value, lifeCycle, new Date(System
				.currentTimeMillis()));
		data.put(key, v);
	}
}
