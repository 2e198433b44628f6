/*
 * Runs queued database operations one at a time on a single low-priority background thread, and
 * keeps a set of string tags that callers use to track sync tasks. addOperate puts a callback into
 * a pending set under operateLock and starts a worker if none is alive. The worker passes each
 * callback the shared DatabaseHelper until the set is empty, then clears the thread field and
 * exits. The tag set has its own syncLock, so tag calls never wait on the operation queue. After
 * release both sets are null: additions are ignored, and isSyncIdle reports true.
 */
package cn.gardario.vui.database.operation;

import android.content.Context;

import cn.gardario.common.util.LogUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 数据库操作中心。添加的数据库操作在后台线程中依次执行，并记录同步任务的标签。
 * 
 */
public class DatabaseHandle {

    private static final String TAG = "DataBaseOperateCenter";

    /**
     * A HashSet, so the same callback queued twice before it runs executes only once, and
     * callbacks are taken in the set's iteration order rather than in the order they were added.
     */
    private Set pendingOperates = new HashSet();
    private Set syncTags = new HashSet();
    private final Object operateLock = new Object();
    private final Object syncLock = new Object();
    private Context context = null;

    private Thread thread = null;
    private DatabaseHelper dbHelper;

    public DatabaseHandle(Context context) {
        this.context = context;
        dbHelper = DatabaseHelper.getInstance(context);
    }

    private OperateCallback takeOperate() {
        synchronized (operateLock) {
            if (pendingOperates != null && pendingOperates.iterator().hasNext()) {
                Iterator iter = pendingOperates.iterator();
                OperateCallback callback = (OperateCallback) iter.next();
                iter.remove();
                return callback;
            }
        }
        return null;
    }

    public void addOperate(OperateCallback operate) {
        LogUtil.d(TAG, "addOperate: operate " + operate);

        synchronized (operateLock) {
            // After release the set is gone and the operation is dropped.
            if (pendingOperates == null) {
                return;
            }
            pendingOperates.add(operate);

            // This check and the add share operateLock with the worker's empty check. So a worker
            // that is about to exit either still sees the new operation, or has already set thread
            // to null and a new worker is started here.
            if (thread == null || !thread.isAlive()) {
                thread = new Thread(new OperateWorker());
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.setName("DataBaseOperateCenter");
                thread.start();
            }
        }
    }

    public boolean isSyncIdle() {
        synchronized (syncLock) {
            return syncTags == null ? true : syncTags.isEmpty();
        }
    }

    public boolean addSyncTask(String tag) {
        LogUtil.d(TAG, "addSyncTask: tag " + tag);
        synchronized (syncLock) {
            return syncTags == null ? false : syncTags.add(tag);
        }
    }

    public DatabaseHelper getDbHelper() {
		return dbHelper;
	}
	public boolean removeSyncTask(String tag) {
        LogUtil.d(TAG, "addSyncTask: tag " + tag);
        synchronized (syncLock) {
            return syncTags == null ? false : syncTags.remove(tag);
        }
    }

    public void release() {
        LogUtil.d(TAG, "release");
        context = null;
        if (dbHelper != null) {
            dbHelper.close2();
            dbHelper = null;
        }
        synchronized (operateLock) {
            if (pendingOperates != null) {
                pendingOperates.clear();
                pendingOperates = null;
            }
        }

        synchronized (syncLock) {
            if (syncTags != null) {
                syncTags.clear();
                syncTags = null;
            }
        }
    }

    private class OperateWorker implements Runnable {
        public void run() {
            while (true) {
                synchronized (operateLock) {
                    if (pendingOperates == null || pendingOperates.isEmpty()) {
                        LogUtil.d(TAG, "mSaveOperates empty, break out of loop!");
                        thread = null;
                        break;
                    }
                }

                OperateCallback operate = takeOperate();
                if (operate != null) {
                    // Runs outside operateLock, so other threads can queue work while this
                    // operation is busy with the database.
                    operate.execute(dbHelper);
                }
            }
        }
    }

}
