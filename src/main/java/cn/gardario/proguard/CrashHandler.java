/*
 * Installs itself as the default uncaught-exception handler, reports crashes through
 * ExceptionReporter while enabled, then passes each exception on to whichever handler was default
 * before it.
 */
package cn.gardario.proguard;

public class CrashHandler
  implements Thread.UncaughtExceptionHandler
{
  private static boolean enabled = false;
  private Thread.UncaughtExceptionHandler defaultHandler;

  private CrashHandler()
  {
    // Captures the previous handler at construction so crashes still reach it after reporting.
    this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
  }

  public static void install() {
    if (enabled) {
      Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
      // Comparing class names keeps repeated install calls from wrapping one CrashHandler in
      // another.
      if ((handler == null) || (!CrashHandler.class.getName().equals(handler.getClass().getName())))
      {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
      }
    }
  }

  static void setEnabled(boolean enabled) {
    CrashHandler.enabled = enabled;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable exception) {
    if (enabled) {
      ExceptionReporter.getInstance().report(thread, exception);
    }
    if (this.defaultHandler != null)
      this.defaultHandler.uncaughtException(thread, exception);
  }
}
