/*
 * Receives session results and feeds them back into VoiceAssistant. It updates the recognizer mode
 * from the protocol and cancels the recognizer when the protocol holds an error-code key. It then
 * forwards the protocol to the client listener.
 */
package cn.gardario.vui.assistant;

import cn.gardario.common.util.LogUtil;
import cn.gardario.proguard.ResultListener;

class SessionListener implements ResultListener {
	
	final VoiceAssistant assistant;
	
	SessionListener(VoiceAssistant assistant) {
		this.assistant = assistant;
	}

	@Override
	public void onResult(String protocal, String recText, String ttsText) {
		LogUtil.d(VoiceAssistant.TAG, "outputProtocal: protocol " + protocal
				+ ", originType " + recText + ", code " + ttsText);

		assistant.setRecognizerType(protocal);
		// A substring test on the raw text: any occurrence of the quoted key matches, so
		// {"errorcode":0} also leads to a cancel.
		if (protocal != null && !protocal.equals("")
				&& (protocal.contains("\"errorcode\"") || protocal.contains("\"error_code\""))) {
			if (assistant.mRecognizerTalk != null) {
				assistant.isCanceling = true;
				assistant.mRecognizerTalk.cancel(true);
			}
		}
		if (assistant.mVoiceAssistantListener != null) {
			assistant.mVoiceAssistantListener.onSessionProtocal(protocal);
		}
	}
}
