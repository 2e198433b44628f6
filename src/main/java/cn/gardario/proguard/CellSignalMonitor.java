/*
 * A package-private bag of state: callers write the fields directly and read some of them through
 * the small getters. updateSignalStrength is the only method that also stamps a time.
 */
package cn.gardario.proguard;

import android.telephony.CellLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The cell location and signal strength that PhoneStateMonitor reports, and the timer that
 * TimerTickTask ticks.
 */
class CellSignalMonitor {
	CellLocation cellLocation;
	long cellUpdateTime;
	long lastChangeTime;
	final List<Object> cells = new ArrayList<Object>();
	int signalStrength = -113;
	int phoneType;
	boolean running;
	boolean repeating;
	boolean cellLocationLocked;
	Timer timer;

	boolean isCellLocationLocked() {
		return cellLocationLocked;
	}

	void updateSignalStrength(int dbm) {
		signalStrength = dbm;
		// Every update stamps lastChangeTime, even when the value has not changed.
		lastChangeTime = SignalStrengthUtil.now();
	}

	boolean isRunning() {
		return running;
	}

	boolean isRepeating() {
		return repeating;
	}

	/** A tick ends the lock on cell location updates. */
	void onTimerTick(int slot) {
		cellLocationLocked = false;
	}

	/**
	 * A cancelled Timer cannot be reused, so it is dropped and a new one must be created for later
	 * ticks.
	 */
	void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
