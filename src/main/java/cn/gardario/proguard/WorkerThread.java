/*
 * Base thread with volatile stop and cancel flags that other threads set and subclasses poll in
 * run; setting them never interrupts the thread.
 */
package cn.gardario.proguard;

abstract class WorkerThread extends Thread
{
  protected volatile boolean stopRequested = false;
  protected volatile boolean cancelRequested = false;
  private boolean running = false;

  public void requestStop() {
    this.stopRequested = true;
  }

  public void requestCancel() {
    this.cancelRequested = true;
  }
}
