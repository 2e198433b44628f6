package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix: a point (0, 0 when there is none) and its address.
 */
public class BDLocation {
	double latitude;
	double longitude;
	String province;
	String city;
	String district;
	String street;
	String address;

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

	public String getStreet() {
		return street;
	}

	public String getAddrStr() {
		return address;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude + " " + address;
	}
}
