package cn.gardario.tts.offline;

import cn.gardario.common.USCError;

/**
 * Sends TtsEngine's MSG_* codes for begin, buffer, end, error and data.
 * Cancel and init-finish are sent by TtsEngine itself.
 */
class PlayerListenerAdapter implements TTSPlayerListener {
    final TtsEngine engine;
    PlayerListenerAdapter(TtsEngine engine){
        this.engine = engine;
    }

    public void onBuffer() {
        engine.messageSender.send(TtsEngine.MSG_BUFFER);
    }

    public void onCancel() {
    }

    public void onError(USCError error) {
        engine.messageSender.send(TtsEngine.MSG_ERROR, error);
    }

    public void onInitFinish() {
    }

    public void onPlayBegin() {
        engine.messageSender.send(TtsEngine.MSG_PLAY_BEGIN);
    }

    public void onPlayEnd() {
        engine.messageSender.send(TtsEngine.MSG_PLAY_END);
    }

    public void onTtsData(byte[] data) {
        engine.messageSender.send(TtsEngine.MSG_TTS_DATA, data);
    }
}
