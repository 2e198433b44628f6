/*
 * Holds one control device's UUID, host and friendly name as plain mutable strings, each starting
 * as an empty string, so a getter returns empty text until its setter is called.
 */
package cn.gardario.vui.util;

/**
 * A connected control device: its UUID, host address and friendly name.
 */
public class DeviceInfo {
	private String mUUID = "";
	private String mHost = "";
	private String mFriendlyName = "";

	public String getUUID() {
		return mUUID;
	}

	public void setUUID(String uuid) {
		mUUID = uuid;
	}

	public String getHost() {
		return mHost;
	}

	public void setHost(String host) {
		mHost = host;
	}

	public String getFriendlyName() {
		return mFriendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		mFriendlyName = friendlyName;
	}
}
