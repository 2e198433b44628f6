/*
 * Moves audio buffers from talk.resultQueue into the engine on a background thread while the
 * draining flag is up. Start raises the flag and launches the thread; stop or an error lowers it,
 * so the loop ends within one poll.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.LogUtil;
import cn.gardario.proguard.RecordingListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Feeds the audio of serverless recording to the engine: while the recorder runs, a thread drains
 * its queue into RecognizerTalk.writeAudioData.
 */
class ServerlessRecordingListener implements RecordingListener, Runnable {
	final RecognizerTalk talk;
	/**
	 * volatile, so the draining thread sees the stop made on the callback thread.
	 */
	volatile boolean draining = false;

	ServerlessRecordingListener(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onRecordingStart() {
		draining = true;
		new Thread(this, "ServerlessRecording").start();
	}

	@Override
	public void onRecordingStop() {
		draining = false;
	}

	@Override
	public void onRecordingError() {
		draining = false;
		// A recorder error both ends draining and reports a talk error.
		talk.onTalkError(talk.getErrorUtil(-101001));
	}

	@Override
	public void run() {
		// The queue is read once; if it is null, the loop never runs and the thread exits at once.
		BlockingQueue queue = talk.resultQueue;
		try {
			while (draining && queue != null) {
				// The 100 ms poll makes the loop recheck draining at least that often. Buffers
				// still queued after stop are not written.
				byte[] buffer = (byte[]) queue.poll(100, TimeUnit.MILLISECONDS);
				if (buffer != null) {
					talk.writeAudioData(buffer);
				}
			}
		} catch (InterruptedException e) {
			// An interrupt ends the loop with only a warning; the remaining buffers stay in the
			// queue.
			LogUtil.w("RecognizerTalk", "serverless recording interrupted");
		}
	}
}
