package cn.gardario.vui.wakeup;

import cn.gardario.common.util.ErrorUtil;

/**
 * Callbacks for one wakeup component; onSuccess carries the recognized wakeup word, while failures
 * arrive through onError as an ErrorUtil.
 */
public interface IWakeupListener {
	
	/**
	 * callback when init of component is done.
	 */
	public void onInitDone();
	
	
	/**
	 * callback when start wakeup.
	 */
	public void onStart();
	
	/**
	 * callback wake up success.
	 * @param result the word from wake up.
	 */
	public void onSuccess(String result);
	
	/**
	 * callback when stop wakeup.
	 */
	public void onStop();
	
	/**
	 * callback when error occours.
	 * @param error error properties about error.
	 */
	public void onError(ErrorUtil error);
}
