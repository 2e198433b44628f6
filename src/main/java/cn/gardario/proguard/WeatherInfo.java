package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

/**
 * A weather answer: the city ("CURRENT_CITY" for where the user is), its code, the answer text
 * and the weather result from "data" as text.
 */
public class WeatherInfo extends InputMode {

	public String getCity() {
		return JsonTool.getJsonValue(intent, "city", null);
	}

	public String getCityCode() {
		return JsonTool.getJsonValue(intent, "cityCode", null);
	}

	public String getResult() {
		return JsonTool.getJsonValue(data, "result", null);
	}
}
