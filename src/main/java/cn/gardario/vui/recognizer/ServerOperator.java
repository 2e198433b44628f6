/*
 * Maps IServerOperate calls onto RecognizerTalk's server fields. A client counts as connected
 * while talk.connectionInfo is set, and custom data goes to that connection.
 */
package cn.gardario.vui.recognizer;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import cn.gardario.vui.server.IServer3Listener;
import cn.gardario.vui.server.IServerListener;
import cn.gardario.vui.server.IServerOperate;

/**
 * The server operator: starts and stops serving control clients and sends them custom data.
 */
class ServerOperator implements IServerOperate {
	final RecognizerTalk talk;

	ServerOperator(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public boolean hasControlConnected() {
		// Connected means connectionInfo is non-null, which stopServer clears.
		return talk.connectionInfo != null;
	}

	@Override
	public void startServer() {
		if (talk.mServerConnection != null) {
			// The server connection starts before the service sender; each is skipped when
			// missing.
			talk.mServerConnection.start();
		}
		if (talk.mServiceSender != null) {
			talk.mServiceSender.start();
		}
	}

	@Override
	public void stopServer() {
		// Dropping connectionInfo makes hasControlConnected false and leaves
		// sendCustomDataToControl with a null connection.
		talk.connectionInfo = null;
		talk.clientSet.clear();
	}

	@Override
	public void setName(String name) {
		talk.setUserName(name);
	}

	@Override
	public void sendCustomDataToControl(String data) {
		talk.sendServerMessage(talk.connectionInfo, "PROTOCAL_CUSTOMER_DATA", data);
	}

	@Override
	public String getServerIpAddress() {
		WifiManager wifi = (WifiManager) talk.mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi == null ? "" : Formatter.formatIpAddress(wifi.getConnectionInfo().getIpAddress());
	}

	@Override
	public void setServerListener(Object listener) {
		// Both listener fields are set when the object implements both interfaces; other types
		// leave the earlier listeners unchanged.
		if (listener instanceof IServerListener) {
			talk.mServerListener = (IServerListener) listener;
		}
		if (listener instanceof IServer3Listener) {
			talk.mServerListener3 = (IServer3Listener) listener;
		}
	}
}
