package cn.gardario.preference;

public class SwitchConfig {
	
	//离线主引擎开关
	public static int offlineSwitch = 1;
	
	//在线主引擎开关
	public static int onlineSwitch = 1;
	//在线缓存开关
	public static int cacheSwitch = 1;
	
	//log打印开关
	public static int logSwitch = 1;
	
	//调试开关
	public static int debugSwitch = 0;

	// 模块支持时的开关值
	public static final int supported = 1;
}
