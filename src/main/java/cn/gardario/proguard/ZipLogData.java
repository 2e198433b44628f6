/*
 * Collects log text into one in-memory zip entry named "log" and supplies it, DES-encrypted, as an
 * upload body. The identity fields are copied from AppInfo2 and DeviceInfo2 statics at
 * construction, so those must be initialised first.
 */
package cn.gardario.proguard;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipLogData extends AppRequestInfo
{
  public long offset = 0L;
  ZipOutputStream zipOut;
  ByteArrayOutputStream output = new ByteArrayOutputStream();
  ZipEntry zipEntry;
  /**
   * Counts uncompressed bytes written since the last open; isFull compares it with 131072.
   */
  int length = 0;

  public ZipLogData() { this.deviceId = DeviceInfo2.deviceId;
    this.appKey = AppInfo2.appKey;
    this.secretKey = AppInfo2.secretKey;
    this.osName = DeviceInfo2.osName;
    this.packageName = AppInfo2.packageName;
    this.sdkVersion = "1.6";
    this.appVersion = AppInfo2.versionName;
  }

  public int writeString(String text)
  {
    return TextUtils.isEmpty(text) ? 0 : writeBytes(text.getBytes());
  }

  public int writeBytes(byte[] data)
  {
    // Returns -1 when the stream is not open or the write throws, otherwise the number of bytes
    // written; writeString returns 0 for null or empty text.
    int ret = -1;
    if (this.zipOut != null)
      try {
        this.zipOut.write(data, 0, data.length);
        this.length += data.length;
        ret = data.length;
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    return ret;
  }

  public void open()
  {
    // Closing first and resetting the buffer discards any previous entry, so each open starts a
    // fresh archive.
    close();
    this.output.reset();
    this.zipOut = new ZipOutputStream(this.output);
    this.zipEntry = new ZipEntry("log");
    this.length = 0;
    try {
      this.zipOut.putNextEntry(this.zipEntry);
    } catch (IOException ex) {
      ex.printStackTrace();
      close();
    }
  }

  public void close() {
    if (this.zipOut != null) {
      try {
        this.zipOut.close();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      this.zipOut = null;
    }
  }

  public boolean isFull()
  {
    return this.length > 131072;
  }

  public byte[] getEncryptedData()
  {
    // The buffer holds a complete zip only after close, since ZipOutputStream writes its central
    // directory when closed.
    return DesCrypto.encryptBytes(this.output.toByteArray(), this.secretKey);
  }
}
