/*
 * Weather module that turns a city and an optional date into a semantic WEATHER request and runs
 * it through HttpFetchTask, with results going to the caller's StringResultListener. queryWeather
 * blocks until the task finishes or SearchConfig.asyncTaskTimeout milliseconds pass. cancelTask,
 * reached through reset, release2 or the adapter's clearWords, detaches the listener and cancels
 * the task.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.PvrConfig;
import cn.gardario.preference.SearchConfig;
import cn.gardario.vui.interfaces.Model;
import cn.gardario.vui.interfaces.NotifyModule;
import cn.gardario.vui.interfaces.ServiceCallback;
import cn.gardario.vui.interfaces.StringResultListener;
import cn.gardario.vui.interfaces.WordModel;
import cn.gardario.vui.util.MathUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class WeatherDataModel implements NotifyModule {
	private ServiceCallback listener = null;
	private HttpFetchTask task = null;
	private WordModel callback = new WeatherModelAdapter(this);

	final void cancelTask() {
		if (task != null) {
			task.setCallback((StringResultListener) null);
			task.cancel(true);
			task = null;
		}
	}

	final void queryWeather(String city, String date,
			StringResultListener resultListener) {
		String dateStr = "";
		if (date != null && !date.equals("")) {
			String[] str = date.split("-");
			// Only a date with exactly three dash-separated fields is used, so A-B-C becomes
			// A年B月C号. Anything else leaves the prefix empty, and the question carries no date.
			if (str.length == 3) {
				dateStr = str[0] + "年" + str[1] + "月" + str[2] + "号";
			}
		}
		String text = dateStr + "的天气怎么样";
		// The app key and secret from PvrConfig pass through PrivatePreference.decrypt before use.
		SemanticRequest request = new SemanticRequest(PrivatePreference.decrypt(PvrConfig.pvrServiceAppkey),
				PrivatePreference.decrypt(PvrConfig.pvrServiceSecret), "");
		request.setCity(city);
		String mrd = request.buildRequest(PrivatePreference.getValue("nlu_version", "2.0"), text, "WEATHER", PrivatePreference.VERSION, "");
		task = new HttpFetchTask();
		task.setCallback(resultListener);
		try {
			// get blocks the calling thread. Interrupts and execution failures are only printed,
			// so in those cases this method tells the listener nothing.
			task.execute(mrd).get(SearchConfig.asyncTaskTimeout,
					TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
			// On timeout the task's callback is cleared before the listener gets a null result
			// with the LocationError for code -102009.
			task.setCallback((StringResultListener) null);
			if (resultListener != null) {
				resultListener.onStringResult(null, LocationError.fromCode(-102009));
			}
		}
	}

	@Override
	public void setCallback(ServiceCallback l) {
		this.listener = l;
	}

	@Override
	public void start() {
		LogUtil.d("WeatherDataModel", "weather init startTime: "
				+ MathUtil.getNowTime());
		PvrConfig.loadConfig();
		SearchConfig.loadConfig();
		if (listener != null) {
			listener.onReady();
		}

		if (listener != null) {
			listener.onFailed();
		}
		LogUtil.d("WeatherDataModel", "weather init endTime: "
				+ MathUtil.getNowTime());
	}

	@Override
	public void release() {

	}

	@Override
	public void reset() {
		cancelTask();
	}

	@Override
	public Model getModel() {
		return callback;
	}

	@Override
	public void release2() {
		cancelTask();
		listener = null;
		callback = null;
	}
}
