/*
 * Switchable wrapper around android.util.Log; all three flags default to false, so nothing is
 * printed until a caller enables them.
 */
package cn.gardario.proguard;

import android.util.Log;

public class Logger
{
  public static boolean stackTraceEnabled = false;
  public static boolean verboseEnabled = false;
  public static boolean errorEnabled = false;

  public static void printException(Exception e) {
    if (stackTraceEnabled)
      e.printStackTrace();
  }

  /**
   * The untagged variants use the fixed tag "USC-LOG".
   */
  public static void logVerbose(String msg) {
    logVerboseTagged("USC-LOG", msg);
  }

  public static void logVerboseTagged(String tag, String msg) {
    if (verboseEnabled)
      Log.v(tag, msg);
  }

  public static void logError(String msg) {
    logErrorTagged("USC-LOG", msg);
  }

  public static void logErrorTagged(String tag, String msg) {
    if (errorEnabled)
      Log.e(tag, msg);
  }
}
