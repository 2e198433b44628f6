/*
 * Declares the controls for a text-to-speech engine: setting up the engine with an optional city
 * code, playback, voice and stream settings, debug options and a listener for player events.
 * TTSFactory returns its TtsEngine through this type.
 */
package cn.gardario.tts.offline.basic;

import android.content.Context;

import cn.gardario.tts.offline.TTSPlayerListener;

public interface ITTSControl {

	public void initTTSEngine(Context context);

	public void initTTSEngine(Context context, String cityCode);

	public void play(String text);

	public void cancel();

	public void pause();

	public void stop();

	public void releaseTTSEngine();

	public void setType(int type);

	public void setVoiceVolume(float volume);

	public void setVoiceSpeed(float speed);

	public void setVoiceSpeed2(float speed);

	public void setVoicePitch(float pitch);

	public void setVoicePitch2(float pitch);

	public void setStreamType(int streamType);

	public boolean setOption(int key, Object value);

	public void setPlayStartBufferTime(int time);

	public void setDebug(boolean isDebug);

	public boolean isDebug();

	public void setDebugDir(String debugDir);

	public int getTTSType();

	
	public void setTTSListener(TTSPlayerListener listener);

}
