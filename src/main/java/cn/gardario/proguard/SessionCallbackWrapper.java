package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

/**
 * Forwards session output to the owning session's result listener.
 */
class SessionCallbackWrapper implements SessionListener {

	final RecognitionSession session;

	SessionCallbackWrapper(RecognitionSession session) {
		this.session = session;
	}

	@Override
	public void onEnd() {
		LogUtil.d("ISessionCallback", "releaseSession");
		// The ended session is no longer current.
		session.currentSession = null;
	}

	@Override
	public void onResult(String domain, String result, String json) {
		LogUtil.d("ISessionCallback", "outPutProtocol: protocol " + domain + ", service " + result + ", code " + json);

		// The protocol is recorded before the result listener is notified.
		session.addRecordedText(domain);
		
		
		if (session.outputCallback != null) {
			
			session.outputCallback.onResult(domain, result, json);
		}
		
	}

}
