/*
 * Each call builds a request for the named method, runs it on a new DefaultHttpClient with the
 * given timeouts and reads the whole body as UTF-8 lines. getHttpResponse passes connection errors
 * up as IOException, while sendPost turns any failure into an empty string.
 */
package cn.gardario.common.net;

import android.util.Log;

import cn.gardario.common.util.InputStreamReader;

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
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Plain HTTP requests over Apache HttpClient that return the answer's body.
 */
public class DefaultHttpRequest {

	/**
	 * Only GET, POST and DELETE are accepted; any other method throws a RuntimeException before a
	 * request is built. A non-200 status returns an empty string instead of throwing.
	 */
	public static String getHttpResponse(String url, String method, int timeoutMill) throws IOException {
		// The one timeout is used both for connecting and for each read.
		return getHttpResponse(url, method, timeoutMill, timeoutMill);
	}

	public static String getHttpResponse(String url, String method, int connectMill, int readMill) throws IOException {
		// No body is sent on this path, even for POST.
		return request(url, method, null, connectMill, readMill);
	}

	/**
	 * Posts the body and returns the answer, or "" when the request fails.
	 */
	public static String sendPost(String url, String body, int connectMill, int readMill) {
		try {
			return request(url, "POST", body, connectMill, readMill);
		} catch (Exception e) {
			Log.e("DefaultHttpRequest", "sendPost failed: " + e);
			return "";
		}
	}

	/**
	 * Shared worker for both entry points; a null body means the request carries none.
	 */
	private static String request(String url, String method, String body, int connectMill, int readMill) throws IOException {
		InputStream inputStream = null;
		BufferedReader reader = null;
		StringBuilder response = new StringBuilder();
		HttpRequestBase request;
		HttpResponse result;
		Log.d("OnlinePVRThread", "getHttpResponse:method " + method + ",url " + url + ",timeout " + connectMill + "/" + readMill);
		if ("GET".equals(method)) {
			request = new HttpGet(url);
		} else if ("POST".equals(method)) {
			request = new HttpPost(url);
			// Without an entity a POST goes out with an empty body; the given body is sent as
			// UTF-8 text.
			if (body != null) {
				((HttpPost) request).setEntity(new StringEntity(body, "UTF-8"));
			}
		} else if ("DELETE".equals(method)) {
			request = new HttpDelete(url);
		} else {
			throw new RuntimeException("Method illegal!");
		}

		HttpParams httpParameters = new BasicHttpParams();
		// The read timeout bounds each socket read, so a slow server can take longer in total.
		HttpConnectionParams.setConnectionTimeout(httpParameters, connectMill);
		HttpConnectionParams.setSoTimeout(httpParameters, readMill);

		// A new client per call, so no connections or cookies are shared between requests.
		HttpClient client = new DefaultHttpClient(httpParameters);

		try {
			result = client.execute(request);
			// Any other status, such as 404 or 500, skips reading and leaves the response empty.
			if (result.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = result.getEntity();
				inputStream = resEntity.getContent();
				// Lines are concatenated without their line breaks, so a multi-line body comes
				// back as one line.
				reader = new BufferedReader(new InputStreamReader(inputStream, InputStreamReader.UTF8));
				String resultLine = null;
				while ((resultLine = reader.readLine()) != null) {
					response.append(resultLine);
				}
			}
		} finally {
			// The stream and its reader are closed separately, so a failure closing one still
			// closes the other; errors here are printed, not thrown.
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

		// An empty string means either a non-200 status or an empty body; callers cannot tell
		// which.
		return response.toString();
	}
}
