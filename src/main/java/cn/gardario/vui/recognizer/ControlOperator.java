/*
 * Turns the IControlOperate calls into actions on RecognizerTalk's control-side fields and send
 * methods. Scanning and connecting start the service client, the control connection and the
 * parameter request; commands then go out over talk.mControlConnection as protocol names. Key
 * presses send a bare protocol name, while channel, volume and custom data send a name plus a data
 * string.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.preference.VuiConfig;
import cn.gardario.vui.control.IControl3Listener;
import cn.gardario.vui.control.IControlListener;
import cn.gardario.vui.control.IControlOperate;
import cn.gardario.vui.util.ControlKey;

import java.util.ArrayList;

/**
 * The control-client operator: finds and connects to a server and sends it the machine, key,
 * channel, volume and custom-data protocols.
 */
class ControlOperator implements IControlOperate {
	final RecognizerTalk talk;

	ControlOperator(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void setName(String name) {
		talk.setUserName(name);
	}

	@Override
	public void startScanner() {
		// Every component call is skipped when the talk has no such component, so calls made
		// before setup are silently ignored.
		if (talk.mServiceClient != null) {
			talk.mServiceClient.start();
		}
	}

	@Override
	public void stopScanner() {
		if (talk.mServiceClient != null) {
			talk.mServiceClient.stop();
		}
	}

	@Override
	public void connect(String deviceAddress) {
		if (talk.mControlConnection != null) {
			// The connection is started before the parameter request is opened.
			talk.mControlConnection.start();
		}
		if (talk.mParamRequest != null) {
			talk.mParamRequest.open();
		}
	}

	@Override
	public void disconnect() {
		// Empties talk.clientSet, the same set that ServerOperator.stopServer clears.
		talk.clientSet.clear();
	}

	@Override
	public void startMachine() {
		talk.sendControlMessage(talk.mControlConnection, "PROTOCAL_START_MACHINE");
	}

	@Override
	public void stopMachine() {
		talk.sendControlMessage(talk.mControlConnection, "PROTOCAL_STOP_MACHINE");
	}

	@Override
	public void doControl(ControlKey controlKey) {
		String protocol;
		// Each key maps to one protocol name; Menu and any key not listed fall to the default, so
		// Menu sends "PROTOCAL_MENU_ACTION".
		switch (controlKey) {
			case Back:
				protocol = "PROTOCAL_BACK_ACTION";
				break;
			case Left:
				protocol = "PROTOCAL_LETF_ACTION";
				break;
			case Right:
				protocol = "PROTOCAL_RIGHT_ACTION";
				break;
			case Up:
				protocol = "PROTOCAL_UP_ACTION";
				break;
			case Down:
				protocol = "PROTOCAL_DOWN_ACTION";
				break;
			case Center:
				protocol = "PROTOCAL_CENTER_ACTION";
				break;
			case Home:
				protocol = "PROTOCAL_HOME_ACTION";
				break;
			default:
				protocol = "PROTOCAL_MENU_ACTION";
				break;
		}
		talk.sendControlMessage(talk.mControlConnection, protocol);
	}

	@Override
	public void doChannel(String channelCommand, String direction) {
		// Command and direction are joined with "###": doChannel("next", "up") sends "next###up",
		// and a null part is written as "null".
		talk.sendControlMessageWithData(talk.mControlConnection, "PROTOCAL_CHANNEL_OP",
				channelCommand + "###" + direction);
	}

	@Override
	public void doVolume(String volumeCommand, String direction) {
		// Same "command###direction" layout as channel commands.
		talk.sendControlMessageWithData(talk.mControlConnection, "PROTOCAL_VOLUME_OP",
				volumeCommand + "###" + direction);
	}

	@Override
	public void setControlListener(Object listener) {
		// One object can implement both interfaces and then fills both fields; an object
		// implementing neither leaves the earlier listeners in place.
		if (listener instanceof IControlListener) {
			talk.mControlListener = (IControlListener) listener;
		}
		if (listener instanceof IControl3Listener) {
			talk.mControlListener3 = (IControl3Listener) listener;
		}
	}

	@Override
	public void startCheckIps(ArrayList<String> checkIpList) {
		if (talk.mBatchRequest != null) {
			// The connect timeout comes from VuiConfig.vuiSocketConnectTimeout, and the list of
			// IPs is handed over as given.
			talk.mBatchRequest.sendBatch(VuiConfig.vuiSocketConnectTimeout, 0, checkIpList, 0);
		}
	}

	@Override
	public void stopCheckIps() {
		if (talk.mBatchRequest != null) {
			talk.mBatchRequest.flush();
		}
	}

	@Override
	public void sendCustomDataToServer(String data) {
		talk.sendControlMessageWithData(talk.mControlConnection, "PROTOCAL_CUSTOMER_DATA", data);
	}
}
