/*
 * Encrypts bytes or text with DES using a key derived from a secret string, and renders ciphertext
 * as uppercase hex.
 */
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
  public static String encrypt(String text, String secretKey) {
    return new DesCrypto(secretKey).encryptText(text);
  }

  public static String toHex(byte[] bytes) {
    String str = "";
    for (int i = 0; i < bytes.length; i++) {
      // Masking with 0xFF avoids sign extension and the zero padding keeps two digits per byte, so
      // {0x0A, (byte)0xFF} yields "0AFF".
      String tmp = Integer.toHexString(bytes[i] & 0xFF);
      if (tmp.length() == 1)
        str = str + "0" + tmp;
      else
        str = str + tmp;
    }
    return str.toUpperCase();
  }

  public static byte[] encryptBytes(byte[] data, String secretKey) {
    return new DesCrypto(secretKey).cipherBytes(data);
  }

  private byte[] cipherBytes(byte[] data) {        
      byte[] b = null;
      try {
        Cipher c = Cipher.getInstance("DES");
        c.init(Cipher.ENCRYPT_MODE, this.key);
        b = c.doFinal(data);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      // Returns null when cipher setup or encryption throws.
      return b;
  }

  public String encryptText(String text) {
    String result = "";
    try {
      // A null from cipherBytes makes toHex throw, which is caught here, so any failure gives an
      // empty string.
      result = toHex(cipherBytes(text.getBytes()));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }
}
