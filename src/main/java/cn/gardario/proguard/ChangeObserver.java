/*
 * Bridges provider change callbacks to the model's worker thread. Each callback bumps the model's
 * shared running count and queues that count under the queue's lock.
 */
package cn.gardario.proguard;

import android.database.ContentObserver;
import android.os.Handler;

import cn.gardario.common.util.LogUtil;

/**
 * Counts every change and wakes the worker thread waiting on its model's queue.
 */
class ChangeObserver extends ContentObserver
{
  final ContentObserverDataModel model;
  ChangeObserver(ContentObserverDataModel contentobserverdatamodel, Handler handler) {
	  super(handler);
	  this.model = contentobserverdatamodel;
	}

  @Override
  public void onChange(boolean selfChange)
  {
    super.onChange(selfChange);
    // The counter is updated outside the queue lock and is read later by OnChangeHandler when the
    // message is delivered.
    model.onChangeCount = (1 + model.onChangeCount);
    LogUtil.d("ContentObserverDataModel", (new StringBuilder("onChange mOnchangeCount :  ")).append(model.onChangeCount).toString());
    synchronized (model.syncTaskQueue)
    {
      // The running total is queued, so changes 3, 4 and 5 queue as 3, 4, 5, and pollChangeCount
      // later collapses them to 3.
      model.syncTaskQueue.offer(model.onChangeCount);
      LogUtil.d("ContentObserverDataModel", "onChange mSyncTaskQueue size : " + model.syncTaskQueue.size());
      if (model.syncTaskQueue != null)
        model.syncTaskQueue.notifyAll();
    }
  }
}
