/*
 * Initializes the shared DeviceInfo2 instance with the context on every call, then asks it for the
 * device id.
 */
package cn.gardario.common;

import android.content.Context;

import cn.gardario.proguard.DeviceInfo2;

/**
 * The device's id, as DeviceInfo2 reads it.
 */
public class DeviceTool {

	public static String getDeviceId(Context context) {
		DeviceInfo2 info = DeviceInfo2.getInstance();
		info.init(context);
		return info.readDeviceId(context);
	}
}
