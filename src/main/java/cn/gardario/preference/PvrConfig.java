/*
 * Loads three integer-array settings from PrivatePreference, each decoded by str2IntArray; nothing
 * here registers loadConfig for preference updates.
 */
package cn.gardario.preference;

public class PvrConfig {
	public static int [] pvrServiceDomain = {};
	public static int [] pvrServiceAppkey = {};
	public static int [] pvrServiceSecret = {};
	
	public static void loadConfig() {
		String str = PrivatePreference.getValue("pvr_service_domain", "");
		// An empty or missing value leaves the field at its previous array, initially empty.
		if (str != null && !str.equals("")) {
			pvrServiceDomain = PrivatePreference.str2IntArray(str);
		}
		str = PrivatePreference.getValue("pvr_service_appkey", "");
		if (str != null && !str.equals("")) {
			pvrServiceAppkey = PrivatePreference.str2IntArray(str);
		}
		str = PrivatePreference.getValue("pvr_service_secret", "");
		if (str != null && !str.equals("")) {
			pvrServiceSecret = PrivatePreference.str2IntArray(str);
		}
	}
}
