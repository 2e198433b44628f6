/*
 * Adapts location callbacks onto RouteSessionHandler. A single changed location is wrapped in a
 * one-element list, and a list result is passed straight through. Both go in with operation 1, so
 * the handler treats each reply as a fresh result starting on the first page.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

import java.util.ArrayList;
import java.util.List;

class LocationForwarder implements ILocationListener {
	final RouteSessionHandler session;

	LocationForwarder(RouteSessionHandler routeSession) {
		super();
		this.session = routeSession;
	}

	@Override
	public void onLocationChanged(LocationInfo info,
			ErrorUtil error) {
		LogUtil.d("RouteSession",
				"onLocationChanged:info " + info + ",code "
						+ error);
		ArrayList infos = new ArrayList();
		infos.add(info);
		this.session.processLocationResult(infos, error, 1);
	}

	@Override
	public void onLocationResult(List infos,
			ErrorUtil error) {
		LogUtil.d("RouteSession", "onLocationResult:infos " + infos
				+ ",code " + error);
		this.session.processLocationResult(infos, error, 1);
	}
}
