/*
 * Thread base whose requestStop only sets a volatile flag that the run code must check.
 */
package cn.gardario.proguard;

abstract class StoppableThread extends Thread
{
    private boolean mIsRunning = false;
    protected volatile boolean mStopRequest = false;
    protected volatile boolean mInRun = false;
    
    public void requestStop()
    {
        mStopRequest = true;
    }
}
