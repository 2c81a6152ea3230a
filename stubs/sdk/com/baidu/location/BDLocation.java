// Stand-in for the Baidu location SDK's BDLocation: one fix (city, latitude, longitude, radius).
package com.baidu.location;

public class BDLocation {
	private final String city;
	private final double latitude;
	private final double longitude;
	private final float radius;

	BDLocation(String city, double latitude, double longitude, float radius) {
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}
}
