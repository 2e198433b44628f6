/*
 * A plain holder of the upload request's fields, all starting empty rather than null.
 */
package cn.gardario.proguard;

/**
 * Who sends a log upload: the values the upload request carries and signs.
 */
public class AppRequestInfo {
	public String deviceId = "";
	public String appKey = "";
	public String secretKey = "";
	public String osName = "";
	public String packageName = "";
	public String sdkVersion = "";
	public String appVersion = "";
	public String netType = "";
}
