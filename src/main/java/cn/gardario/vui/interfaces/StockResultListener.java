/*
 * Callback receiving one StockInfo together with an ErrorUtil.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.modes.StockInfo;

public interface StockResultListener {
	void onStockResult(StockInfo mStockInfo, ErrorUtil errorUtil);
}
