/*
 * The setters fill the request fields, then activate reads them on a new thread and calls the
 * listener there, once per call, with the parsed code or the error code. Setters ignore null or
 * empty values, keeping the earlier one, and trim the rest.
 */
package cn.gardario.common.activate;

import cn.gardario.common.DataTool;
import cn.gardario.common.net.DefaultHttpRequest;
import cn.gardario.common.util.LogUtil;

/**
 * Sends an activation request (vendor, type, package, version, udid and app key) to the activation
 * domain on a new thread and reports the code the server answers; an unreachable server, a
 * missing domain or an answer that is no code reports -101011, not activated.
 */
public class ActivateCenter {
	public static final String TAG = "ActivateCenter";
	static final int ERROR_ACTIVATE = -101011;

	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	int mTimeout = 10000;
	String mDomain = "";
	private String PARAMS_FORMAT = "vendor={0}&type={1}&package={2}&version={3}&udid={4}&appkey={5}";
	private String mVendor = "";
	private String mType = "";
	private String mPackage = "";
	private String mVersion = "";
	private String mUdid = "";
	private String mAppKey = "";
	IActivateListener mActivateListener = null;

	public void setDomain(String domain) {
		if (domain != null && !domain.equals("")) {
			mDomain = domain.trim();
		}
	}

	public void setListener(IActivateListener listener) {
		mActivateListener = listener;
	}

	public void setVendor(String vendor) {
		if (vendor != null && !vendor.equals("")) {
			mVendor = vendor.trim();
		}
	}

	public void setType(String type) {
		if (type != null && !type.equals("")) {
			mType = type.trim();
		}
	}

	public void setPackage(String packageName) {
		if (packageName != null && !packageName.equals("")) {
			mPackage = packageName.trim();
		}
	}

	public void setVersion(String version) {
		if (version != null && !version.equals("")) {
			mVersion = version.trim();
		}
	}

	public void setUdid(String udid) {
		if (udid != null && !udid.equals("")) {
			mUdid = udid.trim();
		}
	}

	public void setAppKey(String appKey) {
		if (appKey != null && !appKey.equals("")) {
			mAppKey = appKey.trim();
		}
	}

	/**
	 * Sends the activation request.
	 */
	public void activate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int result = ERROR_ACTIVATE;
				if (!mDomain.equals("")) {
					try {
						// The fields fill the template in order, giving a query like
						// domain?vendor=...&appkey=....
						String answer = DefaultHttpRequest.getHttpResponse(mDomain + "?" + DataTool.formatString(
								PARAMS_FORMAT, mVendor, mType, mPackage, mVersion, mUdid, mAppKey), "GET", mTimeout);
						// A non-200 status yields an empty body, which fails parsing like any
						// other non-number and leaves the error code in place.
						result = Integer.parseInt(answer.trim());
					} catch (Exception e) {
						LogUtil.e(TAG, "activate failed: " + e);
					}
				}
				// Without a listener the result is dropped.
				if (mActivateListener != null) {
					mActivateListener.onActivateResult(result);
				}
			}
		}).start();
	}
}
