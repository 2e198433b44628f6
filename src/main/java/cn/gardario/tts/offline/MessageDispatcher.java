/*
 * Turns the engine's MSG_* codes into calls on the app's TTSPlayerListener. Each Message's what
 * field selects exactly one callback, and obj carries the payload for error and data messages.
 */
package cn.gardario.tts.offline;

import android.os.Message;

import cn.gardario.common.USCError;

class MessageDispatcher implements MessageHandler {
    final TtsEngine engine;

    MessageDispatcher(TtsEngine engine) {
        this.engine = engine;
    }

    /**
     * Messages arriving while no listener is set are dropped. MSG_ERROR expects a USCError in obj
     * and MSG_TTS_DATA expects a byte[]; any other type throws ClassCastException.
     */
    @Override
    public void handleMessage(Message message) {
        // The listener is read from the engine for each message, so a listener replaced through
        // setTTSListener takes effect from the next dispatched message onward.
        TTSPlayerListener listener = engine.playerListener;
        if (null == listener)
            return;
        switch (message.what) {
            case TtsEngine.MSG_PLAY_BEGIN:
                listener.onPlayBegin();
                break;
            case TtsEngine.MSG_BUFFER:
                listener.onBuffer();
                break;
            case TtsEngine.MSG_PLAY_END:
                listener.onPlayEnd();
                break;
            case TtsEngine.MSG_CANCEL:
                listener.onCancel();
                break;
            case TtsEngine.MSG_ERROR:
                listener.onError((USCError) message.obj);
                break;
            case TtsEngine.MSG_INIT_FINISH:
                listener.onInitFinish();
                break;
            case TtsEngine.MSG_TTS_DATA:
                listener.onTtsData((byte[]) message.obj);
                break;
            // Codes outside MSG_PLAY_BEGIN..MSG_TTS_DATA are ignored without any callback.
            default:
                break;
        }
    }
}
