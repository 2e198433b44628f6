/*
 * Turns the weather query's JSON string into the session's final SESSION_END message and then
 * releases the session. It reads the WeatherSession's domain, sessionCode, cityCode, answerText
 * and resultJson and may fill in answerText. The session's builder methods produce each payload.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;
import cn.gardario.vui.interfaces.StringResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

// weatherSession 的天气查询结果回调
class WeatherCallback implements StringResultListener {
	/**
	 * This is the same object as the session, so an answerText written here is seen by it.
	 */
	final WeatherSession session;

	WeatherCallback(WeatherSession session) {
		this.session = session;
	}

	@Override
	public void onStringResult(String jsonResult, ErrorUtil errorCode) {
		LogUtil.d("WeatherSession", ".onWeatherResult...");
		BaseOutMode endSessionMode = new BaseOutMode();
		endSessionMode.domain = "SESSION_END";
		endSessionMode.originType = session.domain;
		endSessionMode.originCode = session.sessionCode;
		if (jsonResult != null) {

			JSONArray result = JsonTool.parseToJSONOArray(jsonResult);
			LogUtil.d("WeatherSession", ".onWeatherResult..." + result.toString());
			if (result.length() > 0) {
				endSessionMode.type = "WEATHER_SHOW";
				// Only the first city in the array is used; the rest are ignored.
				JSONObject singleCityInfo = JsonTool.getJSONObject(result, 0);
				WeatherInfo currentWeatherInfo = new WeatherInfo();
				currentWeatherInfo.parseIntent(singleCityInfo);
				System.out.println(".onWeatherResult..." + currentWeatherInfo.getCity() + " " + currentWeatherInfo.getCityCode()
						+ " answer:" + currentWeatherInfo.getText());
				// A null result or the literal "[]" means the city came back without forecast
				// data. For example, city X with result "[]" yields X followed by the
				// weather-error text, unless answerText was already set.
				if (currentWeatherInfo.getResult() == null || "[]".equals(currentWeatherInfo.getResult())) {
					endSessionMode.type = "TALK_SHOW";
					if (session.answerText == null || "".equals(session.answerText)) {
						session.answerText = currentWeatherInfo.getCity() + "天气信息异常";
					}
					endSessionMode.data = session.buildAnswerAndExtra(session.answerText, session.resultJson);
				} else {
					endSessionMode.data = session.buildCityWeatherResult(currentWeatherInfo.getCity(),
							currentWeatherInfo.getCityCode(), session.cityCode, currentWeatherInfo.getText(),
							currentWeatherInfo.getResult());
				}
			} else {
				endSessionMode.type = "TALK_SHOW";
				if (session.answerText == null || "".equals(session.answerText)) {
					session.answerText = PreferenceConstants.sessionStringNoWeatherInfo;
				}
				endSessionMode.data = session.buildAnswerAndExtra(session.answerText, session.resultJson);
			}
		} else {
			endSessionMode.type = "TALK_SHOW";
			if (session.answerText == null || "".equals(session.answerText)) {
				session.answerText = PreferenceConstants.sessionStringNoWeatherInfo;
			}
			endSessionMode.data = session.buildAnswerJson(session.answerText, errorCode, session.resultJson);
		}
		// Output and release happen on every path, so each callback ends the session here exactly
		// once.
		session.outputProtocol(endSessionMode.toString(), session.domain, session.sessionCode);
		session.release();
	}

}
