/*
 * Adapts the mixed recognizer's listener interface to RecognizerManager: each callback forwards
 * its arguments to the matching notify method, which hands the event to the main thread.
 * onRecognizerStart is reported as notifyRecordingStart. onRecordingStop passes a null cache, so
 * the manager reads the recorded frames from the mixed recognizer itself. onRecordingDataStart and
 * onSpeechStart do nothing.
 */
package cn.gardario.proguard;

import cn.gardario.asr.mix.pro.USCRecognizerListener;
import cn.gardario.common.USCError;

import java.util.List;

class MixRecognizerListener2 implements USCRecognizerListener {
    /**
     * Manager that receives every forwarded event; it is set once in the constructor.
     */
    final RecognizerManager owner;

    MixRecognizerListener2(RecognizerManager manager) {
        owner = manager;
    }

    @Override
    public void onCancel() {
        owner.notifyCancel();
    }

    @Override
    public void onFixEnd(USCError err) {
        owner.notifyFixEnd(err);
    }

    @Override
    public void onFixResult(List resultList, float confidence) {
        owner.notifyFixResult(resultList, confidence);
    }

    @Override
    public void onNetEnd(USCError err) {
        owner.notifyNetEnd(err);
    }

    @Override
    public void onNetResult(String result, boolean isLast) {
        owner.notifyNetResult(result, isLast);
    }

    @Override
    public void onRecognizerStart() {
        owner.notifyRecordingStart();
    }

    @Override
    public void onRecordingDataStart() {
    }

    @Override
    public void onRecordingStop() {
        owner.notifyRecordingStop(null);
    }

    @Override
    public void onSpeechStart() {
    }

    @Override
    public void onUpdateVolume(int volume) {
        owner.notifyVolume(volume);
    }

    @Override
    public void onUploadUserData(USCError err) {
        owner.notifyUploadResult(err);
    }

    @Override
    public void onVADTimeout() {
        owner.notifyVadTimeout();
    }

}
