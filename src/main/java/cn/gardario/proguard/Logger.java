package cn.gardario.proguard;

import android.util.Log;

public class Logger
{
  public static boolean stackTraceEnabled = false;
  public static boolean verboseEnabled = false;
  public static boolean errorEnabled = false;

  public static void printException(Exception paramException) {
    if (stackTraceEnabled)
      paramException.printStackTrace();
  }

  public static void logVerbose(String paramString) {
    logVerboseTagged("USC-LOG", paramString);
  }

  public static void logVerboseTagged(String paramString1, String paramString2) {
    if (verboseEnabled)
      Log.v(paramString1, paramString2);
  }

  public static void logError(String paramString) {
    logErrorTagged("USC-LOG", paramString);
  }

  public static void logErrorTagged(String paramString1, String paramString2) {
    if (errorEnabled)
      Log.e(paramString1, paramString2);
  }
}
