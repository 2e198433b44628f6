/*
 * Connects the host-carried channel to RecognizerTalk. Incoming data is parsed by server or client
 * code depending on VuiConfig.vuiType, and connection state changes go to the control listener.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.VuiConfig;
import cn.gardario.vui.newchannel.INewChannelListener;
import cn.gardario.vui.newchannel.INewChannelOperate;

/**
 * The new-channel operator: the host carries the control protocols; what it receives is parsed as
 * the server or the client of the current mode, and what RecognizerTalk sends goes to its listener.
 */
class NewChannelOperator implements INewChannelOperate {
	final RecognizerTalk talk;

	NewChannelOperator(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void setListener(Object object) {
		talk.mNewChannelListener = (INewChannelListener) object;
	}

	@Override
	public void stateChanged(int state) {
		LogUtil.d("RecognizerTalk", "new channel state " + state);
		// Only one listener hears the state: mControlListener when set, otherwise
		// mControlListener3.
		if (talk.mControlListener != null) {
			talk.mControlListener.onConnectResult(state);
		} else if (talk.mControlListener3 != null) {
			talk.mControlListener3.onConnectResult(state);
		}
	}

	@Override
	public void parseReceiveData(String data) {
		if ("VUI_TYPE_SERVER".equals(VuiConfig.vuiType)) {
			// Server mode parses the data with a null connection argument; any other vuiType,
			// including null, takes the client parser.
			talk.parseServerSocketData(null, data);
		} else {
			talk.parseClientSocketData(data);
		}
	}
}
