/*
 * Forwards recognizer events to the assistant's optional mVoiceAssistantListener and sends
 * protocol strings to assistant.setProtocal. Each forward checks the listener for null, so events
 * are dropped while none is set. Partial results pass through unchanged, while final results and
 * errors are wrapped in small JSON templates filled by DataTool.formatString. onCancel shares the
 * assistant's isCanceling flag with the code that requests a cancel.
 */
package cn.gardario.vui.assistant;

import cn.gardario.common.DataTool;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.recognizer.RecognizerListener;

class RecognizerCallback implements RecognizerListener{

    final VoiceAssistant assistant;

    RecognizerCallback(VoiceAssistant voiceAssistant){
        assistant = voiceAssistant;
    }

    @Override
    public void onProgress(int flag) {
        LogUtil.d("VoiceAssistant", "onActiveStatusChanged:" + "flag " + flag);
        if (null != assistant.mVoiceAssistantListener) {
            assistant.mVoiceAssistantListener.onActiveStatusChanged(flag);
        }
    }

    @Override
    public void onStatus(int volume) {
        if (assistant.mVoiceAssistantListener != null) {
            assistant.mVoiceAssistantListener.onVolumeUpdate(volume);
        }
    }

    @Override
    public void onError(ErrorUtil e) {
        LogUtil.d("VoiceAssistant", "onTalkError: error " + e);
        // onCancel runs first, so a pending self-requested cancel is consumed here and the
        // listener gets onCancel only when no such request was pending.
        onCancel();
        if (null != e) {
            // {0} is filled from e.message and {1} from e.code; nothing is sent for a null error,
            // though onCancel has already run.
            assistant.setProtocal(DataTool.formatString(
                    "{\"service\":\"DOMAIN_ERROR\",\"unsupportText\":\"{0}\",\"errorcode\":\"{1}\"}",
                    e.message, Integer.valueOf(e.code)));
        }
    }

    @Override
    public void onResult(String resultText) {
        LogUtil.d("VoiceAssistant", "onTalkResult: result " + resultText);
        if (null != assistant.mVoiceAssistantListener) {
            // The listener sees the raw text first; the wrapped DOMAIN_RECOGNIZER protocol is sent
            // afterwards even when no listener is set.
            assistant.mVoiceAssistantListener.onResult(resultText);
        }
        assistant.setProtocal(DataTool.formatString(
                "{\"service\":\"DOMAIN_RECOGNIZER\",\"message\":\"{0}\"}", resultText));
    }

    @Override
    public void onReadyChanged(boolean isActive) {
        LogUtil.d("VoiceAssistant", "voice assistant listener is active: " + isActive);
        if (null != assistant.mVoiceAssistantListener) {
            assistant.mVoiceAssistantListener.isActive(isActive);
        }
    }

    @Override
    public void onStop() {
        // onStop is relayed to the listener's onStart, and onStart below to its onStop.
        LogUtil.d("VoiceAssistant", "onTalkStart");
        if (null != assistant.mVoiceAssistantListener) {
            assistant.mVoiceAssistantListener.onStart();
        }
    }

    @Override
    public void onPause() {
        LogUtil.d("VoiceAssistant", "onTalkRecordingStart");
        if(assistant.mVoiceAssistantListener != null){
            assistant.mVoiceAssistantListener.onRecordingStart();
        }
    }

    @Override
    public void onStart() {
        LogUtil.d("VoiceAssistant", "onTalkStop");
        if(assistant.mVoiceAssistantListener != null){
            assistant.mVoiceAssistantListener.onStop();
        }

    }

    @Override
    public void onCancel() {
        LogUtil.d("VoiceAssistant", "onTalkCancel");
        // A cancel requested by the assistant itself is swallowed once
        if (assistant.isCanceling) {
            // Clearing the flag hides only the first cancel after it was set; later cancels reach
            // the listener.
            assistant.isCanceling = false;
        } else {
            if (null != assistant.mVoiceAssistantListener) {
                assistant.mVoiceAssistantListener.onCancel();
            }
        }
    }

    /**
     * Notifications are neither logged nor forwarded.
     */
    @Override
    public void onNotify(String message) {
    }

    @Override
    public void onEnd() {
        LogUtil.d("VoiceAssistant", "onRecordingStop");
        if (null != assistant.mVoiceAssistantListener) {
            assistant.mVoiceAssistantListener.onRecordingStop();
        }
    }

    @Override
    public void onPartialResult(String protocol) {
        LogUtil.d("VoiceAssistant", "onTalkProtocal: protocol " + protocol);
        // Unlike onResult, the protocol is passed on unwrapped and the listener is not called.
        assistant.setProtocal(protocol);
    }

    @Override
    public void onResume() {
        // Only logs, as onTimeout does.
        LogUtil.d("VoiceAssistant", "onUserDataCompile");
    }

    @Override
    public void onTimeout() {
        LogUtil.d("VoiceAssistant", "onUserDataCompileDone");
    }

    @Override
    public void onReset() {
        LogUtil.d("VoiceAssistant", "RecognizerTalk onInitDone");
        // 1 marks the recognizer as initialized
        assistant.initDone(1);
    }

    @Override
    public void onRelease() {
        LogUtil.d("VoiceAssistant", "RecognizerTalk onDataDone");
        // onRelease reaches the listener as onDataDone.
        if(assistant.mVoiceAssistantListener != null){
            assistant.mVoiceAssistantListener.onDataDone();
        }
    }
}
