/*
 * Adapts location callbacks to PositionSession. Each callback is logged and forwarded to
 * handleLocationResult, so the session handles both callbacks on one list-based path.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

import java.util.ArrayList;
import java.util.List;

class PositionListener implements ILocationListener {
	final PositionSession session;

	PositionListener(PositionSession session) {
		this.session = session;
	}

	@Override
	public void onLocationChanged(LocationInfo location, ErrorUtil errorUtil) {
		LogUtil.d("PositionSession", "onLocationChanged: info " + location + ", code " + errorUtil);
		// Wrapping the single update in a one-element list sends it down the one-result branch of
		// handleLocationResult.
		ArrayList infos = new ArrayList();
		infos.add(location);
		this.session.handleLocationResult(infos, errorUtil);
	}

	@Override
	public void onLocationResult(List locationList, ErrorUtil errorUtil) {
		LogUtil.d("PositionSession", "onLocationChanged: infos " + locationList + ", code " + errorUtil);
		this.session.handleLocationResult(locationList, errorUtil);
	}
}
