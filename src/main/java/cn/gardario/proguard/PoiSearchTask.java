/*
 * Fetches a business search response in the background and reports the parsed points of interest
 * to an IPoiListener. doInBackground hands the URL to requestPois, which issues an HTTP GET and
 * passes the body to parseResponse; any failure yields null. onPostExecute passes the list to
 * notifyResult on the main thread. notifyResult reports a success code for a non-empty list and an
 * error code otherwise. The listener must be set before the task runs for anything to be
 * delivered.
 */
package cn.gardario.proguard;

import android.os.AsyncTask;

import cn.gardario.common.JsonTool;
import cn.gardario.common.net.DefaultHttpRequest;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.modes.LocationInfo;
import cn.gardario.vui.modes.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiSearchTask extends AsyncTask {

	private IPoiListener listener;

	private List parseResponse(String result) {
		try {
			JSONObject jsonObj = JsonTool.parseToJSONObject(result);
			String state = jsonObj.getString("status");
			// Any status other than OK yields null, the same as a failure.
			if (!"OK".equals(state)) {
				return null;
			}

			JSONArray businesses = JsonTool.getJsonArray(jsonObj, "businesses");
			List pois = new ArrayList();

			JSONObject obj = null;
			PoiInfo poi = null;
			String[] categories = null;
			String[] regions = null;
			LocationInfo location = null;
			for (int i = 0; i < businesses.length(); i++) {
				poi = new PoiInfo();
				obj = JsonTool.getJSONObject(businesses, i);
				poi.setId(JsonTool.getJsonValue(obj, "business_id"));
				poi.setName(JsonTool.getJsonValue(obj, "name"));
				poi.setBranchName(JsonTool.getJsonValue(obj, "branch_name"));
				// A missing distance defaults to -1, and a missing rating defaults to "0.0" before
				// it is parsed as a float.
				poi.setDistance(JsonTool.getJsonValue(obj, "distance", -1));
				JSONArray jsonArray = JsonTool.getJsonArray(obj, "categories");
				// Categories and regions are set only when their arrays are present; otherwise the
				// PoiInfo keeps its defaults.
				if (jsonArray != null) {
					categories = new String[jsonArray.length()];
					for (int j = 0; j < jsonArray.length(); j++) {
						categories[j] = jsonArray.getString(j);
					}
					poi.setCategories(categories);
				}
				jsonArray = JsonTool.getJsonArray(obj, "regions");
				if (jsonArray != null) {
					regions = new String[jsonArray.length()];
					for (int j = 0; j < jsonArray.length(); j++) {
						regions[j] = jsonArray.getString(j);
					}
					poi.setRegions(regions);
				}
				poi.setRating(Float.parseFloat(JsonTool.getJsonValue(obj, "avg_rating", "0.0")));
				poi.setAddress(JsonTool.getJsonValue(obj, "address"));
				poi.setTel(JsonTool.getJsonValue(obj, "telephone"));
				poi.setUrl(JsonTool.getJsonValue(obj, "business_url"));
				// A location is attached only when both coordinates exist, and its type is fixed
				// at 0.
				if (obj.has("latitude") && obj.has("longitude")) {
					double latitude = obj.getDouble("latitude");
					double longitude = obj.getDouble("longitude");
					location = new LocationInfo();
					location.setLatitude(latitude);
					location.setLongitude(longitude);
					String city = JsonTool.getJsonValue(obj, "city");
					location.setCity(city);
					location.setType(0);
					poi.setLocationInfo(location);
				}
				pois.add(poi);
			}
			return pois;

		} catch (JSONException e) {
			// A JSON error discards the businesses parsed so far and returns null.
			e.printStackTrace();
			return null;
		}
	}

	protected List requestPois(String... params) {
		// Only params[0], the request URL, is used.
		if (params == null || params.length <= 0) {
			return null;
		}
		String url = params[0];
		try {
			
			String response = DefaultHttpRequest
					.getHttpResponse(url, "GET", 30000);
			return parseResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setListener(IPoiListener listener) {
		this.listener = listener;
	}

	protected void notifyResult(List pois) {
		super.onPostExecute(pois);
		// Nothing is reported after cancellation or when no listener is set.
		if (listener != null && !isCancelled()) {
			if (pois != null && pois.size() > 0) {
				listener.onPoiSearchResult(pois,
						LocationError.fromCode(0));
			} else {
				listener.onPoiSearchResult(pois,
						LocationError.fromCode(-102000));
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestPois((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((List)result);
	}
	
	
}
