/*
 * Serves location requests. requestVendorLocation routes to the Baidu locator or to the system
 * provider according to VendorPreference.locationVendor, and geocode and reverseGeocode go through
 * one BaiduSearch that is built lazily. start must run before any request, because it creates the
 * LocationManager and the timeout handler that the system path uses. Only one ILocationListener is
 * held at a time, and each new request replaces it.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.SearchConfig;
import cn.gardario.preference.VendorPreference;
import cn.gardario.vui.custom.ILocationGPSListener;
import cn.gardario.vui.custom.ILocationSearchByKeyListener;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationModule;
import cn.gardario.vui.interfaces.Model;
import cn.gardario.vui.interfaces.ServiceCallback;
import cn.gardario.vui.modes.LocationInfo;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

/**
 * The LOCATION module: current location from the Baidu SDK or the system provider (gps, then
 * network), and geocoding through the Baidu map search.
 */
public class LocationDataModel implements LocationModule {

	private Context context;
	private ServiceCallback callback;
	private BaiduLocator baiduLocator;
	private BaiduSearch baiduSearch;
	/**
	 * Created with the module and returned by getModel; release2 sets it to null, so getModel
	 * returns null after a release.
	 */
	private Model model = new LocationModelAdapter(this);
	LocationTimeoutHandler timeoutHandler;
	LocationManager locationManager;
	/**
	 * A single shared instance, so removeUpdates in cancelSystemLocation can find it.
	 */
	final GpsLocationListener systemLocationListener = new GpsLocationListener(this);
	ILocationListener locationListener;
	ILocationGPSListener gpsResultListener;
	ILocationSearchByKeyListener customSearchListener;

	@Override
	public void init(Context context, ILocationGPSListener gpsListener, ILocationSearchByKeyListener searchListener) {
		this.context = context;
		this.gpsResultListener = gpsListener;
		this.customSearchListener = searchListener;
	}

	@Override
	public void setCallback(ServiceCallback callback) {
		this.callback = callback;
	}

	@Override
	public Model getModel() {
		return model;
	}

	@Override
	public void start() {
		LogUtil.d("LocationDataModel", "start");
		// The vendor and search config load before any request reads locationVendor or the
		// timeouts.
		VendorPreference.loadVendorConfig();
		SearchConfig.loadConfig();
		PrivatePreference.addUpdateListener(new VendorPreferenceListener(this));
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		timeoutHandler = new LocationTimeoutHandler(this);
		// onReady and onFailed are both sent at once, with nothing loaded in between.
		if (callback != null) {
			callback.onReady();
		}
		if (callback != null) {
			callback.onFailed();
		}
	}

	/**
	 * The Baidu SDK locates for BAIDU; no AMap location SDK is in the code, so GAODE/AMAP use the
	 * system provider.
	 */
	final void requestVendorLocation(ILocationListener listener) {
		if (!"BAIDU".equals(VendorPreference.locationVendor)) {
			requestSystemLocation(listener);
			return;
		}
		// Stored here only on the Baidu path; requestSystemLocation stores the listener itself.
		locationListener = listener;
		if (baiduLocator == null) {
			baiduLocator = new BaiduLocator(context);
		}
		// The listeners are set on every call, so a reused locator reports to the newest
		// requester.
		baiduLocator.setListeners(listener, gpsResultListener);
		baiduLocator.start();
	}

	/**
	 * Asks the gps provider; LocationTimeoutHandler switches to network after gpsGetTimeout and
	 * reports -102003 after another gpsGetTimeout.
	 */
	final void requestSystemLocation(ILocationListener listener) {
		LogUtil.d("LocationDataModel", "requestSystemLocation");
		locationListener = listener;
		// Clears any earlier system request and its timeouts first, so two gps requests never
		// overlap.
		cancelSystemLocation();
		locationManager.requestLocationUpdates("gps", 500L, 1.0F, systemLocationListener);
		// Message 0 is the first timeout; cancelSystemLocation removes both message 0 and message
		// 1.
		timeoutHandler.sendEmptyMessageDelayed(0, SearchConfig.gpsGetTimeout);
	}

	final LocationInfo getBaiduLastLocation() {
		return BaseLocate.getLastLocation();
	}

	final LocationInfo getAmapLastLocation() {
		return getSystemLastLocation();
	}

	final LocationInfo getSystemLastLocation() {
		// The last gps fix comes first; network is tried only when gps has none, and null means
		// neither has a fix.
		Location location = locationManager.getLastKnownLocation("gps");
		if (location == null) {
			location = locationManager.getLastKnownLocation("network");
		}
		if (location == null) {
			return null;
		}
		LocationInfo info = new LocationInfo();
		info.set(location);
		return info;
	}

	final void geocode(String city, String poi, ILocationListener listener) {
		GeoCodeOption option = new GeoCodeOption();
		option.city(city);
		option.address(poi);
		getBaiduSearch().geocode(option, listener);
	}

	final void reverseGeocode(double lat, double lon, ILocationListener listener) {
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(new LatLng(lat, lon));
		getBaiduSearch().reverseGeocode(option, listener);
	}

	private BaiduSearch getBaiduSearch() {
		// Built on first use and kept until release2, so geocode and reverse geocode share one
		// searcher.
		if (baiduSearch == null) {
			baiduSearch = new BaiduSearch(context);
		}
		return baiduSearch;
	}

	private void cancelSystemLocation() {
		timeoutHandler.removeMessages(0);
		timeoutHandler.removeMessages(1);
		locationManager.removeUpdates(systemLocationListener);
	}

	final void cancelLocation() {
		LogUtil.d("LocationDataModel", "cancelLocation");
		cancelSystemLocation();
		if (baiduLocator != null) {
			baiduLocator.stop();
		}
		if (baiduSearch != null) {
			baiduSearch.stopSearch();
		}
	}

	@Override
	public void release2() {
		LogUtil.d("LocationDataModel", "release");
		// Only start sets timeoutHandler, so this skips cancelLocation when start never ran and
		// locationManager would still be null.
		if (timeoutHandler != null) {
			cancelLocation();
		}
		if (baiduLocator != null) {
			baiduLocator.release();
			baiduLocator = null;
		}
		if (baiduSearch != null) {
			baiduSearch.release();
			baiduSearch = null;
		}
		locationListener = null;
		model = null;
	}

	@Override
	public void release() {
	}

	@Override
	public void reset() {
		// Cancels any pending requests but, unlike release2, keeps the Baidu objects for reuse.
		if (timeoutHandler != null) {
			cancelLocation();
		}
	}
}
