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
		// Detaches the session's listener when the session ends.
		session.listener = null;
	}

	@Override
	public void onResult(String domain, String result, String json) {
		LogUtil.d("ISessionCallback", "outPutProtocol: protocol " + domain + ", service " + result + ", code " + json);

		// The session handles the domain before the result listener is notified.
		session.handleProtocol(domain);
		
		
		if (session.resultListener != null) {
			
			session.resultListener.onResult(domain, result, json);
		}
		
	}

}
