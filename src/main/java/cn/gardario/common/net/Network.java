/*
 * Connectivity checks: the first goes through DeviceInfo2 with the settings store's context, the
 * second reads the system's active network.
 */
package cn.gardario.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.gardario.preference.PrivatePreference;
import cn.gardario.proguard.DeviceInfo2;

/**
 * Network state: whether a connection is up, and its type.
 */
public class Network {

	public static boolean hasNetWorkConnect() {
		Context context = PrivatePreference.getContext();
		// Reports no connection until PrivatePreference.init has stored a context.
		if (context == null) {
			return false;
		}
		DeviceInfo2 info = DeviceInfo2.getInstance();
		info.init(context);
		return info.isNetworkAvailable();
	}

	public static String judgeCurrentNetTpe(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null) {
			return "TYPE_NONE";
		}
		// Any active network other than Wi-Fi, such as Ethernet, is reported as TYPE_MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "TYPE_WIFI" : "TYPE_MOBILE";
	}
}
