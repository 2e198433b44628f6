/*
 * Gathers device identity and network state for the log uploader. init, called once with a
 * non-null context, stores the context and system services and fills the static deviceId; the
 * network queries read those instance fields, so getConnectionType returns -1 until init has run.
 * The shared instance is created lazily on the first getInstance call.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo2
{
  public static String osName = "android";
  public static String deviceId = "";
  public static String deviceTag = "";

  private boolean initialized = false;
  private Context context;
  private TelephonyManager telephonyManager;
  private ConnectivityManager connectivityManager;
  static DeviceInfo2 instance;

  public static DeviceInfo2 getInstance() {
    if (instance == null) {
      instance = new DeviceInfo2();
    }
    return instance;
  }

  /**
   * Returns null when there is no ConnectivityManager or the app lacks ACCESS_NETWORK_STATE, which
   * callers treat as no connection.
   */
  private NetworkInfo getActiveNetwork() {
    return (this.connectivityManager != null) && (PermissionUtil.hasPermission(this.context, "ACCESS_NETWORK_STATE")) ? this.connectivityManager.getActiveNetworkInfo() : null;
  }

  public void init(Context context)
  {
    if ((this.initialized) || (context == null)) {
      return;
    }
    this.context = context;
    this.telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
    this.connectivityManager = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
    deviceId = readDeviceId(context);
    this.initialized = true;
  }

  // Falls back from IMEI to ANDROID_ID, then to the Wi-Fi MAC address
  public String readDeviceId(Context context) {
    String id = "";
    if ((this.telephonyManager != null) && (PermissionUtil.hasPermission(context, "READ_PHONE_STATE"))) {
      id = this.telephonyManager.getDeviceId();
    }
    // A null, empty or all-zero value counts as missing and moves on to the next source.
    if ((id == null) || ("".equals(id)) || (id.equals("000000000000000")))
    {
      id = Settings.Secure.getString(context.getContentResolver(), "android_id");
      if ((id == null) || ("".equals(id)) || (id.equals("000000000000000")))
      {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
          WifiInfo wifiInfo = wifiManager.getConnectionInfo();
          // The MAC address is returned as-is, without the missing-value check applied to the
          // other sources.
          if (wifiInfo != null)
            return wifiInfo.getMacAddress();
        }
        // Reached only when there is no Wi-Fi manager or no connection info.
        id = "unknow android device";
      }
    }
    return id;
  }

  public boolean isNetworkAvailable() {
    boolean ok = false;
    // Without INTERNET the result is false; with INTERNET but no ACCESS_NETWORK_STATE the network
    // is assumed available because it cannot be checked.
    if (PermissionUtil.hasPermission(this.context, "INTERNET"))
      if (!PermissionUtil.hasPermission(this.context, "ACCESS_NETWORK_STATE"))
      {
        ok = true;
      } else {
        NetworkInfo networkInfo = getActiveNetwork();
        if ((networkInfo != null) && (networkInfo.isAvailable()))
          ok = true;
      }
    return ok;
  }

  public boolean isMobile()
  {
    return getConnectionType() == ConnectivityManager.TYPE_MOBILE;
  }

  public int getNetworkType() {
    // Mobile connections report the telephony network subtype, or stay 0 with no TelephonyManager;
    // other types are offset by 1000, so Wi-Fi (type 1) gives 1001 and no network (-1) gives 999.
    int type = getConnectionType();
    if (type == ConnectivityManager.TYPE_MOBILE) {
      if (this.telephonyManager != null)
        type = this.telephonyManager.getNetworkType();
    }
    else
      type += 1000;
    return type;
  }

  public int getConnectionType() {
    NetworkInfo networkInfo = getActiveNetwork();
    return networkInfo != null ? networkInfo.getType() : -1;
  }
}
