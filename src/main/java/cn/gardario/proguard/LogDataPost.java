/*
 * Uploads stored log chunks on a background thread: each chunk is loaded from LogDataStore into a
 * ZipLogData, signed with RequestSignature and POSTed encrypted, and it is deleted only after a
 * 2xx response. The static failCount is shared state that run resets on success and raises on
 * failure.
 */
package cn.gardario.proguard;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LogDataPost extends Thread
{
  public static int readTimeout = 30000;

  public static int connectTimeout = 10000;

  public static String serverUrl = "http://ubi.example/ubi/Service";

  public static int failCount = 0;

  public boolean post(ZipLogData logData) {
    boolean ret = false;
    try {
      RequestSignature sign = new RequestSignature(logData);
      URL url = new URL(serverUrl);
      HttpURLConnection conn = (HttpURLConnection)url.openConnection();
      conn.setRequestMethod("POST");
      // The app key, token and signature travel as request headers; the body is the DES-encrypted
      // zip bytes.
      conn.setRequestProperty("appKey", logData.appKey);
      conn.setRequestProperty("ct", sign.token);
      conn.setRequestProperty("sn", sign.signature);
      conn.setConnectTimeout(connectTimeout);
      conn.setReadTimeout(readTimeout);
      conn.setDoOutput(true);
      conn.setDoInput(true);
      OutputStream outputStream = conn.getOutputStream();
      outputStream.write(logData.getEncryptedData());
      outputStream.flush();
      outputStream.close();
      int code = conn.getResponseCode();
      // Any non-2xx code, or an exception anywhere above, yields false.
      ret = code >= 200 && code < 300;
    }
    catch (Exception ex)
    {
      Logger.printException(ex);
    }
    return ret;
  }

  @Override
  public void run() {
    super.run();
    LogDataStore store = LogDataStore.getInstance();
    if (store != null) {
      boolean allSend = true;
      // Upload stored log chunks until none is left or a post fails
      while (true) {
        ZipLogData logData = new ZipLogData();
        // The network type is set before loading so that it becomes part of the signed parameters.
        logData.netType = (DeviceInfo2.getInstance().getNetworkType() + "");
        if (store.load(logData) <= 0) {
          // An empty store ends the loop with allSend still true, so the scheduler is told the
          // upload finished.
          failCount = 3;
          break;
        }
        if (!post(logData)) {
          allSend = false;
          failCount += 1;
          break;
        }

        // Deleting by offset only after a successful post leaves a failed chunk stored for a later
        // run.
        store.delete(logData.offset);
        failCount = 0;
      }
      if (allSend) {
        UploadScheduler.getInstance().onUploadComplete();
      }
    }
    else
    {
      Logger.logError("LogDataPost.run logData == null");
    }
  }
}
