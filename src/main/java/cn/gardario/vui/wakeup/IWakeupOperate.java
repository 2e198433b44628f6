package cn.gardario.vui.wakeup;

import java.util.List;

/**
 * Controls a wakeup component; configure command data, listener, benchmark and far-field mode,
 * call init, then start, stop or cancel wakeup.
 */
public interface IWakeupOperate {
	

	/**
	 * set wakeup command list.
	 * @param commandData the command list.
	 */
	public void setCommandData(List commandData);

	
	/**
	 * set listener object callback. 
	 * @param wakeupListener an IWakeupListener.
	 */
	public void setWakeupListener(Object wakeupListener);
	
	/**
	 * Get command list.
	 * @return the command list
	 */
	public List getCommandData();
	
	/**
	 * init component.
	 */
	public void init();
	
	
	/**
	 * start wakeup.
	 */
	public void startWakeup();
	
	/**
	 * stop wakeup.
	 */
	public void stopWakeup();
	
	/**
	 * cancel wakeup.
	 */
	public void cancelWakeup();
	
	/**
	 * set wakeup benchmark.
	 * @param benchmark
	 */
	public void setBenchmark(double benchmark);
	/**
	 * set appType,true for far feild,false for otherwise
	 * @param appType
	 */
	public void setFarFeild(boolean appType);

}
