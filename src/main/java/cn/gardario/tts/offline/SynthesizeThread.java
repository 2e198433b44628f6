/*
 * Performs one synthesis of a fixed text on its own thread by calling the synthesizer's process
 * with the text and type. Voice setters and the listener are forwarded to the synthesizer at once,
 * not stored in the thread. Stopping cancels the synthesizer as well as setting the stop flag.
 */
package cn.gardario.tts.offline;

import cn.gardario.tts.offline.lib.YzsTts;
import cn.gardario.tts.offline.lib.YzsTts.TTSSynthesizerListener;

/**
 * @FileName：SynthesizeThread.java
 * @Description: 调用TTS SDK接口合成，回调会在此线程中
 */
public class SynthesizeThread extends PriorityThread{

    private static final int DEFAULT_TYPE = 2;

    /**调用TTS合成需要的参数*/
    private int ttsType = DEFAULT_TYPE;
    private String text;

    private YzsTts ttsEngine;

    public SynthesizeThread(String text,int type,boolean debugEnabled){
        super(debugEnabled);
        ttsEngine = YzsTts.getInstance();
        this.text = text;
        this.ttsType = type;
    }

    /**
     * Applied to the synthesizer immediately, so calling it before start() affects this synthesis.
     */
    public void setVoiceSpeed(float speed) {
        ttsEngine.setVoiceSpeed(speed);
    }

    public void setSynthListener(TTSSynthesizerListener synthListener) {
        ttsEngine.setSynthesizerListener(synthListener);
    }

    @Override
    public void requestStop() {
        super.requestStop();
        // The flag alone cannot end run(), which only calls process(); cancel() is what interrupts
        // synthesis.
        ttsEngine.cancel();
    }

    public void setVoicePitch(float pitch) {
        ttsEngine.setVoicePitch(pitch);
    }

    /**
     * Cancels without setting the stop flag, then waits up to timeoutMs; a thread that is not
     * alive is left untouched.
     */
    public void cancelAndJoin(int timeoutMs) {
        if (this.isAlive()) {
            // 1. 停止合成流程
            ttsEngine.cancel();

            // 2. 等待线程结束
            try {
                this.join(timeoutMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setVoiceSpeed2(float voiceSpeed2) {
        ttsEngine.setVoiceSpeed2(voiceSpeed2);
    }

    public void release() {
        // The synthesizer's listener is set to null before cancelling.
        ttsEngine.setSynthesizerListener(null);
        this.requestStop();
    }

    public void setVoicePitch2(float voicePitch2) {
        ttsEngine.setVoicePitch2(voicePitch2);
    }

    public void setVoiceVolume(float voiceVolume) {
        ttsEngine.setVoiceVolume(voiceVolume);
    }

    @Override
    public void run() {
        super.run();

        ttsEngine.process(text, ttsType);
    }
}
