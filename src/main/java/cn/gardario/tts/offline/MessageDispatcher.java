package cn.gardario.tts.offline;

import android.os.Message;

import cn.gardario.common.USCError;

class MessageDispatcher implements MessageHandler {
    final TtsEngine engine;

    MessageDispatcher(TtsEngine engine) {
        this.engine = engine;
    }

    /**
     * Messages arriving while no listener is set are dropped. Case 5 expects a USCError in obj and
     * case 7 expects a byte[]; any other type throws ClassCastException.
     */
    @Override
    public void handleMessage(Message message) {
        TTSPlayerListener listener = engine.playerListener;
        if (null == listener)
            return;
        switch (message.what) {
            case 1:
                listener.onPlayBegin();
                break;
            case 2:
                listener.onBuffer();
                break;
            case 3:
                listener.onPlayEnd();
                break;
            case 4:
                listener.onCancel();
                break;
            case 5:
                listener.onError((USCError) message.obj);
                break;
            case 6:
                listener.onInitFinish();
                break;
            case 7:
                listener.onTtsData((byte[]) message.obj);
                break;
            default:
                break;
        }
    }
}
