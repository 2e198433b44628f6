/*
 * Holds one point of interest as plain fields filled through setters and serializes them with
 * parse2JSONObj, which toString also uses. Latitude, longitude and city are not stored directly
 * but read through the attached LocationInfo, so they follow that object and fall back to 0 or
 * null while none is attached.
 */
package cn.gardario.vui.modes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A point of interest (a shop, a restaurant, ...) found by a POI search.
 */
public class PoiInfo {

	private String mId;
	private String mName;
	private String mBranchName;
	private int mDistance;
	private String[] mCategories;
	private String[] mRegions;
	private float mRating;
	private String mAddress;
	private String mTel;
	private String mUrl;
	private String mPostCode;
	private String mTypeDes;
	private LocationInfo mLocationInfo;

	public void setId(String id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setBranchName(String branchName) {
		mBranchName = branchName;
	}

	public void setDistance(int distance) {
		mDistance = distance;
	}

	public void setCategories(String[] categories) {
		mCategories = categories;
	}

	public void setRegions(String[] regions) {
		mRegions = regions;
	}

	public void setRating(float rating) {
		mRating = rating;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public void setTel(String tel) {
		mTel = tel;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setPostCode(String postCode) {
		mPostCode = postCode;
	}

	public void setTypeDes(String typeDes) {
		mTypeDes = typeDes;
	}

	public LocationInfo getLocationInfo() {
		return mLocationInfo;
	}

	public void setLocationInfo(LocationInfo locationInfo) {
		mLocationInfo = locationInfo;
	}

	public double getLatitude() {
		// With no LocationInfo the coordinate is 0 rather than absent, so the JSON carries
		// latitude 0 and longitude 0 for a point without a location.
		return mLocationInfo == null ? 0 : mLocationInfo.getLatitude();
	}

	public double getLongitude() {
		return mLocationInfo == null ? 0 : mLocationInfo.getLongitude();
	}

	public String getCity() {
		return mLocationInfo == null ? null : mLocationInfo.getCity();
	}

	/**
	 * A new JSON object on each call; the coordinates use the sessions' keys ("longtitude").
	 */
	public JSONObject parse2JSONObj() {
		JSONObject obj = new JSONObject();
		try {
			// org.json drops a key when put is given a null value, so any string field still unset
			// is left out of the object instead of appearing as null.
			obj.put("id", mId);
			obj.put("name", mName);
			obj.put("branch_name", mBranchName);
			obj.put("distance", mDistance);
			// Null arrays are skipped, so "categories" and "regions" appear only after their
			// setters have been given a non-null array.
			if (mCategories != null) {
				obj.put("categories", new JSONArray(mCategories));
			}
			if (mRegions != null) {
				obj.put("regions", new JSONArray(mRegions));
			}
			// Widened to double to use put's double overload; a NaN or infinite rating makes put
			// throw, which lands in the catch below.
			obj.put("rating", (double) mRating);
			obj.put("address", mAddress);
			obj.put("tel", mTel);
			obj.put("url", mUrl);
			obj.put("post_code", mPostCode);
			obj.put("type", mTypeDes);
			obj.put("city", getCity());
			obj.put("latitude", getLatitude());
			obj.put("longtitude", getLongitude());
		} catch (JSONException e) {
			// On a JSONException the keys put before the failure stay and the rest are missing;
			// the partly filled object is still returned.
			e.printStackTrace();
		}
		return obj;
	}

	public String toString() {
		// Builds a fresh JSONObject on every call, so the text always reflects the current field
		// values.
		return parse2JSONObj().toString();
	}
}
