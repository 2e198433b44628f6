/*
 * Location service module whose init takes a Context plus two listeners, one for GPS results and
 * one for keyword search.
 */
package cn.gardario.vui.interfaces;

import android.content.Context;

import cn.gardario.vui.custom.ILocationGPSListener;
import cn.gardario.vui.custom.ILocationSearchByKeyListener;

public interface LocationModule extends ServiceModule {
	void init(Context context, ILocationGPSListener mLocationGPSListener,
			ILocationSearchByKeyListener mLocationSearchByKeyListener);
}
