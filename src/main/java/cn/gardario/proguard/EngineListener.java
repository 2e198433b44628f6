/*
 * Callbacks an engine uses to report its lifecycle, recording, volume, partial and final
 * recognition results, PVR results, model loading and errors.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

public abstract interface EngineListener
{
  public abstract void onCancel();

  public abstract void onInitDone();

  public abstract void onUpdateVolume(int volume);

  public abstract void onRecordingStop();

  public abstract void onRecordingStart();

  public abstract void onVADTimeout();

  public abstract void onRecognitionParticalResult(String text);

  public abstract void onRecognitionResult(int type, String text);

  public abstract void onPVRResult(int type, String protocol);

  public abstract void onError(int type, ErrorUtil error);

  /**
   * Unlike the other callbacks, the two trans2Protocol methods return a string, built by the
   * implementer from the given type and text.
   */
  public abstract String onlineTrans2Protocol(String type, String text);

  public abstract String offlineTrans2Protocol(String type, String text);

  public abstract void onModelLoaded();
}
