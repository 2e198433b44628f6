/*
 * Receives location updates for a WeatherSession and turns them into a weather lookup. Once a city
 * name is known, it is stored in extraText and passed with cityCode to weatherOperate.fetchWords,
 * with the session's weatherListener receiving the result. When only coordinates are available,
 * onLocationChanged requests a lookup by coordinates once, using errorCode as the guard. When no
 * city can be obtained, an error message is sent and the session is released.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

import java.util.List;

/**
 *  天气会话的位置信息回调
 */
class WeatherLocationListener implements ILocationListener{
	/**
	 * This is the session the listener reads and updates; extraText written here is the city used
	 * for the weather query.
	 */
	final WeatherSession session;

	WeatherLocationListener(WeatherSession session) {
		this.session = session;
	}

	@Override
	public void onLocationChanged(LocationInfo info, ErrorUtil code) {
		LogUtil.d("WeatherSession", "onLocationChanged:info " + info + ",code " + code);
		if (info != null) {
			session.extraText = info.getCity();
			info.getAddress();
			double latitude = info.getLatitude();
			double longitude = info.getLongitude();
			
			LogUtil.d("WeatherSession", "---weathersession----onLocationChanged--city-- =" +
					session.extraText + "; currentType = " + session.errorCode);

			
			if (session.extraText != null && !"".equals(session.extraText)) {
				LogUtil.i("WeatherSession", ".onLocationResult." + session.extraText + "  " +
						session.cityCode + " " + session.weatherListener);
				if (session.weatherOperate != null) {
					session.weatherOperate.fetchWords(session.extraText, session.cityCode, session.weatherListener);
				} else {
					TalkOutSession.logNullCheck("WeatherSession", "IWeatherOperate");
				}
			} else if(latitude > 0 && longitude > 0 && session.errorCode == -1) {
				// errorCode is set to 0 before the request, so if the reply again has no city, the
				// else branch reports the error instead of requesting again.
				session.errorCode = 0;
				session.locationOperate.requestLocationByCoords(session.locationListener, latitude,
						longitude);
			} else { //无法定位所在的行政区域
				String errorTts = PreferenceConstants.getPreference("position_error_tts");
				session.sendMapRequest(-120000, errorTts, session.domain, session.sessionCode);
				session.release();
			}
		} else {
			session.sendTalkShow(PreferenceConstants.sessionStringWeatherLocationError);
			session.release();
		}
	}

	@Override
	public void onLocationResult(List infos, ErrorUtil error) {
		LogUtil.d("WeatherSession", "infos = " + infos+ ";error = "+error);

		if (infos != null && infos.size() > 0) {
			LocationInfo info = (LocationInfo) infos.get(0);
			session.extraText = info.getCity();
			if(session.extraText != null && !"".equals(session.extraText)) {
				if (session.weatherOperate != null) {
					session.weatherOperate.fetchWords(session.extraText, session.cityCode, session.weatherListener);
				} else {
					TalkOutSession.logNullCheck("WeatherSession", "IWeatherOperate");
					session.sendTalkShow(PreferenceConstants.sessionStringWeatherLocationError);
					session.release();
				}
			}else{
				String errorTts = PreferenceConstants.getPreference("position_error_tts");
				session.sendMapRequest(-120000, errorTts, session.domain, session.sessionCode);
				session.release();
			}
		} else {
			session.sendTalkShow(PreferenceConstants.sessionStringWeatherLocationError);
			session.release();
		}
	}
}
