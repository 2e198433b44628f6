/*
 * Update operations interface; its listener setter accepts any Object.
 */
package cn.gardario.vui.update;

public interface IUpdateOperate {

	void setUpdateListener(Object listener);
	
	void update();
	
	void download();
	
	void install();
	
	void cancel();
	
	String getUpdateUrl();
	
}
