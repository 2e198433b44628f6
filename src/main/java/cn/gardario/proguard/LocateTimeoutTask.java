/*
 * Timeout action for BaseLocate: it stops the search, then reports a null location with an error
 * built from code -102004 to any listener.
 */
package cn.gardario.proguard;

class LocateTimeoutTask implements Runnable {
	final BaseLocate locate;

	LocateTimeoutTask(BaseLocate baselocate) {
		locate = baselocate;
	}

	@Override
	public void run() {
		locate.stop();
		if (locate.locationListener != null) {
			locate.locationListener.onLocationChanged(null, LocationError.fromCode(-102004));
		}
	}
}
