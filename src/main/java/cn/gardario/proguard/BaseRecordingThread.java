/*
 * Captures 16 kHz mono 16-bit PCM from the microphone or the voice recognition source on its own
 * thread, putting it into the shared queue in 3200-byte chunks until a stop is requested. The
 * constructor creates the AudioRecord for the chosen source and run picks it by audioType.
 * recordLoop then starts it, reports start, stop and errors to the listener, and releases it.
 * stopRecording or release from another thread ends the loop through the volatile flag.
 */
package cn.gardario.proguard;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import cn.gardario.common.util.LogUtil;

import java.util.concurrent.BlockingQueue;

public class BaseRecordingThread extends Thread {
	private volatile boolean stopRequested = false;
	private RecordingListener listener = null;
	private AudioRecord voiceRecord = null;
	private BlockingQueue audioQueue = null;
	private int bufferSize;
	private AudioRecord micRecord = null;

	private volatile int audioType = MediaRecorder.AudioSource.MIC;

	public BaseRecordingThread(BlockingQueue queue, int type) {
		audioQueue = queue;
		// 32000 bytes is one second of audio (16000 samples per second times 2 bytes); it is
		// raised to the platform minimum when that is larger.
		bufferSize = 32000;

		int minBufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

		if (bufferSize < minBufferSize) {
			bufferSize = minBufferSize;
		}

		this.audioType = type;

		if (audioType == MediaRecorder.AudioSource.VOICE_RECOGNITION) {
			voiceRecord = new AudioRecord(
					MediaRecorder.AudioSource.VOICE_RECOGNITION,
					16000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);

			LogUtil.d("BaseRecordingThread", "..BaseRecordingThread. " + voiceRecord.getState() + "currentAudioType :" + audioType);
		} else if (audioType == MediaRecorder.AudioSource.MIC) {
			micRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					16000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			LogUtil.d("BaseRecordingThread", "..BaseRecordingThread. " + micRecord.getState() + "currentAudioType :" + audioType);
		}
	}

	public void stopRecording() {
		LogUtil.d("BaseRecordingThread", "recording is asked to stop");
		stopRequested = true;
	}

	public void recordLoop(AudioRecord record) {
		Log.d("BaseRecordingThread", "....." + "run.." + audioType);
		LogUtil.d("BaseRecordingThread", "RecordingThread -> run : " + record.getState());
		if (record.getState() == AudioRecord.STATE_INITIALIZED) {
			record.startRecording();

			if (listener != null) {
				listener.onRecordingStart();
			}

			byte[] audioBuff;
			try {
				// The flag is checked between reads, so a stop takes effect once the current read
				// returns.
				while ((stopRequested == false) && (audioQueue != null)) {
					// A new array each pass keeps a queued chunk from being overwritten by the
					// next read; 3200 bytes is 100 ms at 32000 bytes per second.
					audioBuff = new byte[3200];
					int bufferReadResult = record.read(audioBuff, 0, audioBuff.length);
					if (bufferReadResult > 0) {
						audioQueue.put(audioBuff);
					}
				}
			} catch (InterruptedException e) {
				Log.e("BaseRecordingThread", String.valueOf(e.getMessage()));
				if (listener != null) {
					listener.onRecordingError();
				}
			} finally {
				record.stop();
			}
		} else {
			if (listener != null) {
				LogUtil.w("BaseRecordingThread", "AudioRecord not be STATE_INITIALIZED.");
				listener.onRecordingError();
			}
		}

		Log.d("BaseRecordingThread", "Break out of recording loop.");
		record.release();

		// Copied to a local so a release on another thread that nulls the field between the check
		// and the call cannot cause a call on null.
		RecordingListener currentListener = listener;
		if (currentListener != null) {
			currentListener.onRecordingStop();
		}
	}

	public void setListener(RecordingListener listener) {
		this.listener = listener;
	}

	/**
	 * 释放
	 * */
	public void release() {
		stopRecording();
		listener = null;
	}

	@Override
	public void run() {
		// Any other audio type leaves both records null, and run returns without recording.
		switch (audioType) {
		case MediaRecorder.AudioSource.MIC: {
			recordLoop(micRecord);
			break;
		}

		case MediaRecorder.AudioSource.VOICE_RECOGNITION: {
			recordLoop(voiceRecord);
			break;
		}
		}
	}

}
