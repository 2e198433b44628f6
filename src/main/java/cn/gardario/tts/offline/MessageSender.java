/*
 * Wraps a Handler bound to the main looper, so send can be called from worker threads while the
 * target still runs on the main thread; obtainMessage takes its messages from the shared pool.
 */
package cn.gardario.tts.offline;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Posts messages from any thread to the main looper, where they are handed to a MessageHandler.
 */
class MessageSender implements Handler.Callback {
	final MessageHandler target;
	private final Handler handler;

	MessageSender(MessageHandler target) {
		this.target = target;
		this.handler = new Handler(Looper.getMainLooper(), this);
	}

	public void send(int what) {
		handler.obtainMessage(what).sendToTarget();
	}

	public void send(int what, Object obj) {
		handler.obtainMessage(what, obj).sendToTarget();
	}

	@Override
	public boolean handleMessage(Message message) {
		target.handleMessage(message);
		// Returning true marks the message handled, so the Handler does nothing further with it.
		return true;
	}
}
