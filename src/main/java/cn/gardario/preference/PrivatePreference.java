/*
 * init must run first: it binds the context, opens the preference file, loads the asset defaults
 * and fills the static device and app fields. Reads go through getValue, which the typed getters
 * parse; writes go through setValue, which commits and then notifies listeners. All values are
 * stored as strings.
 */
package cn.gardario.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import cn.gardario.common.DeviceTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.proguard.AppInfo2;

/**
 * The SDK-wide settings store over the app's SharedPreferences. A key that was never set falls
 * back to the defaults file in the assets, then to the caller's default; setting a value tells the
 * update listeners.
 */
public class PrivatePreference {

	private static final String TAG = "PrivatePreference";

	private static final String PREFERENCE_NAME = "vui_preference";

	private static final String DEFAULTS_FILE = "preference.properties";

	public static String IMEI = "";

	public static String VERSION = "";

	public static String PACKAGE = "";

	public static String MAC = "";

	private static Context mContext;

	private static SharedPreferences mPreferences;

	private static final Properties mDefaults = new Properties();

	private static final List<IUpdatePreferenceListener> mListeners = new ArrayList<IUpdatePreferenceListener>();

	public static synchronized void init(Context context) {
		// Keeps the application context when there is one, so a short-lived context passed in is
		// not held by this static field.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Cleared first so a second init keeps no keys from an earlier load; a missing defaults
		// file only logs a warning.
		mDefaults.clear();
		try (InputStream in = mContext.getAssets().open(DEFAULTS_FILE)) {
			mDefaults.load(new InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
			LogUtil.w(TAG, "no defaults file: " + e);
		}
		PACKAGE = mContext.getPackageName();
		VERSION = AppInfo2.readVersionName(mContext);
		IMEI = DeviceTool.getDeviceId(mContext);
		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		MAC = info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	public static Context getContext() {
		return mContext;
	}

	public static synchronized String getValue(String key, String defaultValue) {
		// A stored value always wins, even an empty one; before init the store is skipped and only
		// the defaults, then the caller's default, apply.
		if (mPreferences != null && mPreferences.contains(key)) {
			return mPreferences.getString(key, defaultValue);
		}
		return mDefaults.getProperty(key, defaultValue);
	}

	public static int getIntegerValue(String key, int defaultValue) {
		try {
			// A stored value that is not a number, such as "abc", gives the caller's default
			// rather than throwing.
			return Integer.parseInt(getValue(key, String.valueOf(defaultValue)).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static boolean getBooleanValue(String key, boolean defaultValue) {
		// Only "true", in any case, gives true: a stored "yes" or "1" gives false even when the
		// default is true.
		return Boolean.parseBoolean(getValue(key, String.valueOf(defaultValue)).trim());
	}

	public static void setValue(String key, String value) {
		List<IUpdatePreferenceListener> listeners;
		synchronized (PrivatePreference.class) {
			if (mPreferences != null) {
				// commit writes synchronously, so the value is saved before any listener runs;
				// before init nothing is stored but listeners are still told.
				mPreferences.edit().putString(key, value).commit();
			}
			// Listeners are copied under the lock and called outside it, so one may read or set
			// values or add listeners without the list changing under the loop, and other threads
			// are not blocked meanwhile.
			listeners = new ArrayList<IUpdatePreferenceListener>(mListeners);
		}
		for (IUpdatePreferenceListener listener : listeners) {
			listener.onUpdate();
		}
	}

	public static synchronized void addUpdateListener(IUpdatePreferenceListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Turns %sdcard% and %files% in a path into the external storage and the app's files folder.
	 */
	public static String transPath(String path) {
		if (path == null) {
			return null;
		}
		String result = path.replace("%sdcard%", Environment.getExternalStorageDirectory().getPath());
		// %files% is replaced only after init; before it the placeholder stays in the path.
		if (mContext != null) {
			result = result.replace("%files%", mContext.getFilesDir().getPath());
		}
		return result;
	}

	/**
	 * Parses a setting written as comma-separated numbers.
	 */
	public static int[] str2IntArray(String str) {
		// "1, 2,3" gives [1, 2, 3]; an empty string or a non-number item throws
		// NumberFormatException, and null input throws as well.
		String[] items = str.split(",");
		int[] result = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			result[i] = Integer.parseInt(items[i].trim());
		}
		return result;
	}

	public static String decrypt(int[] str) {
		if (str == null) {
			return "";
		}
		char[] returnStr = new char[str.length];
		for (int i = 0; i < str.length; i++) {
			// Each character is the bitwise complement of its element minus twice its index.
			returnStr[i] = (char) (~str[i] - i - i);
		}
		return new String(returnStr);
	}
}
