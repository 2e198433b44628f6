/*
 * Plays PCM chunks on its own thread as another thread enqueues them. run announces play begin,
 * may open a timestamped .pcm debug dump, and waits for a start threshold. It then drains the
 * queue into an AudioTrackPlayer until stopped, or until the queue is empty after synthesis has
 * ended, and finally announces play end. The producer side shares dataQueue, queuedBytes and
 * synthesisEnded with this thread. bufferTime and debugDir are read once when run starts, so their
 * setters only take effect before start().
 */
package cn.gardario.tts.offline;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * @FileName：PcmPlayThread.java
 * @Description: pcm播放线程，从data队列中，取语音数据加以播放。
 * <p>
 * <pre>
 *     【判断缓冲的语音数据是否播放】
 *     如果 @{@link #isSynthesisEnded} 是结束状态。直接缓冲播放。
 *     如果当前缓冲的语音数据 @{@link #queuedBytes} >= 配置缓冲字节数 ，缓冲播放。
 *     其它持续缓冲。
 *
 *     【语音数据播放】
 *     如果开启调试输出，则封装pcm文件，并在此同时写入文件。
 *
 * </pre>
 */
public class PcmPlayThread extends PriorityThread {

    /**
     * Start threshold in milliseconds; run converts it to bytes at 16000 samples per second and 2
     * bytes per sample.
     */
    public static final int DEFAULT_BUFFER_TIME = 500;

    public static final String PLAY_THREAD_NAME = "TTSPlayThread";

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
    /**
     * Upper bound on how long the drain loop blocks before it rechecks the stop and end flags.
     */
    private static int POLL_TIMEOUT_MS = 100;

    //调试输出目录
    private String debugDir;

    /**
     * 要播放的PCM数据队列。相应的是,{@link #dataQueue} 的入队列操作，是 @{@link SynthesizeThread} 实现的
     */
    private BlockingQueue<byte[]> dataQueue;
    /**
     * Running total of bytes enqueued for this playback. Polling never decrements it; it is only
     * compared with the start threshold and is reset to 0 after playback.
     */
    private int queuedBytes;
    private int bufferTime;
    private int streamType;
    private TTSPlayerListener playerListener;
    /**
     * Set by onSynthesisEnd() or release(). It ends the pre-buffer wait and lets the drain loop
     * exit once the queue is empty.
     */
    private boolean synthesisEnded;


    public PcmPlayThread(boolean debugEnabled, int streamType) {
        super(debugEnabled);
        dataQueue = new LinkedBlockingQueue<byte[]>();
        queuedBytes = 0;
        bufferTime = DEFAULT_BUFFER_TIME;
        synthesisEnded = false;
        this.streamType = streamType;
    }

    /**
     * 16bit short 数组转byte数组
     *
     * @param data 16bit short 数据
     * @return
     */
    public static byte[] shortsToBytes(short[] data) {
        byte[] buffer = null;
        if (data == null) {
            buffer = null;
        } else {
            buffer = new byte[data.length * 2];
            for (int i = 0; i < data.length; i++) {
                short value = data[i];
                // Little-endian order: 0x1234 becomes bytes 0x34, 0x12, and -1 (0xFFFF) becomes
                // 0xFF, 0xFF.
                buffer[i * 2] = (byte) (value & 0xFF);
                buffer[i * 2 + 1] = (byte) ((value & 0xFF00) >> 8);
            }
        }
        return buffer;
    }

    /**
     * 是否语音合成结束
     *
     * @return
     */
    private boolean isSynthesisEnded() {
        return synthesisEnded;
    }

    private String createFileName() {
        return DATE_FORMAT.format(new Date(System.currentTimeMillis())) + ".pcm";
    }

    public void setPlayerListener(TTSPlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void setDebugDir(String debugDir) {
        this.debugDir = debugDir;
    }

    public void enqueueData(byte[] data) {
        // A null chunk throws NullPointerException here, before anything is queued.
        queuedBytes += data.length;
        this.dataQueue.add(data);
    }

    public void setBufferTime(int bufferTime) {
        // Only an upper bound: 20000 becomes 15000. A value of 0 or less gives a threshold of 0 or
        // less, so playback starts without waiting.
        if (bufferTime > 15000) {
            bufferTime = 15000;
        }
        this.bufferTime = bufferTime;
    }

    public void stopAndWait(int timeoutMs) {
        if (this.isAlive()) {
            // 1. 停止绪取数据队列
            this.requestStop();

            // 2. 等待线程结束
            try {
                // join(0) waits with no time limit. If the thread has not finished when the
                // timeout expires, this returns anyway.
                this.join(timeoutMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 得到当前设置的PlayerListener
     *
     * @return
     */
    public TTSPlayerListener getPlayerListener() {
        return this.playerListener;
    }

    /**
     * 语音合成结束时，{@link EngineSynthListener#onSynthesizeEnd()} 回调
     */
    public void onSynthesisEnd() {
        this.synthesisEnded = true;
    }

    public void release() {
        // The listener is cleared first, so run finds it null at the end and no onPlayEnd is
        // delivered for a released thread.
        this.playerListener = null;
        this.synthesisEnded = true;
        this.requestStop();
    }

    @Override
    public void run() {
        super.run();

        // A local snapshot, so a release() that nulls the field cannot cause a
        // NullPointerException between the check and the call.
        TTSPlayerListener beginListener = this.playerListener;
        if (null != beginListener) {
            beginListener.onPlayBegin();
        }
        BufferedOutputStream os = null;
        // The dump is written only when debug is on and a non-empty debugDir was set. If the file
        // cannot be opened, os stays null and playback continues without it.
        if (this.getDebugEnabled() && !TextUtils.isEmpty(debugDir)) {
            File file = new File(debugDir, createFileName());
            File parent = file.getParentFile();
            if (null != parent) {
                parent.mkdirs();
            }
            try {
                os = new BufferedOutputStream(new FileOutputStream(file, true));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        int sampleRate = 16000;
        AudioTrackPlayer Tary = new AudioTrackPlayer(streamType, // 声音类型
                sampleRate, // 设置采样率
                2, // 采样精度
                1);// 双声道/单声道
        Tary.start();
        try {
            // 等待缓冲数据达到起播字节数，或合成结束
            int minSizeOfBuffer = (this.bufferTime * sampleRate * 2) / 1000;
            while (!isStopped() && !isSynthesisEnded() && queuedBytes < minSizeOfBuffer) {
                Thread.sleep(100);
            }

            while (!isStopped()) {

                //读取播放队列
                byte[] dat = dataQueue.poll(POLL_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                if (null != dat) {
                    int ret = Tary.write(dat);
                    if (null != os && getDebugEnabled()) {
                        TtsLogger.print(PLAY_THREAD_NAME + " write:" + ret + ",length:" + dat.length);
                        os.write(dat, 0, dat.length);
                    }
                } else if (isSynthesisEnded()) {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The player is stopped and released, and the dump flushed, even when writing throws.
            Tary.stop();
            Tary.release();
            if (null != os) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        queuedBytes = 0;
        // This snapshot is null after release(), so cancelled playback ends silently, while stop()
        // still reports play end.
        TTSPlayerListener endListener = this.playerListener;
        if (null != endListener) {
            endListener.onPlayEnd();
        }
    }
}
