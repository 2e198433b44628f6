/*
 * Location callbacks; each delivers its result with an ErrorUtil, one as a single LocationInfo and
 * one as a raw List.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.modes.LocationInfo;

import java.util.List;

public interface ILocationListener {
	void onLocationChanged(LocationInfo info, ErrorUtil error);

	void onLocationResult(List list, ErrorUtil error);
}
