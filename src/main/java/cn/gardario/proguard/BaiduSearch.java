/*
 * Runs Baidu map searches: forward or reverse geocoding, and POI search in a city or nearby. Each
 * request method records the caller's listener in the base class and creates a fresh SDK searcher
 * wired to a shared result listener. It keeps that searcher in searcher, hands a timeout task to
 * startSearch and only then sends the request. Whichever runs first, the result listener or the
 * timeout task, calls releaseSearcher to detach and destroy the searcher. A static helper turns
 * SDK POI records into the app's PoiInfo.
 */
package cn.gardario.proguard;

import android.content.Context;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.modes.LocationInfo;
import cn.gardario.vui.modes.PoiInfo;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

public class BaiduSearch extends BaseMapSearch {
    static final String TAG = "BaiduSearch";
    /**
     * Holds the latest PoiSearch or GeoCoder started, or null when none is live; releaseSearcher
     * uses instanceof to pick how to tear it down.
     */
    private Object searcher;

    /**
     * POI 搜索结果的监听
     */
    private OnGetPoiSearchResultListener poiListener2 = new BaiduPoiResultListener(this);

    /**
     * 调用地理或逆地理编码类时，需设置一个{@code
     * OnGetGeoCoderResultListener}用以监听查询。
     * 当查询结束时在{@code OnGetGeoCoderResultListener.onGetGeoCodeResult}
     * 或{@code onGetReverseGeoCodeResult}方法传入
     * {@code GeoCodeResult} 或 {@code ReverseGeoCodeResult}结果
     */
    private OnGetGeoCoderResultListener geoListener = new GeoCoderListener(this);

    public BaiduSearch(Context context) {
        super(context);
        // The SDK is initialised with the application context before this class creates any
        // searcher.
        SDKInitializer.initialize(context.getApplicationContext());
    }

    /**
     * The returned value is what GeoCoder.geocode reports for sending the request. The result
     * itself arrives later in GeoCoderListener.onGetGeoCodeResult, or GeocodeTimeoutTask reports
     * error -102015 through the same location listener.
     */
    public boolean geocode(GeoCodeOption encodeOption, ILocationListener listener) {
        LogUtil.d(TAG, "geocode: option " + encodeOption + ", listener " + listener);
        locationListener = listener;
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoListener);
        searcher = geoCoder;
        startSearch(new GeocodeTimeoutTask(this));
        return geoCoder.geocode(encodeOption);
    }

    /**
     * Same flow as geocode: the result comes in onGetReverseGeoCodeResult, and
     * ReverseGeocodeTimeoutTask reports error -102015.
     */
    public boolean reverseGeocode(ReverseGeoCodeOption encodeOption, ILocationListener listener) {
        LogUtil.d(TAG, "reverseGeoCode: option " + encodeOption + ", listener " + listener);
        locationListener = listener;
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoListener);
        searcher = geoCoder;
        startSearch(new ReverseGeocodeTimeoutTask(this));
        return geoCoder.reverseGeoCode(encodeOption);
    }

    /**
     * The result goes through poiListener2, or CitySearchTimeoutTask reports error -102003 to
     * poiListener.
     */
    public boolean searchInCity(PoiCitySearchOption poiCitySearchOption, IPoiListener listener) {
        LogUtil.d(TAG, "searchInCity: option " + poiCitySearchOption + ", listener " + listener);
        poiListener = listener;
        PoiSearch mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener2);
        searcher = mPoiSearch;
        startSearch(new CitySearchTimeoutTask(this));
        return mPoiSearch.searchInCity(poiCitySearchOption);
    }

    /**
     * Same flow as searchInCity, with NearbySearchTimeoutTask reporting error -102003.
     */
    public boolean searchNearby(PoiNearbySearchOption poiNearbySearchOption, IPoiListener listener) {
        LogUtil.d(TAG, "searchNearby: option " + poiNearbySearchOption + ", listener " + listener);
        poiListener = listener;
        PoiSearch mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener2);
        searcher = mPoiSearch;
        startSearch(new NearbySearchTimeoutTask(this));
        return mPoiSearch.searchNearby(poiNearbySearchOption);
    }

    /**
     * The listener is detached before destroy. Clearing the field makes a second call a no-op, as
     * when both a timeout task and a result callback run.
     */
    final void releaseSearcher() {
        if (searcher != null) {
            if (searcher instanceof PoiSearch) {
                ((PoiSearch) searcher).setOnGetPoiSearchResultListener(null);
                ((PoiSearch) searcher).destroy();
            } else if (searcher instanceof GeoCoder) {
                ((GeoCoder) searcher).setOnGetGeoCodeResultListener(null);
                ((GeoCoder) searcher).destroy();
            }
            searcher = null;
        }
    }

    @Override
    public void release() {
        LogUtil.d(TAG, "release");
        super.release();
        poiListener2 = null;
        geoListener = null;
    }

    /**
     * Builds three lines of debug text: error, total count and the POI list, each ending in a
     * newline. A null result gives null, not an empty string.
     */
    String formatPoiResult(PoiResult poiResult) {
        StringBuilder stringBuilder = new StringBuilder();
        if (poiResult != null) {
            stringBuilder.append("error:").append(poiResult.error);
            stringBuilder.append("\n");
            stringBuilder.append("totalPoiNum:").append(poiResult.getTotalPoiNum());
            stringBuilder.append("\n");
            stringBuilder.append("allPoi:").append(poiResult.getAllPoi());
            stringBuilder.append("\n");
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * Id, name, phone, post code and the type enum's constant name go on PoiInfo. City, address
     * and coordinates go on a nested LocationInfo.
     */
    static PoiInfo convertPoiInfo(com.baidu.mapapi.search.core.PoiInfo poiInfo) {
        PoiInfo convertedInfo = new PoiInfo();
        convertedInfo.setId(poiInfo.uid);
        convertedInfo.setName(poiInfo.name);
        convertedInfo.setTel(poiInfo.phoneNum);
        convertedInfo.setPostCode(poiInfo.postCode);
        convertedInfo.setTypeDes(poiInfo.type.name());
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.setCity(poiInfo.city);
        locationInfo.setAddress(poiInfo.address);
        LatLng latLng = poiInfo.location;
        // Without a location the coordinates stay at LocationInfo's initial values.
        if (latLng != null) {
            locationInfo.setLatitude(latLng.latitude);
            locationInfo.setLongitude(latLng.longitude);
        }
        convertedInfo.setLocationInfo(locationInfo);
        return convertedInfo;
    }
}
