/*
 * Maps numeric location error codes to LocationError instances that carry a user-facing message.
 * fromCode logs a debug line under tag ErrorUtil for most known codes and then builds a new error;
 * codes 0 and -102000 are built without logging.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;

public class LocationError extends ErrorUtil {

	public LocationError(int error, String desc) {
		super(error, desc);
	}

	/**
	 * Never returns null, because each case, default included, assigns a new instance. Several
	 * codes share one message: -102004 and -102005 get the same text, as do -102009, -102008,
	 * -102001 and -102006.
	 */
	public static LocationError fromCode(int errorCode) {

		String tag = "ErrorUtil";
		LocationError error = null;

		switch (errorCode) {

		case 0:
			error = new LocationError(0, "操作成功");
			break;

		case -102004:
			LogUtil.d(tag, "LOCATE_TIMEOUT : 定位超时");
			error = new LocationError(-102004, "设备定位失败，请检查再试");
			break;

		case -102013:
			LogUtil.d(tag, "NETWORK_EXCEPTION : 网络异常");
			error = new LocationError(-102013, "网络异常，请检查设备网络再试");
			break;

		case -102014:
			LogUtil.d(tag, "RUNTIME_EXCEPTION : 系统错误");
			error = new LocationError(-102014, "报告，系统出错啦");
			break;

		case -102005:
			LogUtil.d(tag, "LOCATE_NO_RESULT : 定位失败");
			error = new LocationError(-102005, "设备定位失败，请检查再试");
			break;

		case -102002:
			LogUtil.d(tag, "LOCATION_DISABLED : 定位服务被关闭");
			error = new LocationError(-102002, "设备无法定位，请确认开启GPS");
			break;

		case -102015:
			LogUtil.d(tag, "SEARCH_LOCATION_TIMEOUT : 搜索位置超时");
			error = new LocationError(-102015, "主人，搜索不到地图位置");
			break;

		case -102003:
			LogUtil.d(tag, "SEARCH_POI_TIMEOUT : 搜索位置信息超时");
			error = new LocationError(-102003, "主人，获取不到地图位置信息");
			break;

		case -102010:
			LogUtil.d(tag, "CITY_POI_LOCATION : 根据城市获取位置信息超时");
			error = new LocationError(-102010, "主人，获取不到城市信息");
			break;

		case -102009:
			LogUtil.d(tag, "SEARCH_WEATHER_TIMEOUT : 天气信息获取超时");
			error = new LocationError(-102009, "主人，网络似乎走神了");
			break;

		case -102008:
			LogUtil.d(tag, "SEARCH_STOCK_TIMEOUT : 股票信息获取超时");
			error = new LocationError(-102008, "主人，网络似乎走神了");
			break;

		case -102001:
			LogUtil.d(tag, "RETURN_EXCEPTION_RESULT : 获取信息失败");
			error = new LocationError(-102001, "主人，网络似乎走神了");
			break;

		case -102006:
			LogUtil.d(tag, "SEARCH_MUSCI_TIMEOUT : 音乐信息获取超时");
			error = new LocationError(-102006, "主人，网络似乎走神了");
			break;

		case -102012:
			LogUtil.d(tag, "SEARCH_POI_BAIDU_CITY_NULL : 搜索城市结果为空");
			error = new LocationError(-102012, "亲，您说的城市不存在");
			break;

		case -102000:
			error = new LocationError(-102000, "主人，找不到你说的地址");
			break;

		// An unknown code keeps its own value, so fromCode(-1) returns an error with code -1 and
		// the generic message.
		default:
			LogUtil.d(tag, "code : 未知错误");
			error = new LocationError(errorCode, "好像出错了，请稍后再试");
			break;

		}
		return error;
	}
}
