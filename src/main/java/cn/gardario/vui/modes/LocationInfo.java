/*
 * Holds a place's coordinates, administrative names, address, name, extras and type, filled by
 * setters or from an Android Location, and turns them into JSON. Only some fields have getters:
 * province, district, street, extras and type are written only, and all of them except extras are
 * read back through parse2JSONObj.
 */
package cn.gardario.vui.modes;

import android.location.Location;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A place: coordinates, administrative names, address and name.
 */
public class LocationInfo {

	private double mLatitude;
	private double mLongitude;
	private String mProvince;
	private String mCity;
	private String mDistrict;
	private String mStreet;
	private String mAddress;
	private String mName;
	private Bundle mExtras;
	private int mType;

	/**
	 * Takes the coordinates and extras of an Android location fix.
	 */
	public void set(Location location) {
		// Only the coordinates and extras are taken; the names, address and type keep their
		// earlier values.
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
		// The fix's extras Bundle is stored as returned and may be null.
		mExtras = location.getExtras();
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setProvince(String province) {
		mProvince = province;
	}

	public void setDistrict(String district) {
		mDistrict = district;
	}

	public void setStreet(String street) {
		mStreet = street;
	}

	public void setExtras(Bundle extras) {
		mExtras = extras;
	}

	public void setType(int type) {
		mType = type;
	}

	/**
	 * A new JSON object on each call, with the keys the sessions' outputs use ("longtitude").
	 */
	public JSONObject parse2JSONObj() {
		JSONObject obj = new JSONObject();
		try {
			// With org.json, putting a null value removes the key, so unset string fields are
			// absent from the object rather than present as null.
			obj.put("name", mName);
			obj.put("address", mAddress);
			obj.put("province", mProvince);
			obj.put("city", mCity);
			obj.put("district", mDistrict);
			obj.put("street", mStreet);
			// Putting a double throws JSONException for NaN or infinite values; the later keys are
			// then skipped and the partial object is returned.
			obj.put("latitude", mLatitude);
			obj.put("longtitude", mLongitude);
			obj.put("type", mType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public String toString() {
		// A fresh JSON object is built on every call, so the text reflects the current field
		// values.
		return parse2JSONObj().toString();
	}
}
