/*
 * Checks whether a short name such as "INTERNET", prefixed with "android.permission.", is granted
 * to the pid and uid Binder reports as calling.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;

public class PermissionUtil
{
  public static boolean hasPermission(Context context, String permission)
  {
    return context.checkPermission("android.permission." + permission, Binder.getCallingPid(), Binder.getCallingUid()) == PackageManager.PERMISSION_GRANTED;
  }
}
