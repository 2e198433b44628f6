/*
 * Runs queued initialization tasks one at a time on a low-priority background thread, highest
 * priority first. addOperate queues a task and starts the worker if none is running. The worker
 * sorts the queue and takes its head under the instance lock, then runs the task outside the lock.
 * The queue and isRunning are touched only while holding that lock. When the queue is empty the
 * worker clears isRunning and exits, so the next addOperate starts a fresh thread.
 */
package cn.gardario.common.wizard;

import android.content.Context;

import cn.gardario.common.util.LogUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * 初始化任务管理类
 * 
 */
public class InitWizardCenter
{
    public final static String TAG = "InitWizardCenter";
    private static InitWizardCenter mInitWizardCenter = null;
    private LinkedList<InitWizardOperate> mOperates;
    private boolean isRunning;
    private Thread mInitThread = null;

    private InitWizardCenter(Context context)
    {
        mOperates = new LinkedList<InitWizardOperate>();
        isRunning = false;
    }

    public static InitWizardCenter getInitWizardCenter(Context context)
    {
        // The first caller's context creates the instance; later calls return that same instance
        // whatever context they pass.
        if (mInitWizardCenter == null)
        {
            mInitWizardCenter = new InitWizardCenter(context);
        }
        return mInitWizardCenter;
    }

    public synchronized void addOperate(String tag, int priority, IInitWizardOperate operate)
    {
        mOperates.add(new InitWizardOperate(tag, priority, operate));
        // isRunning is set before the thread starts and is cleared only by the worker under this
        // same lock, so a new worker starts only after the previous one has found the queue empty.
        if (!isRunning)
        {
            isRunning = true;
            mInitThread = new Thread(new SyncRunnable());
            mInitThread.setPriority(Thread.MIN_PRIORITY);
            mInitThread.setName("InitWizardCenter");
            mInitThread.start();
        }
    }

    private class InitWizardOperate
    {
        public String tag = "";
        public int priority = 0;
        public IInitWizardOperate operate = null;

        public InitWizardOperate(String tag, int priority, IInitWizardOperate operate)
        {
            this.tag = tag;
            this.operate = operate;
            this.priority = priority;
        }
    }

    // 按优先级从高到低排序，null 排在最后
    private class InitWizardOperateComparator implements Comparator<InitWizardOperate>
    {
        public int compare(InitWizardOperate first, InitWizardOperate second)
        {
            if (first == null)
            {
                return 1;
            }
            else if (second == null)
            {
                return -1;
            }
            else
            {
                // Higher priority sorts first: compare(5, 2) gives 2 - 5 = -3, so priority 5 runs
                // before 2.
                return (second.priority - first.priority);
            }
        }
    }

    private class SyncRunnable implements Runnable
    {
        public void run()
        {
            while (true)
            {
                InitWizardOperate op;
                synchronized (InitWizardCenter.this)
                {
                    if (mOperates.size() == 0)
                    {
                        isRunning = false;
                        return;
                    }
                    // Sorting on every pass lets a task added while another is running still go
                    // ahead of lower-priority tasks already queued.
                    Collections.sort(mOperates, new InitWizardOperateComparator());
                    op = mOperates.removeFirst();
                }
                // The task runs outside the lock so that addOperate callers are not blocked for
                // the length of an initialization.
                if (op != null && op.operate != null)
                {
                    LogUtil.d(TAG, "init start: tag:" + op.tag + "; priority:" + op.priority);
                    op.operate.initialization();
                    LogUtil.d(TAG, "init end");
                }
            }
        }
    }
}
