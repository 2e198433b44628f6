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
  public static String appKey = "";
  public static String secretKey = "";

  public static String readVersionName(Context paramContext) {
    String versionName = "";
    try {
      PackageManager packageManager = paramContext.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(paramContext.getPackageName(), 0);
      versionName = packageInfo.versionName;
      if (versionName == null) {
        versionName = "";
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return versionName;
  }

  public static void init(Context paramContext)
  {
    if ((initialized) || (paramContext == null)) {
      return;
    }
    packageName = paramContext.getPackageName();
    ApplicationInfo localApplicationInfo = paramContext.getApplicationInfo();
    if (localApplicationInfo != null) {
      appName = localApplicationInfo.name;
    }
    versionName = readVersionName(paramContext);
    initialized = true;
  }
}
