/*
 * Runs an HTTP GET on an AsyncTask background thread, using the first execute argument as the URL.
 * Then, on the main thread, it passes the response body and a status code to the registered
 * listener.
 */
package cn.gardario.proguard;

import android.os.AsyncTask;

import cn.gardario.common.net.DefaultHttpRequest;
import cn.gardario.vui.interfaces.StringResultListener;

public class HttpFetchTask extends AsyncTask<String, Integer, String> {
	/** 查询接口 */
	private StringResultListener listener;

	/**
	 * Only params[0] is used and a 30000 ms timeout applies; any exception or a missing argument
	 * yields an empty string.
	 */
	protected String fetchUrl(String... params) {
		String result = "";

		if (params != null && params.length > 0) {
			final String url = params[0];
			try {
				result = DefaultHttpRequest.getHttpResponse(url, "GET", 30000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/** 设置结果回调 */
	public void setCallback(StringResultListener listener) {
		this.listener = listener;
	}

	protected void deliverResult(String result) {
		super.onPostExecute(result);
		// Nothing is delivered when no listener is set or the task was cancelled; an empty or null
		// body gets the -102000 code instead of 0.
		if (listener != null && !isCancelled()) {
			if (result != null && result.length() > 0) {
				listener.onStringResult(result, LocationError.fromCode(0));
			} else {
				listener.onStringResult(result,
						LocationError.fromCode(-102000));
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return fetchUrl(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

}
