/*
 * Sends results and completion signals back over the transport chosen by the center's message
 * type. Broadcast mode sends them through the broadcast helper, and AIDL mode calls the stored
 * IFullVoiceListener. Any other message type sends nothing.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

class TalkCallbackHandler implements TalkCallback {
	final FullVoiceCenter center;
	
	TalkCallbackHandler(FullVoiceCenter center){
		this.center = center;
	}

	@Override
	public void onTalkReset() {
		// Reports that free text is done in every mode, but only when a listener has been set.
		if (center.mFullVoiceCenterListener != null) {
			center.mFullVoiceCenterListener.onSceneFreeTextDone();
		}
	}

	@Override
	public void onSceneCommandDone(String protocal) {
		if (center.mMessageType.equals("BROADCAST")) {
			center.mBroadcastHelper.sendSceneMessage(
					"cn.gardario.vui.fullvoice.scene.done", "", "");
		} else if (center.mMessageType.equals("AIDL")) {
			center.mFullVoiceCenterListener.onSceneCommandDone(protocal);
		}
	}

	@Override
	public void onTalkResult(String resultText, String protocal) {
		LogUtil.d(FullVoiceCenter.TAG, "talkResult :" + resultText + ";protocol : " + protocal);
		if (center.mMessageType.equals("BROADCAST")) {
			center.mBroadcastHelper.sendSceneMessage(
					"cn.gardario.vui.fullvoice.scene.callback", resultText,
					protocal);
		} else if (center.mMessageType.equals("AIDL")) {
			// In AIDL mode only the protocol is passed on; resultText is used only for logging.
			center.mFullVoiceCenterListener.onSceneProtocol(protocal);
		}
	}

}
