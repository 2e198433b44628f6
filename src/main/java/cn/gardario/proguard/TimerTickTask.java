/*
 * Timer task that forwards each tick, with its slot number, to the owning monitor while it is
 * running. After a tick it cancels the timer unless the monitor is repeating, and it cancels at
 * once when the monitor is stopped.
 */
package cn.gardario.proguard;

import java.util.TimerTask;

class TimerTickTask extends TimerTask {
    final CellSignalMonitor owner;
    final int slot;

    TimerTickTask(CellSignalMonitor monitor, int i) {
        this.owner = monitor;
        this.slot = i;
    }

    @Override
    public void run() {
        // Catching Throwable keeps an exception from ending the java.util.Timer thread that runs
        // this task.
        try {
            if (owner.isRunning()) {
                owner.onTimerTick(slot);
                if (!owner.isRepeating()) {
                    owner.cancelTimer();
                }
            } else {
                owner.cancelTimer();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
