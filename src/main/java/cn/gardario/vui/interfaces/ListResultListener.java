/*
 * Generic callback carrying a raw List result and an ErrorUtil; every RecordModel query reports
 * through it.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.common.util.ErrorUtil;

import java.util.List;

public interface ListResultListener {
	void onResult(List list, ErrorUtil errorInfo);
}
