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

  public boolean post(ZipLogData paramZipLogData) {
    boolean ret = false;
    try {
      RequestSignature sign = new RequestSignature(paramZipLogData);
      URL url = new URL(serverUrl);
      HttpURLConnection conn = (HttpURLConnection)url.openConnection();
      conn.setRequestMethod("POST");
      conn.setRequestProperty("appKey", paramZipLogData.appKey);
      conn.setRequestProperty("ct", sign.token);
      conn.setRequestProperty("sn", sign.signature);
      conn.setConnectTimeout(connectTimeout);
      conn.setReadTimeout(readTimeout);
      conn.setDoOutput(true);
      conn.setDoInput(true);
      OutputStream outputStream = conn.getOutputStream();
      outputStream.write(paramZipLogData.getEncryptedData());
      outputStream.flush();
      outputStream.close();
      int code = conn.getResponseCode();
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
    LogDataStore localLogDataStore = LogDataStore.getInstance();
    if (localLogDataStore != null) {
      boolean allSend = true;
      // Upload stored log chunks until none is left or a post fails
      while (true) {
        ZipLogData localZipLogData = new ZipLogData();
        localZipLogData.netType = (DeviceInfo2.getInstance().getNetworkType() + "");
        if (localLogDataStore.load(localZipLogData) <= 0) {
          failCount = 3;
          break;
        }
        if (!post(localZipLogData)) {
          allSend = false;
          failCount += 1;
          break;
        }

        localLogDataStore.delete(localZipLogData.offset);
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
