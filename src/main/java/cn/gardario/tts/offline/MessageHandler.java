/*
 * Callback that MessageSender invokes with each message on the main thread.
 */
package cn.gardario.tts.offline;

import android.os.Message;

/**
 * Receives the messages that a MessageSender delivers on the main looper.
 */
interface MessageHandler {
	void handleMessage(Message message);
}
