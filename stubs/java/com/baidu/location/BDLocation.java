// Stand-in for the Baidu location SDK's BDLocation: one fix (coordinates, accuracy, city, district).
package com.baidu.location;

public class BDLocation {

	/** Location types as the SDK reports them: a network fix, or no fix at all. */
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private String city;
	private String district;
	private int locType = TypeServerError;

	BDLocation() {
	}

	BDLocation(double latitude, double longitude, String city, String district) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.district = district;
		this.locType = TypeNetWorkLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return locType == TypeNetWorkLocation ? 40f : 0f;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public int getLocType() {
		return locType;
	}
}
