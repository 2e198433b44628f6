/*
 * Receives callbacks from the offline synthesizer and passes them on. Audio chunks go to the
 * engine's current play thread and straight to the app listener, and the end of synthesis lets
 * that thread finish draining its queue.
 */
package cn.gardario.tts.offline;

import cn.gardario.tts.offline.lib.YzsTts.TTSSynthesizerListener;

class EngineSynthListener implements TTSSynthesizerListener {
    final TtsEngine engine;

    EngineSynthListener(TtsEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onSynthesizeBegin() {
        // Sent as MSG_BUFFER, so synthesis start reaches the listener as onBuffer().
        engine.messageSender.send(TtsEngine.MSG_BUFFER);
    }

    @Override
    public void onSynthesizeEnd() {
        if (engine.playThread != null)
            engine.playThread.onSynthesisEnd();
    }

    @Override
    public void onSynthesizeProcess(byte[] data, int length) {
        // Copies the first length bytes into a new array, so the chunk handed to the play queue
        // and to the listener does not share storage with data.
        byte[] ret = new byte[length];
        System.arraycopy(data, 0, ret, 0, length);
        if (engine.playThread != null) {
            engine.playThread.enqueueData(ret);
        }
        // This listener call is made directly on the calling thread, not routed through
        // MSG_TTS_DATA and the message dispatcher.
        if (null != engine.playerListener)
            engine.playerListener.onTtsData(ret);
    }
}
