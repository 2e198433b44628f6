/*
 * Builds the token and signature headers for log uploads: device and app fields are joined into a
 * query-style string, DES-encrypted with the secret key as hex, and the signature hashes the
 * secret key, token and app key concatenated in that order.
 */
package cn.gardario.proguard;

public class RequestSignature
{
  public String token = "";
  public String signature = "";

  public RequestSignature(AppRequestInfo info) {
    this.token = buildParams(info);
    this.signature = computeSign(this.token, info.secretKey, info.appKey);
  }

  private static String buildParams(AppRequestInfo info) {
    StringBuilder paramStr = new StringBuilder();
    paramStr.append("id=").append(info.deviceId);
    paramStr.append("&os=").append(info.osName);
    paramStr.append("&sv=").append(info.sdkVersion);
    paramStr.append("&an=").append(info.packageName);
    paramStr.append("&av=").append(info.appVersion);
    paramStr.append("&net=").append(info.netType);
    return DesCrypto.encrypt(paramStr.toString(), info.secretKey);
  }

  private static String computeSign(String token, String secretKey, String appKey)
  {
    return HashUtil.hash(secretKey + token + appKey);
  }
}
