/*
 * Runs one semantic request on its own thread: the constructor's values are copied onto a
 * SemanticRequest, which builds a GET URL that is fetched with the configured timeouts, and the
 * response goes to a ResultCallback. The stop and cancel flags inherited from WorkerThread steer
 * it: stop only skips a request not yet sent, while cancel also suppresses every callback. Each
 * run invokes the callback at most once, with either onResult or onError.
 */
package cn.gardario.proguard;

import android.text.TextUtils;

import cn.gardario.common.logpush.USCLogPush;
import cn.gardario.common.net.DefaultHttpRequest;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.RecognizerPreference;

public class OnlinePVRThread extends WorkerThread
{
  private int connectTimeout = 10000;
  private int readTimeout = 3000;

  private ResultCallback callback = null;
  private String region = "";
  private String baseUrl = "";
  private String longitude = "";
  private String latitude = "";
  private String locale = "";
  private String appKey = "";
  private String rangeEnd = "";
  private String rangeStart = "";
  private String clientSn = "";
  private String clientType = "";
  private String productId = "";
  private String channelId = "";
  private String sessionToken = "";
  private String sessionId = "";
  private String userKey = "";
  private String channel = "";
  private String deviceModel = "";
  private String extra = "";

  /**
   * Stores the values only; nothing is checked or sent until the thread is started.
   */
  public OnlinePVRThread(ResultCallback callback, String appKey, String sessionToken, String baseUrl, String productId, String channelId, String clientType, String clientSn, String rangeStart, String rangeEnd, String locale, String region, String latitude, String longitude, String deviceModel, String sessionId, String userKey, String channel, String extra)
  {
    this.callback = callback;
    this.appKey = appKey;
    this.sessionToken = sessionToken;
    this.baseUrl = baseUrl;
    this.productId = productId;
    this.channelId = channelId;
    this.clientType = clientType;
    this.clientSn = clientSn;
    this.rangeStart = rangeStart;
    this.rangeEnd = rangeEnd;
    this.locale = locale;
    this.region = region;
    this.latitude = latitude;
    this.longitude = longitude;
    this.deviceModel = deviceModel;
    this.sessionId = sessionId;
    this.userKey = userKey;
    this.channel = channel;
    this.extra = extra;
  }

  public void setTimeouts(int connectTimeout, int readTimeout)
  {
    // An out-of-range connect timeout rejects both values, so setTimeouts(20000, 500) keeps 10000
    // and 3000; a valid connect timeout with a bad read timeout updates only the connect timeout.
    if ((connectTimeout >= 0) && (connectTimeout <= 10000))
    {
      this.connectTimeout = connectTimeout;
      if ((readTimeout >= 0) && (readTimeout <= 10000))
        this.readTimeout = readTimeout;
      else
        LogUtil.w("OnlinePVRThread", readTimeout + "out of range,must be 0-10000");
    }
    else {
      LogUtil.w("OnlinePVRThread", connectTimeout + "out of range,must be 0-10000");
    }
  }

  @Override
  public void run()
  {
    // This placeholder is what onResult receives when the URL is empty or a stop or cancel was
    // requested before sending.
    String result = "NO_RESULT";

    SemanticRequest sr = new SemanticRequest(this.baseUrl, this.productId, this.channelId);
    // A null or empty token is left unset on the request.
    if ((this.sessionToken != null) && (!this.sessionToken.equals("")))
    {
      sr.setSessionToken(this.sessionToken);
    }
    sr.setCity(this.locale);
    sr.setRegion(this.region);
    sr.setDeviceModel(this.deviceModel);
    sr.setLocation(this.latitude, this.longitude);
    sr.setSessionId(this.sessionId);
    sr.setUserKey(this.userKey);
    sr.setChannel(this.channel);
    sr.setExtra(this.extra);
    // The range is sent as one comma-joined value, so start "0" and end "9" become "0,9".
    String url = sr.buildRequest(RecognizerPreference.nluVersion, this.appKey, this.clientSn, this.clientType, this.rangeStart + "," + this.rangeEnd);
    if ((!TextUtils.isEmpty(url)) && (!this.stopRequested) && (!this.cancelRequested))
    {
      try
      {
        long startTime = System.currentTimeMillis();
        result = DefaultHttpRequest.getHttpResponse(url, "GET", this.connectTimeout, this.readTimeout);

        // Logs the request's elapsed wall-clock time in milliseconds.
        USCLogPush.addSematicLog("s_time", System.currentTimeMillis() - startTime + "");
      }
      catch (Exception e)
      {
        e.printStackTrace();

        // Failures report error -100002 unless cancelled, and the early return keeps onResult from
        // also firing.
        if ((this.callback != null) && (!this.cancelRequested)) {
          this.callback.onError(new ErrorUtil(-100002, "语义服务器访问异常"));
        }

        return;
      }
    }

    // A stop requested while the request was in flight does not suppress the result; only cancel
    // does.
    if ((!this.cancelRequested) && 
      (this.callback != null))
      this.callback.onResult(result);
  }
}
