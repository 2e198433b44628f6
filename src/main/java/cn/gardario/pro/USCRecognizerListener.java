/*
 * Callbacks a recognizer client implements to follow a session: start, speech, recording stop,
 * results, errors, uploads, VAD timeout and volume.
 */
package cn.gardario.pro;

import cn.gardario.common.USCError;

import java.util.List;

public interface USCRecognizerListener {

    void onRecognizerStart();

    void onSpeechStart();

    void onRecordingStop(List emptyList);

    void onResult(String emptyResultJson, boolean isLastResult);

    void onEnd(USCError error);

    void onUploadUserData(USCError error);

    void onVADTimeout();

    void onUpdateVolume(int volume);

}
