/*
 * Stand-in for the location SDK's position (com.baidu.location), which no package registry serves:
 * a latitude and longitude in degrees and how they were found.
 */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final double latitude;
	private final double longitude;
	private final String addrStr;

	public BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Always TypeNetWorkLocation in this stub, unlike the SDK, which returns the code of the
	 * actual result, such as TypeGpsLocation.
	 */
	public int getLocType() {
		return TypeNetWorkLocation;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
