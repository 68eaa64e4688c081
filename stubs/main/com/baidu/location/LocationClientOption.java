/*
 * Stand-in for the Baidu location SDK's LocationClientOption: it only holds what the app sets.
 */
package com.baidu.location;

public class LocationClientOption {

	public static final int NetWorkFirst = 2;
	public static final int GpsFirst = 1;

	private boolean openGps;
	private String coorType = "gcj02";
	private String addrType = "";
	private boolean poiExtraInfo;
	private float poiDistance;
	private int scanSpan;
	private int priority = NetWorkFirst;
	private int poiNumber;
	private boolean cacheDisabled;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setPoiDistance(float poiDistance) {
		this.poiDistance = poiDistance;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void disableCache(boolean cacheDisabled) {
		this.cacheDisabled = cacheDisabled;
	}
}
