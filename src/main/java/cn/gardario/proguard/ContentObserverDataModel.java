/*
 * Each instance owns a ChangeObserver and an OnChangeHandler, which share its running change count
 * and its queue. A provider change bumps the count and queues it. A worker thread started by
 * startOnChangeThread or startSyncTaskThread waits on that queue, collapses it with
 * pollChangeCount, and posts a delayed message 0. The handler then calls the subclass's
 * onContentChanged with the count as it stands at delivery. A subclass sets context before
 * registering, and release drops pending messages and unregisters the observer.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import cn.gardario.common.util.LogUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Turns content-provider change notifications into delayed onContentChanged calls through a queue
 * of the instance's own, drained by its worker thread.
 */
public abstract class ContentObserverDataModel
{
  /**
   * Each instance feeds and drains its own queue; always lock on it before use.
   */
  Queue<Integer> syncTaskQueue = new LinkedList();
  /**
   * This flag is static, so every instance shares it. SyncSystemRunnable sets it when it schedules
   * and skips draining while it is true; nothing in this class clears it.
   */
  public static boolean syncInProgress = false;
  /**
   * registerObserver, unregisterObserver and release all reach the content resolver through this
   * field, so it must be set before any of them.
   */
  protected Context context = null;
  /**
   * This is the running total of change callbacks. The handler passes its value at delivery time,
   * not the polled one, to onContentChanged.
   */
  int onChangeCount = 0;
  private Thread onChangeThread = null;
  private Thread syncTaskThread = null;
  /**
   * The field is volatile because the worker threads read it while release may set it to null.
   * Each worker copies it into a local before the null check.
   */
  private volatile Handler handler;
  private ContentObserver observer;

  public ContentObserverDataModel()
  {
    // The handler comes first because the observer delivers its callbacks on it. The no-argument
    // Handler binds to the constructing thread's Looper, so that thread needs a Looper.
    this.handler = new OnChangeHandler(this);
    this.observer = new ChangeObserver(this, this.handler);
  }

  // Returns the first queued change count and drops the rest of the queue.
  public int pollChangeCount()
  {
    synchronized (syncTaskQueue)
    {
      if (syncTaskQueue != null) {
        Iterator iterator = syncTaskQueue.iterator();
        if (iterator.hasNext()) {
          int i = ((Integer)iterator.next()).intValue();
          LogUtil.d("ContentObserverDataModel", new StringBuilder("taskQueue : ").append(i).toString());
          syncTaskQueue.clear();
          return i;
        }
      }
      return 0;
    }
  }

  /**
   * This runs on the handler's thread once per delivered message 0.
   */
  protected abstract void onContentChanged(int count);

  protected void registerObserver(Uri uri)
  {
    LogUtil.d("ContentObserverDataModel", new StringBuilder("registerContentObserver:uri ").append(uri).toString());
    // Passing true also reports changes to descendants of the URI.
    this.context.getContentResolver().registerContentObserver(uri, true, this.observer);
  }

  public void release()
  {
    LogUtil.d("ContentObserverDataModel", "release");
    // Pending delayed refreshes are dropped first; a worker that reads the nulled handler
    // afterwards skips scheduling.
    this.handler.removeMessages(0);
    this.handler = null;
    // This must run before context is cleared, since unregistering goes through the context.
    unregisterObserver();
    this.context = null;
    this.observer = null;
  }

  protected void unregisterObserver()
  {
    LogUtil.d("ContentObserverDataModel", "unregisterContentObserver");
    this.context.getContentResolver().unregisterContentObserver(this.observer);
  }

  /**
   * This starts the SyncSystemRunnable drainer, which posts with a 100 ms delay and is gated by
   * syncInProgress; a new thread is created only if none is alive.
   */
  public void startOnChangeThread()
  {
    LogUtil.d("ContentObserverDataModel", "startOnChangeThread");
    if ((this.onChangeThread == null) || (!this.onChangeThread.isAlive())) {
      this.onChangeThread = new Thread(new ContentObserverDataModel.SyncSystemRunnable());

      this.onChangeThread.setPriority(Thread.MIN_PRIORITY);
      this.onChangeThread.setName("ContentObserverDataModel");
      this.onChangeThread.start();
    }
  }

  /**
   * This starts the SyncCustomRunnable drainer, which posts with a 5 s delay. If both drainers
   * run, they compete for the same queue.
   */
  public void startSyncTaskThread()
  {
    LogUtil.d("ContentObserverDataModel", "startOnChangeThread");
    if ((this.syncTaskThread == null) || (!this.syncTaskThread.isAlive())) {
      this.syncTaskThread = new Thread(new ContentObserverDataModel.SyncCustomRunnable());

      this.syncTaskThread.setPriority(Thread.MIN_PRIORITY);
      this.syncTaskThread.setName("ContentObserverDataModel");
      this.syncTaskThread.start();
    }
  }

  /**
   * This drainer loops forever, so the thread ends only when the process does.
   */
  private class SyncCustomRunnable
  implements Runnable
  {
    private SyncCustomRunnable()
    {
    }

    @Override
    public void run()
    {
      LogUtil.d("ContentObserverDataModel", "SyncCustomRunnable run");
      while (true)
      {
        int i;
        synchronized (ContentObserverDataModel.this.syncTaskQueue)
        {
          // The thread waits only while the queue is empty, and ChangeObserver's notifyAll wakes
          // it. A single if guards the wait, so an early wakeup falls through to a poll that
          // returns 0.
          if ((ContentObserverDataModel.this.syncTaskQueue != null) && (ContentObserverDataModel.this.syncTaskQueue.isEmpty())) {
            LogUtil.d("ContentObserverDataModel", "SyncCustomRunnable mSyncTaskQueue.isEmpty()");
            try {
              ContentObserverDataModel.this.syncTaskQueue.wait();
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }

        i = ContentObserverDataModel.this.pollChangeCount();
        LogUtil.d("ContentObserverDataModel", new StringBuilder("SyncCustomRunnable onChangeQueue :\u3000").append(i).toString());
        Handler h = ContentObserverDataModel.this.handler;
        // Changes during the 5 s delay are queued again, so each later poll can post another
        // message 0.
        if ((i != 0) && (h != null))
          h.sendEmptyMessageDelayed(0, 5000L);
        try
        {
          // The 1 s sleep spaces the polls, so changes within that second collapse into one
          // message.
          Thread.sleep(1000L);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  private class SyncSystemRunnable
  implements Runnable
  {
    private SyncSystemRunnable()
    {
    }

    @Override
    public void run()
    {
      LogUtil.d("ContentObserverDataModel", "SyncSystemRunnable run");
      while (true)
      {
        // While the shared flag is set, this loop only sleeps and queued changes wait.
        if (!ContentObserverDataModel.syncInProgress)
        {
          int i;
          synchronized (ContentObserverDataModel.this.syncTaskQueue)
          {
            if ((ContentObserverDataModel.this.syncTaskQueue != null) && (ContentObserverDataModel.this.syncTaskQueue.isEmpty())) {
              LogUtil.d("ContentObserverDataModel", "SyncSystemRunnable mSyncTaskQueue.isEmpty()");
              try {
                ContentObserverDataModel.this.syncTaskQueue.wait();
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
          }

          i = ContentObserverDataModel.this.pollChangeCount();
          LogUtil.d("ContentObserverDataModel", new StringBuilder("SyncSystemRunnable onChangeQueue :\u3000").append(i).toString());

          Handler h = ContentObserverDataModel.this.handler;
          if ((i != 0) && (h != null))
          {
            // The flag is set before posting, so later changes stay queued until the flag is
            // cleared.
            ContentObserverDataModel.syncInProgress = true;
            h.sendEmptyMessageDelayed(0, 100L);
          }
        }
        try
        {
          Thread.sleep(1000L);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
