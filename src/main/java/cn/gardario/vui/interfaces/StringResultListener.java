/*
 * Callback delivering a string result with an ErrorUtil; WordModel.fetchWords reports through it.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.common.util.ErrorUtil;

public interface StringResultListener {
	void onStringResult(String type, ErrorUtil errorUtil);
}
