/*
 * Caches the host app's package name, version name and application name in static fields, filled
 * once by init and then read elsewhere as plain statics.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo2
{
  private static boolean initialized = false;
  public static String packageName = "";
  public static String versionName = "";
  public static String appName = "";
  /**
   * appKey and secretKey are never assigned here; they stay empty until other code sets them.
   */
  public static String appKey = "";
  public static String secretKey = "";

  public static String readVersionName(Context context) {
    String versionName = "";
    try {
      PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      versionName = packageInfo.versionName;
      // A missing version name, or a lookup that throws, gives an empty string rather than null.
      if (versionName == null) {
        versionName = "";
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return versionName;
  }

  public static void init(Context context)
  {
    // A null context returns without marking initialized, so a later call with a real context
    // still fills the fields.
    if ((initialized) || (context == null)) {
      return;
    }
    packageName = context.getPackageName();
    ApplicationInfo appInfo = context.getApplicationInfo();
    if (appInfo != null) {
      appName = appInfo.name;
    }
    versionName = readVersionName(context);
    initialized = true;
  }
}
