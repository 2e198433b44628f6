/*
 * Runs point-of-interest searches against several backends: the Amap and Baidu SDKs, a signed
 * Dianping HTTP request, and a keyword-and-city searcher. Each backend searcher is created on
 * first use with the stored context and reused until release2 releases it. The Dianping path keeps
 * its AsyncTask in task, so cancelTask, reset and release2 can stop it. getModel hands out a
 * PoiSearchAdapter constructed with this instance.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.text.TextUtils;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.SearchConfig;
import cn.gardario.preference.VendorPreference;
import cn.gardario.vui.custom.IPoiSearchByGPSListener;
import cn.gardario.vui.custom.IPoiSearchByKeyListener;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.interfaces.Model;
import cn.gardario.vui.interfaces.PoiModel;
import cn.gardario.vui.interfaces.PoiModule;
import cn.gardario.vui.interfaces.ServiceCallback;
import cn.gardario.vui.util.MathUtil;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PoiDataModel implements PoiModule {

	private ServiceCallback callback = null;
	private PoiSearchTask task = null;
	private Context context;
	/**
	 * Search listeners supplied through init; release2 clears them.
	 */
	IPoiSearchByGPSListener gpsListener = null;
	IPoiSearchByKeyListener keyListener = null;

	private PoiKeywordSearcher cityPoiSearcher;
	private BaiduSearch baiduSearcher;
	private AmapPoiSearcher amapSearcher;
	

	public PoiDataModel(Context context) {
		this.context = context;
	}

	/**
	 * Field initializers run before the constructor body, so this adapter exists before context is
	 * assigned.
	 */
	private PoiModel searchCallback = new PoiSearchAdapter(this);
	
	/**
	 * Detaches the listener before cancelling and then drops the reference, so a repeat call, or a
	 * call with no search running, does nothing.
	 */
	final void cancelTask() {
	    if (task != null) {
	        task.setListener(null);
	        task.cancel(true);
	        task = null;
	    }
	}

	final void searchAmapPoi(double lat, double lng, String city, String poi,
	        String field, int radius, IPoiListener listener) {
	    LogUtil.d("PoiDataModel", "searchAMapPOIAsyn:lat " + lat + ",lng " + lng
	            + ",city " + city + ",poi " + poi + ",category " + field + ",radius "
	            + radius + ",l " + listener);
	    if (amapSearcher == null) {
	        amapSearcher = new AmapPoiSearcher(context);
	    }
	    // A null poi becomes an empty keyword; an empty city is only logged, and the query still
	    // runs.
	    String keyword = (poi == null) ? "" : poi;
	    if (TextUtils.isEmpty(city)) {
	        LogUtil.e("PoiDataModel", "param city can't be empty!");
	    }
	    PoiSearch.Query query = new PoiSearch.Query(keyword, field, city);
	    PoiSearch.SearchBound searchBound = null;
	    // A bound is used only when both coordinates are non-zero: lat 31.2 with lng 0 gives an
	    // unbounded query by keyword, field and city.
	    if (lat != 0 && lng != 0) {
	        searchBound = new PoiSearch.SearchBound(new LatLonPoint(lat, lng),
	                radius);
	    }
	    amapSearcher.searchPoi(query, searchBound, listener);
	}

	final void searchDianpingPoi(double lat, double lng, String city, String poi,
	        String category, String searchtype, int count, int radius,
	        IPoiListener listener) {
	    // SORT_DEFAULT and any unrecognised or null searchtype send sort 1; SORT_RATING sends 2
	    // and SORT_DISTANCE sends 7.
	    int sort = 1;
	    if ("SORT_DEFAULT".equals(searchtype)) {
	        sort = 1;
	    } else if ("SORT_RATING".equals(searchtype)) {
	        sort = 2;
	    } else if ("SORT_DISTANCE".equals(searchtype)) {
	        sort = 7;
	    }
	    // App key and secret pass through PrivatePreference.decrypt before they are used for
	    // signing.
	    RequestSigner mRequestSigner = new RequestSigner(
	            "http://api.dianping.com/v1/business/find_businesses",
	            PrivatePreference
	                    .decrypt(VendorPreference.dianpingAppKey),
	            PrivatePreference
	                    .decrypt(VendorPreference.dianpingAppSecret));
	    Map<String, String> params = new HashMap<String, String>();
	    // Coordinates take priority: when both are non-zero, city and poi are not sent at all.
	    if (lat != 0 && lng != 0) {
	        params.put("latitude", String.valueOf(lat));
	        params.put("longitude", String.valueOf(lng));
	    } else {
	        if (!TextUtils.isEmpty(city) && city.endsWith("市")) {
	            // "上海市" -> "上海"
	            city = city.substring(0, city.lastIndexOf("市"));
	        }
	        params.put("city", city);
	        if (!TextUtils.isEmpty(poi)) {
	            // 若有附近信息则传递其作为行政区域
	            params.put("region", poi);
	        }
	    }
	    if (count > 0) {
	        params.put("limit", String.valueOf(count));
	    }
	    if (radius > 0) {
	        params.put("radius", String.valueOf(radius));
	    }
	    // The Dianping keyword is the category argument, not poi; poi serves only as region when
	    // no coordinates are given.
	    params.put("keyword", category);
	    params.put("sort", String.valueOf(sort));
	    String url = mRequestSigner.signedUrl(params);
	    task = new PoiSearchTask();
	    try {
	        // get blocks the calling thread for up to SearchConfig.asyncTaskTimeout milliseconds
	        // while it waits for the task.
	        task.execute(new String[] { url }).get(SearchConfig.asyncTaskTimeout,
	                TimeUnit.MILLISECONDS);
	    } catch (InterruptedException e) {
	        e.printStackTrace();
	    } catch (ExecutionException e) {
	        e.printStackTrace();
	    } catch (TimeoutException e) {
	        // On timeout the listener receives error -102003 and is never attached to the task.
	        if (listener != null) {
	            listener.onPoiSearchResult(
	                    null,
	                    LocationError
	                            .fromCode(-102003));
	        }
	        return;
	    }
	    // Reached when the task finishes in time, or after an interrupted or failed wait, which is
	    // only printed.
	    task.setListener(listener);
	}

	final void searchBaiduPoi(double lat, double lng, String city, String poi,
	        String field, int radius, IPoiListener listener) {
	    LogUtil.d("PoiDataModel", "searchBaiduPOIAsyn:lat " + lat + ",lng " + lng
	            + ",city " + city + ",poi " + poi + ",category " + field + ",radius "
	            + radius + ",l " + listener);
	    if (baiduSearcher == null) {
	        baiduSearcher = new BaiduSearch(context);
	    }
	    // An empty poi falls back to the category field as the keyword.
	    String keyword = TextUtils.isEmpty(poi) ? field : poi;
	    // Coordinates win over city; with neither, only an error is logged and the listener gets
	    // no callback.
	    if (lat != 0 && lng != 0) {
	        // 使用 设备坐标 + 关键字 查询附近
	        PoiNearbySearchOption nearbyOption = new PoiNearbySearchOption();
	        nearbyOption.location(new LatLng(lat, lng));
	        nearbyOption.keyword(keyword);
	        nearbyOption.radius(radius);
	        baiduSearcher.searchNearby(nearbyOption, listener);
	    } else if (!TextUtils.isEmpty(city)) {
	        // 使用 关键字 + 城市 查询
	        PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
	        citySearchOption.city(city);
	        citySearchOption.keyword(keyword);
	        baiduSearcher.searchInCity(citySearchOption, listener);
	    } else {
	        LogUtil.e("PoiDataModel", "searchPoiFromBaidu:lat,lng & city empty!");
	    }
	}

	
	
	/**
	 * Only city, poi and listener reach the keyword searcher; coordinates, field and radius are
	 * logged and otherwise ignored.
	 */
	final void searchPoiByCity(double lat, double lng, String city, String poi,
	        String field, int radius, IPoiListener listener) {
	    LogUtil.d("PoiDataModel", "searchBaiduPOIAsyn:lat " + lat + ",lng " + lng
	            + ",city " + city + ",poi " + poi + ",category " + field + ",radius "
	            + radius + ",l " + listener);
	    if (cityPoiSearcher == null) {
	        cityPoiSearcher = new PoiKeywordSearcher(context);
	    }
	    cityPoiSearcher.search(city, poi, listener);
	}

	@Override
	public void init(Context context, IPoiSearchByGPSListener gpsSearchListener, IPoiSearchByKeyListener keySearchListener) {
	    this.gpsListener = gpsSearchListener;
	    this.keyListener = keySearchListener;
	}
	
	@Override
	public void setCallback(ServiceCallback dataCallback) {
		this.callback = dataCallback;
	}

	@Override
	public Model getModel() {
		return searchCallback;
	}
	
	@Override
	public void start() {
		LogUtil.d("PoiDataModel", "poi init startTime: "
				+ MathUtil.getNowTime());
		// SearchConfig is loaded before the callback is told anything.
		SearchConfig.loadConfig();
		if (callback != null) {
			callback.onReady();
		}

		if (callback != null) {
			callback.onFailed();
		}
		LogUtil.d("PoiDataModel", "poi init endTime: "
				+ MathUtil.getNowTime());
	}

	@Override
	public void release2() {
		// After release2, getModel returns null and each backend searcher has been released and
		// cleared.
		LogUtil.d("PoiDataModel", "release");
		context = null;
		searchCallback = null;
		gpsListener = null;
		keyListener = null;
		cancelTask();

		if (task != null) {
			task.cancel(true);
			task = null;
		}
		
		if (amapSearcher != null) {
		    amapSearcher.release();
		    amapSearcher = null;
		}
		
		if (baiduSearcher != null) {
		    baiduSearcher.release();
		    baiduSearcher = null;
		}
	}

	@Override
	public void release() {
	}

	@Override
	public void reset() {
	    // Only the pending Dianping task is stopped; searchers and listeners stay in place.
	    cancelTask();
	}
}
