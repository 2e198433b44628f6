/*
 * Public control object for offline TTS. Initialization loads models through an async task. play()
 * stops any current utterance, then starts a fresh play thread and synthesis thread wired together
 * by EngineSynthListener. All app-facing events go through messageSender into MessageDispatcher,
 * which calls the app's playerListener. Voice and stream settings are only stored here and copied
 * into new threads on each play(), so changes apply from the next utterance.
 */
package cn.gardario.tts.offline;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import cn.gardario.tts.offline.async.TaskRunner;
import cn.gardario.tts.offline.lib.YzsTts;
import cn.gardario.tts.offline.pro.ITTSControl;

public class TtsEngine implements ITTSControl {
    public static final String LOG_TAG = "OfflineTTS";
    /**
     * This is an option key for setOption, not a time value.
     */
    public static final int OPTION_BUFFER_TIME = 1000;

    /**
     * These codes are handled by the switch in MessageDispatcher and also sent by
     * EngineSynthListener and PlayerListenerAdapter.
     */
    static final int MSG_PLAY_BEGIN = 1;
    static final int MSG_BUFFER = 2;
    static final int MSG_PLAY_END = 3;
    static final int MSG_CANCEL = 4;
    static final int MSG_ERROR = 5;
    static final int MSG_INIT_FINISH = 6;
    static final int MSG_TTS_DATA = 7;

    /**
     * Static, so every TtsEngine instance shares one model checker.
     */
    private static ModelChecker modelChecker = new ModelChecker();
    /**
     * Package-private so EngineSynthListener and MessageDispatcher can reach the current play
     * thread and the app listener.
     */
    PcmPlayThread playThread;
    TTSPlayerListener playerListener;

    private YzsTts ttsEngine;
    private String debugDir;

    private int ttsType;
    private boolean debug;
    private int streamType;
    private int playStartBufferTime;
    private float voiceSpeed;
    private float voicePitch;
    private float voiceVolume;
    private float voiceSpeed2;
    private float voicePitch2;

    private YzsTts.TTSSynthesizerListener synthListener;
    /**
     * The play thread is given this adapter, not the app listener, so its events are turned into
     * MSG_* messages.
     */
    private TTSPlayerListener playListener;
    private MessageHandler handler;
    private SynthesizeThread synthesizeThread;
    TaskRunner initTask;
    MessageSender messageSender;

    public TtsEngine() {
        ttsEngine = YzsTts.getInstance();
        ttsType = 2;

        debug = false;
        streamType = AudioManager.STREAM_MUSIC;
        playStartBufferTime = PcmPlayThread.DEFAULT_BUFFER_TIME;
        voiceSpeed = 1.0f;
        voicePitch = 1.0f;
        voiceVolume = 1.0f;
        voiceSpeed2 = 0f;
        voicePitch2 = 0f;
        synthListener = new EngineSynthListener(this);
        playListener = new PlayerListenerAdapter(this);
        handler = new MessageDispatcher(this);
        initTask = new TaskRunner(new InitTaskCallback(this));
        messageSender = new MessageSender(handler);
    }

    Object initModels(Object... args) {
        // args[0] is a base directory and args[1] a Context. For example, a base of "/files" gives
        // "/files/GardaRio/offline/tts/models/".
        String modelDir = args[0] + "/GardaRio/offline/tts/models/";
        if (!modelChecker.prepareModels((Context) args[1], modelDir)) {
            // Model preparation failing reports -90001, and synthesizer init failing reports
            // -90002; either way, Boolean false is returned.
            reportError(-90001);
            return false;
        }

        if (!ttsEngine.init(modelDir, "")) {
            reportError(-90002);
            return false;
        }

        ttsEngine.setBufferTime(0.2f);
        messageSender.send(MSG_INIT_FINISH);
        return true;
    }

    public void reportError(int code) {
        messageSender.send(MSG_ERROR, ErrorFactory.createError(code));
    }


    public void setPlayerListener(TTSPlayerListener listener) {
        this.playerListener = listener;
    }


    @Override
    public void cancel() {
        if (synthesizeThread != null) {
            // Unlike stop(), release() clears the threads' listeners, so the app receives
            // MSG_CANCEL instead of a play-end event.
            synthesizeThread.release();
        }

        if (playThread != null) {
            playThread.release();
        }

        messageSender.send(MSG_CANCEL);
    }

    @Override
    public int getTTSType() {
        return ttsType;
    }

    @Override
    public void initTTSEngine(Context context) {
        String defaultModelDir = context.getApplicationContext().getFilesDir().getPath();
        initTTSEngine(context, defaultModelDir);
    }

    @Override
    public void initTTSEngine(Context context, String modelDir) {
        if (isDebug())
            Log.d(LOG_TAG, "initTTSEngine: modelPath " + modelDir);
        // If the synthesizer is already initialized, init-finish is sent again. If a task is still
        // running, this returns without sending it.
        if (initTask.isRunning() || ttsEngine.isInit()) {
            if (ttsEngine.isInit())
                messageSender.send(MSG_INIT_FINISH);
            return;
        }
        Object[] args = {modelDir, context};
        initTask.setArgs(args);
        initTask.start();
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public void pause() {
    }

    @Override
    public void play(String text) {
        // Every call stops the current utterance first, so play with empty text acts as a stop.
        stop();
        if (TextUtils.isEmpty(text)) {
            return;
        } else {
            if (synthesizeThread != null) {
                synthesizeThread.cancelAndJoin(10000);
            }

            if (playThread != null) {
                playThread.stopAndWait(10000);
            }
        }
        // Checked after the old threads are waited on, so a play before init completes reports
        // -90002 and starts nothing.
        if (!ttsEngine.isInit()) {
            reportError(-90002);
            return;
        }

        this.synthesizeThread = new SynthesizeThread(text, ttsType, isDebug());
        synthesizeThread.setSynthListener(synthListener);
        synthesizeThread.setVoiceSpeed(voiceSpeed);
        synthesizeThread.setVoicePitch(voicePitch);
        synthesizeThread.setVoiceVolume(voiceVolume);
        synthesizeThread.setVoicePitch2(voicePitch2);
        synthesizeThread.setVoiceSpeed2(voiceSpeed2);

        this.playThread = new PcmPlayThread(isDebug(), streamType);
        playThread.setDebugDir(debugDir);
        playThread.setBufferTime(playStartBufferTime);
        playThread.setPlayerListener(playListener);
        playThread.start();
        // Started once playThread is set, so the first chunks reach this play's queue.
        synthesizeThread.start();
    }

    @Override
    public void releaseTTSEngine() {
        // Listeners are dropped first so the shutdown sends no play-end events; the threads are
        // then waited on for up to 10 s each before unInit.
        if (synthesizeThread != null) {
            synthesizeThread.release();
        }

        if (playThread != null) {
            playThread.release();
        }

        if (synthesizeThread != null) {
            synthesizeThread.cancelAndJoin(10000);
        }

        if (playThread != null) {
            playThread.stopAndWait(10000);
        }

        ttsEngine.unInit();
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void setDebugDir(String dir) {
        this.debugDir = dir;
    }

    @Override
    public boolean setOption(int keyId, Object value) {
        if (OPTION_BUFFER_TIME == keyId) {
            // The value must be an Integer; any other type throws ClassCastException, and null
            // throws NullPointerException on unboxing. Other keys return false.
            YzsTts.bufferTime = (Integer) value;
            return true;
        }
        return false;
    }

    @Override
    public void setPlayStartBufferTime(int bufferTime) {
        this.playStartBufferTime = bufferTime;
    }

    @Override
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    @Override
    public void setTTSListener(TTSPlayerListener ttsListener) {
        // Same field as setPlayerListener; the last call wins.
        this.playerListener = ttsListener;
    }

    @Override
    public void setType(int type) {
        ttsType = type;
    }

    @Override
    public void setVoicePitch(float pitch) {
        this.voicePitch = pitch;
    }

    @Override
    public void setVoicePitch2(float pitch2) {
        this.voicePitch2 = pitch2;
    }

    @Override
    public void setVoiceSpeed(float speed) {
        this.voiceSpeed = speed;
    }

    @Override
    public void setVoiceSpeed2(float speed2) {
        this.voiceSpeed2 = speed2;
    }

    @Override
    public void setVoiceVolume(float volume) {
        this.voiceVolume = volume;
    }

    @Override
    public void stop() {
        // Only stop flags are set and nothing waits here; the play thread still reports play end
        // when it exits.
        ttsEngine.cancel();
        if (synthesizeThread != null) {
            synthesizeThread.requestStop();
        }

        if (playThread != null) {
            playThread.requestStop();
        }
    }

}
