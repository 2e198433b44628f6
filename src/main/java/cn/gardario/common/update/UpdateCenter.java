package cn.gardario.common.update;

import android.text.TextUtils;
import android.util.Log;

import cn.gardario.common.DataTool;
import cn.gardario.common.net.DefaultHttpRequest;
import cn.gardario.common.util.ErrorUtil;

/**
 * Builds a GET request from vendor, type, package, version and udid and sends it on a new thread,
 * so every listener callback runs on that thread, not the caller's.
 */
public class UpdateCenter {

	public static final String TAG = "UpdateCenter";

	int mTimeout = 10000;

	String mDomain = "http://updates.example/update/update";

	private String PARAMS_FORMAT = "vendor={0}&type={1}&package={2}&version={3}&udid={4}";

	private String mVendor = "";

	private String mType = "";

	private String mPackage = "";

	private String mVersion = "";

	private String mUdid = "";

	IUpdateListener mUpdateListener = null;

	boolean mCancelMark = false;

	/**
	 * Format the request params.
	 * 
	 * @return
	 */
	final String getParams() {
		// Fields never set go in as empty strings, because each setter ignores null or empty
		// input.
		return DataTool.formatString(PARAMS_FORMAT, mVendor, mType,
				mPackage, mVersion, mUdid);
	}

	/**
	 * Cancel the running update request; its result and errors are no longer
	 * reported.
	 */
	public void cancel() {
		mCancelMark = true;
	}

	/**
	 * Set the update domain.
	 * 
	 * @param domain
	 */
	public void setDomain(String domain) {
		if (domain == null || domain.equals("")) {
			return;
		}
		mDomain = domain.trim();
	}

	/**
	 * Set the listener which will be called after the request has a reply.
	 * 
	 * @param updateListener
	 */
	public void setListener(IUpdateListener updateListener) {
		mUpdateListener = updateListener;
	}

	/**
	 * Set the package (Android package) name of the app.
	 * 
	 * @param packageName
	 */
	public void setPackage(String packageName) {
		if (packageName == null || packageName.equals("")) {
			return;
		}
		mPackage = packageName.trim();
	}

	/**
	 * Set timeout.
	 * 
	 * @param timeout
	 */
	public void setTimeout(int timeout) {
		// Zero or a negative value keeps the previous timeout, 10000 ms unless changed earlier.
		mTimeout = (timeout > 0 ? timeout : mTimeout);
	}

	/**
	 * Set the update type.
	 * 
	 * @param type
	 */
	public void setType(String type) {
		if (type == null || type.equals(""))
			return;
		mType = type.trim();
	}

	/**
	 * Set the UDID (the device mark id).
	 * 
	 * @param udid
	 */
	public void setUdid(String udid) {
		if (udid == null || udid.equals("")) {
			return;
		}
		mUdid = udid.trim();
	}

	/**
	 * Set the vendor of the app.
	 * 
	 * @param vendor
	 */
	public void setVendor(String vendor) {
		if (vendor == null || vendor.equals("")) {
			return;
		}
		mVendor = vendor.trim();
	}

	/**
	 * Set the version code of the current app.
	 * 
	 * @param version
	 */
	public void setVersion(String version) {
		if (version == null || version.equals("")) {
			return;
		}
		mVersion = version.trim();
	}

	/**
	 * Send an update request to the update domain.
	 */
	public void update() {
		// Reset here so a cancel from an earlier run does not suppress this one.
		mCancelMark = false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "update start");
				if ((mDomain == null || mDomain.equals(""))
						&& mUpdateListener != null) {
					mUpdateListener
							.onError(new ErrorUtil(
									-110001,
									"未指定自动更新服务地址"));
					return;
				}
				// Example: the domain, then "?", then the formatted params, such as
				// "...?vendor=a&type=b&package=c&version=1&udid=d".
				String request = mDomain + "?" + getParams();
				String result = "";
				if (!TextUtils.isEmpty(request)) {
					if (mUpdateListener != null) {
						mUpdateListener.onUpdateStart();
					}
					// A cancel before this point skips the request, and the check below then
					// reports nothing.
					if (!mCancelMark) {
						try {
							Log.d(TAG, "update start http");
							result = DefaultHttpRequest.getHttpResponse(request,
									"GET", mTimeout);
						} catch (Exception e) {
							e.printStackTrace();

							// When the request fails, report a time out so the
							// user checks the network or tries again later.
							if (mUpdateListener != null && !mCancelMark) {
								mUpdateListener
										.onError(new ErrorUtil(
												-110002,
												"自动更新服务访问超时，请检查网络后再试"));
							}
							// Returning here keeps onResult from also firing after an error has
							// been reported.
							return;
						}
					}
				}
				// A cancel during the request drops the reply even though it was received.
				if (!mCancelMark && mUpdateListener != null) {
					Log.d(TAG, "update end");
					mUpdateListener.onResult(result);
				}
			}

		}).start();
	}
}
