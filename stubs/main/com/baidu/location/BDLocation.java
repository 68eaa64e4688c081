/*
 * Stand-in for the Baidu location SDK's BDLocation (a device SDK that no registry serves):
 * one location fix with its address parts, as LocationClient reports it.
 */
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String district;
	private String addrStr;

	public BDLocation(double latitude, double longitude, String province, String city, String district, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.district = district;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
