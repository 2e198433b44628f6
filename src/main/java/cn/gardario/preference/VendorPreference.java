/*
 * Holds vendor choices and vendor keys, with the keys stored as int arrays produced by
 * PrivatePreference.str2IntArray. The class registers no update listener itself, so its values
 * change only when loadVendorConfig is called.
 */
package cn.gardario.preference;

public class VendorPreference
{

    public static int[] baiduKeys = {};

    public static int[] dianpingAppKey = {};

    public static int[] dianpingAppSecret = {};

    public static String locationVendor = "AMAP";

    public static String poiVendor = "DEFAULT";

    public static void loadVendorConfig()
    {
        String baiduKey = PrivatePreference.getValue("baidu_key", "");
        // A key array is replaced only when its stored string is non-empty; otherwise the previous
        // array, which starts empty, is kept.
        if (baiduKey != null && !baiduKey.equals(""))
        {
            baiduKeys = PrivatePreference.str2IntArray(baiduKey);
        }

        String dianpingAppKeyValue = PrivatePreference.getValue("dianping_app_key", "");
        if (dianpingAppKeyValue != null && !dianpingAppKeyValue.equals(""))
        {
            dianpingAppKey = PrivatePreference.str2IntArray(dianpingAppKeyValue);
        }

        String dianpingAppSecretValue = PrivatePreference.getValue("dianping_app_secret", "");
        if (dianpingAppSecretValue != null && !dianpingAppSecretValue.equals(""))
        {
            dianpingAppSecret = PrivatePreference.str2IntArray(dianpingAppSecretValue);
        }

        // The vendor names use their current values as defaults, so absent keys keep the last
        // loaded choice.
        locationVendor = PrivatePreference.getValue("location_vendor", locationVendor);
        poiVendor = PrivatePreference.getValue("poi_vendor", poiVendor);
    }

}
