/*
 * Callback contract that hands a GPS-derived LocationInfo on to an ILocationListener.
 */
package cn.gardario.vui.custom;

import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

public interface ILocationGPSListener {
	void onLocationGPSResult(LocationInfo info, ILocationListener listener);
}
