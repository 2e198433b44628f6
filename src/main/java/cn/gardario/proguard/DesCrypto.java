package cn.gardario.proguard;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCrypto
{
  SecretKey key;

  public DesCrypto(String secretKey)
  {
    try
    {
      DESKeySpec dkeySpec = new DESKeySpec(secretKey.getBytes());
      SecretKeyFactory skeyFactory = SecretKeyFactory.getInstance("DES");
      this.key = skeyFactory.generateSecret(dkeySpec);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  public static String encrypt(String paramString1, String paramString2) {
    return new DesCrypto(paramString2).encryptText(paramString1);
  }

  public static String toHex(byte[] paramArrayOfByte) {
    String str = "";
    for (int i = 0; i < paramArrayOfByte.length; i++) {
      String tmp = Integer.toHexString(paramArrayOfByte[i] & 0xFF);
      if (tmp.length() == 1)
        str = str + "0" + tmp;
      else
        str = str + tmp;
    }
    return str.toUpperCase();
  }

  public static byte[] encryptBytes(byte[] paramArrayOfByte, String paramString) {
    return new DesCrypto(paramString).cipherBytes(paramArrayOfByte);
  }

  private byte[] cipherBytes(byte[] paramArrayOfByte) {        
      byte[] b = null;
      try {
        Cipher c = Cipher.getInstance("DES");
        c.init(Cipher.ENCRYPT_MODE, this.key);
        b = c.doFinal(paramArrayOfByte);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return b;
  }

  public String encryptText(String paramString) {
    String result = "";
    try {
      result = toHex(cipherBytes(paramString.getBytes()));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }
}
