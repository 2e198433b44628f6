/*
 * Base thread with a cooperative stop flag, a debug flag and an Android thread priority that is
 * applied to itself when run starts. Subclasses call super.run() first and then check isStopped().
 */
package cn.gardario.tts.offline;

import android.os.Process;

/**
 * @FileName：PriorityThread.java
 * @Description: 简化一个工作线程。
 */
public class PriorityThread extends Thread {
    public static final String THREAD_NAME = "TTSBaseThread";

    protected int priority = 0;
    /**
     * volatile so a stop requested from another thread is seen by the running loop.
     */
    private volatile boolean stopped = false;
    private boolean debugEnabled;

    /**
     * 初始化
     *
     * @param debugEnabled 是否打印调试信息
     */
    public PriorityThread(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        // 默认为优先级
        this.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        // This is the Java priority; the Android priority stored above is applied separately in
        // run().
        this.setPriority(Thread.MIN_PRIORITY);
    }

    /**
     * 设置线程优先级
     *
     * @param priority
     */
    public void setThreadPriority(int priority) {
        // Only stored here; it is applied when run() starts, so a change after start() has no
        // effect.
        this.priority = priority;
    }

    /**
     * 设置是否打印调试信息
     *
     * @param debugEnabled 默认是false
     */
    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /**
     * 查询线程是否停止
     *
     * @return 停止状态
     */
    public boolean isStopped() {
        return stopped;
    }

    /**
     * 发起停止线程请求
     */
    public void requestStop() {
        this.stopped = true;
    }

    /**
     * 查询当前是否打印调试信息
     *
     * @return 当前是否打印调试信息
     */
    public boolean getDebugEnabled() {
        return this.debugEnabled;
    }

    @Override
    public void run() {
        Process.setThreadPriority(this.priority);
    }
}
