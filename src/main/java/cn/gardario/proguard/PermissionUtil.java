package cn.gardario.proguard;

import android.content.Context;
import android.os.Binder;

public class PermissionUtil
{
  public static boolean hasPermission(Context paramContext, String paramString)
  {
    return paramContext.checkPermission("android.permission." + paramString, Binder.getCallingPid(), Binder.getCallingUid()) == 0;
  }
}
