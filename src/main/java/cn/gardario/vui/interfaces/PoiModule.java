/*
 * POI service module, initialised with a Context and separate listeners for GPS-based and
 * keyword-based searches.
 */
package cn.gardario.vui.interfaces;

import android.content.Context;

import cn.gardario.vui.custom.IPoiSearchByGPSListener;
import cn.gardario.vui.custom.IPoiSearchByKeyListener;

public interface PoiModule extends ServiceModule {
	void init(Context context, IPoiSearchByGPSListener gpsListener,
			IPoiSearchByKeyListener keyListener);
}
