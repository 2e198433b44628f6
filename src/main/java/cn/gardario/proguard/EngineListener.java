package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

public abstract interface EngineListener
{
  public abstract void onCancel();

  public abstract void onInitDone();

  public abstract void onUpdateVolume(int paramInt);

  public abstract void onRecordingStop();

  public abstract void onRecordingStart();

  public abstract void onVADTimeout();

  public abstract void onRecognitionParticalResult(String paramString);

  public abstract void onRecognitionResult(int paramInt, String paramString);

  public abstract void onPVRResult(int paramInt, String paramString);

  public abstract void onError(int paramInt, ErrorUtil paramErrorInfo);

  public abstract String onlineTrans2Protocol(String paramString1, String paramString2);

  public abstract String offlineTrans2Protocol(String paramString1, String paramString2);

  public abstract void onModelLoaded();
}
