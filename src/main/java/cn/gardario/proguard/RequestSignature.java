package cn.gardario.proguard;

public class RequestSignature
{
  public String token = "";
  public String signature = "";

  public RequestSignature(AppRequestInfo paramAppRequestInfo) {
    this.token = buildParams(paramAppRequestInfo);
    this.signature = computeSign(this.token, paramAppRequestInfo.secretKey, paramAppRequestInfo.appKey);
  }

  private static String buildParams(AppRequestInfo paramAppRequestInfo) {
    StringBuilder paramStr = new StringBuilder();
    paramStr.append("id=").append(paramAppRequestInfo.deviceId);
    paramStr.append("&os=").append(paramAppRequestInfo.osName);
    paramStr.append("&sv=").append(paramAppRequestInfo.sdkVersion);
    paramStr.append("&an=").append(paramAppRequestInfo.packageName);
    paramStr.append("&av=").append(paramAppRequestInfo.appVersion);
    paramStr.append("&net=").append(paramAppRequestInfo.netType);
    return DesCrypto.encrypt(paramStr.toString(), paramAppRequestInfo.secretKey);
  }

  private static String computeSign(String paramString1, String paramString2, String paramString3)
  {
    return HashUtil.hash(paramString2 + paramString1 + paramString3);
  }
}
