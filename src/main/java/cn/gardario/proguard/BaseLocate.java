/*
 * Base for location searches built on BaseSearch. start arms the search with a LocateTimeoutTask,
 * and onLocationFound marks the result reached, keeps the location and stops. Listeners come from
 * setListeners and are read by the timeout task, and release clears them along with the last
 * location.
 */
package cn.gardario.proguard;

import android.content.Context;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.custom.ILocationGPSListener;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

public abstract class BaseLocate extends BaseSearch implements Startable {
	/**
	 * Static, so every BaseLocate shares it, and a release on any instance clears it for all.
	 */
	private static LocationInfo lastLocation;
	protected ILocationListener locationListener;
	protected ILocationGPSListener gpsListener;

	public BaseLocate(Context context) {
		super(context);
	}

	public static LocationInfo getLastLocation() {
		return lastLocation;
	}

	public void setListeners(ILocationListener ilocationlistener, ILocationGPSListener ilocationgpslistener) {
		locationListener = ilocationlistener;
		gpsListener = ilocationgpslistener;
	}

	protected final void onLocationFound(LocationInfo locationinfo) {
		LogUtil.d("BaseLocate", "onSearchResultReach");
		// Marking first means a later timeout message sees resultReached and skips the timeout
		// task.
		super.markResultReached();
		// A null location leaves the previous last location in place.
		if (locationinfo != null) {
			lastLocation = locationinfo;
		}
		stop();
	}

	public void start() {
		LogUtil.d("BaseLocate", "start");
		startSearch(new LocateTimeoutTask(this));
	}

	public void stop() {
		LogUtil.d("BaseLocate", "stop");
		stopSearch();
	}

	@Override
	public void release() {
		LogUtil.d("BaseLocate", "release");
		super.release();
		lastLocation = null;
		locationListener = null;
		gpsListener = null;
	}
}
