package cn.gardario.proguard;

import android.text.TextUtils;
import android.util.Log;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.InputStreamReader;
import cn.gardario.common.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Runs one semantic request on its own thread and reports to the listener either the response body
 * or an error, unless a stop was requested.
 */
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

	/**
	 * Only GET, POST and DELETE are accepted; any other method throws a RuntimeException before a
	 * request is built. A non-200 status returns an empty string instead of throwing.
	 */
	public static String httpRequest(String url, String method, int timeoutMill) throws IOException {
		InputStream inputStream = null;
		BufferedReader reader = null;
		StringBuilder response = new StringBuilder();
		HttpRequestBase request;
		HttpResponse result;
		Log.d("OnlinePVRThread", "getHttpResponse:method " + method + ",url " + url + ",timeout " + timeoutMill);
		if ("GET".equals(method)) {
			request = new HttpGet(url);
		} else if ("POST".equals(method)) {
			request = new HttpPost(url);
		} else if ("DELETE".equals(method)) {
			request = new HttpDelete(url);
		} else {
			throw new RuntimeException("Method illegal!");
		}

		HttpParams httpParameters = new BasicHttpParams();
		// The same value bounds both the connect wait and each socket read, so a slow server can
		// take longer than timeoutMill in total.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutMill);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutMill);

		HttpClient client = new DefaultHttpClient(httpParameters);

		try {
			result = client.execute(request);
			if (result.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = result.getEntity();
				inputStream = resEntity.getContent();
				// Lines are concatenated without their line breaks, so a multi-line body comes
				// back as one line.
				reader = new BufferedReader(new InputStreamReader(inputStream, 3));
				String resultLine = null;
				while ((resultLine = reader.readLine()) != null) {
					response.append(resultLine);
				}
			}
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return response.toString();
	}

	public void setResultListener(ErrorResultListener resultListener) {
		this.resultListener = resultListener;
	}

	@Override
	public void run() {
		// Stays "NO_RESULT" when no request is sent, and that string is still passed to onResult.
		String responseStr = "NO_RESULT";
		// The server sees gps and history as one comma-joined value.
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
				// Returning here means an error is never followed by onResult.
				return;
			}
		}

		// A stop requested while the request was in flight suppresses the result.
		if (!mInRun && resultListener != null) {
			resultListener.onResult(responseStr);
		}

	}
}
