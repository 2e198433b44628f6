package cn.gardario.common.update;

import cn.gardario.common.util.ErrorUtil;

/**
 * Call this interface to get some information after update
 * 
 */
public interface IUpdateListener {

	/**
	 * When error occurs in the updating thread, this method will be called.
	 * 
	 * @param error
	 */
	public void onError(ErrorUtil error);

	/**
	 * This method will be called when the updating request has a reply
	 * 
	 * @param result
	 */
	public void onResult(String result);

	/**
	 * This method will be called in updating thread
	 */
	public void onUpdateStart();

}
