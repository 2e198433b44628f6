/*
 * Keeps the RecognizerTalk passed in and declares no methods of its own, so it changes nothing.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.proguard.DataCallback;

/**
 * The server's transport callback; the transport is an empty stand-in and calls nothing.
 */
class ServerCallback implements DataCallback {
	final RecognizerTalk talk;

	ServerCallback(RecognizerTalk talk) {
		this.talk = talk;
	}
}
