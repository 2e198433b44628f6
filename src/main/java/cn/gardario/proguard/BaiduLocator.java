/*
 * Starts and stops a Baidu LocationClient that is built lazily, and turns the SDK's result into a
 * LocationInfo for LocateListener to hand on.
 */
package cn.gardario.proguard;

import android.content.Context;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.modes.LocationInfo;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/**
 * Locates the device through the Baidu location SDK; LocateListener delivers each fix.
 */
public class BaiduLocator extends BaseLocate {
	private LocationClient client;

	public BaiduLocator(Context context) {
		super(context);
	}

	@Override
	public void execute() {
		LogUtil.d("BaiduLocate", "execute");
		if (client == null) {
			// Built once on the application context, so the client holds no Activity; later calls
			// only restart it.
			client = new LocationClient(context.getApplicationContext());
			client.registerLocationListener(new LocateListener(this));
		}
		client.start();
	}

	@Override
	public void stop() {
		// The base class's stop runs first, then the client stops if one was ever built.
		super.stop();
		if (client != null) {
			client.stop();
		}
	}

	/**
	 * Returns null when the SDK gives no position (both coordinates 0).
	 */
	LocationInfo convertLocation(BDLocation location) {
		if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
			return null;
		}
		LocationInfo info = new LocationInfo();
		info.setLatitude(location.getLatitude());
		info.setLongitude(location.getLongitude());
		info.setProvince(location.getProvince());
		info.setCity(location.getCity());
		info.setDistrict(location.getDistrict());
		info.setStreet(location.getStreet());
		info.setAddress(location.getAddrStr());
		return info;
	}
}
