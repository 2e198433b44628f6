/*
 * Integer module switches kept as mutable statics; supported is 1, and every switch starts at 1
 * except memoSwitch, at 0.
 */
package cn.gardario.preference;

public class SwitchConfig {
	
	//离线主引擎开关
	public static int offlineSwitch = 1;
	
	//应用模块开关
	public static int appSwitch = 1;
	//联系人模块开关
	public static int contactSwitch = 1;
	
	//位置模块开关
	public static int locationSwitch = 1;
	
	//备忘录模块开关
	public static int memoSwitch = 0;

	// 模块支持时的开关值
	public static final int supported = 1;
}
