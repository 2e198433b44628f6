/*
 * Keeps one process-wide recorder. Each start replaces the previous recording thread, and every
 * thread writes into the same audio queue that consumers read through getAudioQueue.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RecordingManager {
	private static RecordingManager instance = new RecordingManager();
	private BlockingQueue audioQueue = new LinkedBlockingQueue<byte[]>();
	private RecordingListener listener;
	private BaseRecordingThread recordingThread = null;

	private RecordingManager() {
	}

	public static RecordingManager getInstance() {
		return instance;
	}

	/**
	 * 启动录音
	 * audioType取值有MediaRecorder.AudioSource.MIC和MediaRecorder.AudioSource.VOICE_RECOGNITION
	 * */
	public void startRecording(int audioType) {
		LogUtil.d("RecordingManager", "startRecording.......... ");
		if (recordingThread != null) {
			// The old listener is cleared first so the stopping thread does not report its stop to
			// the shared listener.
			recordingThread.setListener(null);
			recordingThread.release();
			recordingThread = null;
		}
		recordingThread = new BaseRecordingThread(getAudioQueue(), audioType);
		// The listener is handed over at start, so a later setListener does not reach a running
		// thread.
		recordingThread.setListener(listener);
		recordingThread.start();
		LogUtil.d("RecordingManager", "startRecording end");
	}

	public void setListener(RecordingListener listener) {
		this.listener = listener;
	}

	public BlockingQueue getAudioQueue() {
		if (audioQueue == null) {
			audioQueue = new LinkedBlockingQueue<byte[]>();
		}
		return audioQueue;
	}

	public void stopRecording() {
		LogUtil.d("RecordingManager", "RecordingManager...stopRecording :" + (recordingThread != null));
		if (recordingThread != null) {
			recordingThread.release();
			recordingThread = null;
		}
	}

	public void release() {
		LogUtil.d("RecordingManager", "release");
		if (recordingThread != null) {
			recordingThread.setListener(null);
			recordingThread.release();
		}

		// Clearing and dropping the queue discards unread audio; getAudioQueue then creates a new
		// one, so readers must fetch it again after release.
		if (audioQueue != null) {
			audioQueue.clear();
		}

		audioQueue = null;
	}
}
