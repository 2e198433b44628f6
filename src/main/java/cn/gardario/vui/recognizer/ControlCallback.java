/*
 * Keeps the RecognizerTalk it was given and declares no methods of its own, so it adds no
 * behaviour.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.proguard.ResultCallback2;

/**
 * The control client's transport callback; the transport is an empty stand-in and calls nothing.
 */
class ControlCallback implements ResultCallback2 {
	final RecognizerTalk talk;

	ControlCallback(RecognizerTalk talk) {
		this.talk = talk;
	}
}
