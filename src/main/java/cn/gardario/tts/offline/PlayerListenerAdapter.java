package cn.gardario.tts.offline;

import cn.gardario.common.USCError;

/**
 * The literal codes match TtsEngine's MSG_* constants: 1 begin, 2 buffer, 3 end, 5 error, 7 data.
 * Cancel and init-finish are sent by TtsEngine itself.
 */
class PlayerListenerAdapter implements TTSPlayerListener {
    final TtsEngine engine;
    PlayerListenerAdapter(TtsEngine engine){
        this.engine = engine;
    }

    public void onBuffer() {
        engine.messageSender.send(2);
    }

    public void onCancel() {
    }

    public void onError(USCError error) {
        engine.messageSender.send(5, error);
    }

    public void onInitFinish() {
    }

    public void onPlayBegin() {
        engine.messageSender.send(1);
    }

    public void onPlayEnd() {
        engine.messageSender.send(3);
    }

    public void onTtsData(byte[] data) {
        engine.messageSender.send(7, data);
    }
}
