/*
 * Maps one row of the t_sync persistence entity, keyed by table_name, with a cache_minute count
 * and a sync_time date.
 */
package org.velvolix.web.apps.cab.api.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity(name = "t_sync")
public class ApiSync {

	@Column(name = "table_name")
	@Id
	private String	tableName		= "";

	@Column(name = "cache_minute")
	private Integer	cacheMinute		= Integer.MIN_VALUE;

	@Column(name = "sync_time")
	private Date	syncTime		= null;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public Date getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(Date syncTime) {
		this.syncTime = syncTime;
	}

	public Integer getCacheMinute() {
		return cacheMinute;
	}

	public void setCacheMinute(Integer minutes) {
		this.cacheMinute = minutes;
	}
}
