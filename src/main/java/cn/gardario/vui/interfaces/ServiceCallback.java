/*
 * Outcome callback set on a ServiceModule, signalling either ready or failed.
 */
package cn.gardario.vui.interfaces;

public interface ServiceCallback {
	void onReady();

	void onFailed();
}
