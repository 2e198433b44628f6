package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in helper for the Baidu map and location SDKs: the place list they answer from, a JSON
 * array of {name, city, address, province, district, street, tel, tag, lat, lon} in the file named
 * by the system property stubs.baidu.places. With no list there is no service: nothing answers.
 */
public final class PlaceList {

	private PlaceList() {
	}

	/** The places, or null when no list is named or it can't be read. */
	public static List<JSONObject> load() {
		String path = System.getProperty("stubs.baidu.places");
		if (path == null) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
			List<JSONObject> places = new ArrayList<JSONObject>();
			for (int i = 0; i < array.length(); i++) {
				places.add(array.getJSONObject(i));
			}
			return places;
		} catch (Exception e) {
			return null;
		}
	}

	/** Whether a place lies in the city ("上海" matches "上海市"); an empty city matches all. */
	public static boolean inCity(JSONObject place, String city) {
		String own = place.optString("city");
		return city == null || city.length() == 0 || own.contains(city) || (own.length() > 0 && city.contains(own));
	}

	/** Whether the keyword is in the place's name, address or tag; an empty keyword matches all. */
	public static boolean matches(JSONObject place, String keyword) {
		return keyword == null || keyword.length() == 0 || place.optString("name").contains(keyword)
				|| place.optString("address").contains(keyword) || place.optString("tag").contains(keyword);
	}

	public static LatLng latLng(JSONObject place) {
		return new LatLng(place.optDouble("lat"), place.optDouble("lon"));
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLon = Math.toRadians(b.longitude - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	public static PoiInfo toPoiInfo(JSONObject place, int index) {
		PoiInfo info = new PoiInfo();
		info.uid = String.valueOf(index);
		info.name = place.optString("name");
		info.phoneNum = place.optString("tel");
		info.city = place.optString("city");
		info.address = place.optString("address");
		info.location = latLng(place);
		return info;
	}

	/** Answers later on the main thread, as the SDK does. */
	public static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
