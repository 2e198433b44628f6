/*
 * Callback through which an activation service reports its integer result code.
 */
package cn.gardario.common.activate;

public interface IActivateListener {
	/**
	 * 激活服务返回的结果
	 */
	void onActivateResult(int retVal);

}
