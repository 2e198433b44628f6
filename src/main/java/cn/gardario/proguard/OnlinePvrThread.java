/*
 * Sends one signed GET request for the given text on a background thread and hands the response,
 * or an error, to the result listener. The request URL comes from TalkRequestBuilder using the
 * stored fields.
 */
package cn.gardario.proguard;

import android.text.TextUtils;

import cn.gardario.common.net.DefaultHttpRequest;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;

import java.io.IOException;

public class OnlinePvrThread extends StoppableThread {
	private String text;
	private String url;
	private String appKey;
	private String appSecret;
	private String udid;
	private String version;
	private String apiVersion;
	private String gps;
	private String history;

	private ErrorResultListener resultListener = null;
	/**
	 * Request timeout in milliseconds, passed to DefaultHttpRequest; 500000 is a little over eight
	 * minutes.
	 */
	private int timeoutMillis = 500000;

	public OnlinePvrThread(String text, String url, String appKey, String appSecret, String udid, String version,
			String apiVersion, String gps, String history) {
		LogUtil.d("OnlinePVRThread", "url : " + url + "; appKey : " + appKey);
		this.text = text;
		this.url = url;
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.udid = udid;
		this.version = version;
		this.apiVersion = apiVersion;
		this.gps = gps;
		this.history = history;
	}

	public static String httpRequest(String url, String method, int timeoutMill) throws IOException {
		return DefaultHttpRequest.getHttpResponse(url, method, timeoutMill);
	}

	public void setResultListener(ErrorResultListener resultListener) {
		this.resultListener = resultListener;
	}

	@Override
	public void run() {
		// Delivered as the result when the request is skipped but no stop was requested.
		String responseStr = "NO_RESULT";
		String urlStr = TalkRequestBuilder.buildTalkUrl(url, appKey, appSecret, udid, version, gps + "," + history,
				"1.0", text, apiVersion);
		// The request is skipped when the URL is empty or when a stop is already requested.
		if (!TextUtils.isEmpty(urlStr) && !mStopRequest && !mInRun) {
			try {
				responseStr = httpRequest(urlStr, "GET", timeoutMillis);
			} catch (Exception e) {
				e.printStackTrace();
				if (resultListener != null) {
					resultListener.onError(1, new ErrorUtil(-100002, "语义服务器访问异常"));
				}
				// Returning here keeps onResult from following an error report.
				return;
			}
		}

		// A stop requested while the request ran drops the response.
		if (!mStopRequest && resultListener != null) {
			resultListener.onResult(responseStr);
		}

	}
}
