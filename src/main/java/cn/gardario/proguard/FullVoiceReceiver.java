/*
 * Turns full-voice scene broadcasts into calls on the owning manager's listener. Scene entry and
 * exit pass one string extra straight through. The unknown and confirm callbacks parse a JSON
 * extra, read its "text" field and build a fixed-shape reply JSON before passing it to
 * onFullVoiceSceneMessage. After dispatch every delivered broadcast, matched or not, is aborted,
 * so ordered delivery stops at this receiver.
 */
package cn.gardario.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.gardario.common.DataTool;
import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

class FullVoiceReceiver extends BroadcastReceiver {
	/**
	 * The manager whose listener field is read afresh on every broadcast.
	 */
	final FullVoiceBroadcastManager owner;

	FullVoiceReceiver(FullVoiceBroadcastManager managerReceiver) {
		super();
		this.owner = managerReceiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		LogUtil.d("FullVoiceBroadcast", "action :" + action);

		// In every branch an intent without extras is ignored and no callback fires.
		if ("cn.gardario.vui.fullvoice.scene.in".equals(action)) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String json = extras
						.getString("fullVoiceData");
				if (this.owner.listener != null) {
					this.owner.listener.inScene(json);
				}
			}
		} else if ("cn.gardario.vui.fullvoice.scene.exit".equals(action)) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String sceneId = extras
						.getString("sceneUdid");
				if (this.owner.listener != null) {
					this.owner.listener.exitScene(sceneId);
				}
			}
		} else if ("cn.gardario.vui.fullvoice.scene.callback.unknown".equals(action)) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String json = extras
						.getString("fullVoiceUnknown");

				JSONObject JsonParam = JsonTool.parseToJSONObject(json);

				// Only a protocol whose "service" equals DOMAIN_FULLVOICE is rewritten; any other
				// payload reaches the listener as the original JSON string.
				if (JsonTool.getJsonValue(JsonParam,
						"service", "").equals(
						"DOMAIN_FULLVOICE")) {
					JSONObject protocal = JsonParam;
					// The "text" field is escaped before it fills the first slot, so quotes or
					// backslashes in it cannot break the template's JSON; the second slot gets a
					// fixed reply string.
					String template = "{\"rc\":0,"
							+ "\"text\":\"{0}\","
							+ "\"service\":\""
							+ "DOMAIN_FULLVOICE"
							+ "\","
							+ "\"general\":{\"type\":\"DOMAIN_FULLVOICE_SHOW\",\"text\":\"{1}\"},"
							+ "\"history\":\""
							+ "DOMAIN_FULLVOICE" + "\"}";
					json = DataTool
							.formatString(
									template,
									escapeJsonText(JsonTool
											.getJsonValue(
													protocal,
													"text",
													"")),
									"\u8fd9\u4e2a\u95ee\u9898\u592a\u96be\u4e86\uff0c\u6211\u4e0d\u77e5\u9053\u8be5\u600e\u4e48\u56de\u7b54");
				}
				if (this.owner.listener != null) {
					this.owner.listener.onFullVoiceSceneMessage(json);
				}
			}
		} else if ("cn.gardario.vui.fullvoice.scene.callback.confirm".equals(action)) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String json = extras
						.getString("fullVoiceConfirm");
				JSONObject JsonParam = JsonTool.parseToJSONObject(json);
				JSONObject protocal = JsonParam;

				String template = "{\"rc\":0,"
						+ "\"text\":\"{0}\","
						+ "\"service\":\""
						+ "DOMAIN_FULLVOICE"
						+ "\","
						+ "\"general\":{\"type\":\"DOMAIN_FULLVOICE_SHOW\",\"text\":\"{1}\"},"
						+ "\"history\":\""
						+ "DOMAIN_FULLVOICE" + "\"}";
				// Unlike the unknown branch this always rewrites; the second slot holds a fixed
				// prefix followed by the same escaped text wrapped in escaped quotes, since the
				// literal \\\" becomes \" inside the JSON.
				json = DataTool.formatString(
						template,
						escapeJsonText(JsonTool.getJsonValue(protocal,
								"text", "")),
						"\u5df2\u7ecf\u4e3a\u4f60\u5904\u7406\\\""
								+ escapeJsonText(JsonTool.getJsonValue(protocal,
										"text",
										""))
								+ "\\\"");

				if (this.owner.listener != null) {
					this.owner.listener.onFullVoiceSceneMessage(json);
				}
			}
		}

		// Runs for every action, including unmatched ones; the catch keeps an exception from
		// abortBroadcast from leaving onReceive.
		try {
			abortBroadcast();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * JSONObject.quote escapes the value and wraps it in double quotes; cutting the first and last
	 * character leaves text that fits inside an existing JSON string. Example: a"b is quoted as
	 * "a\"b" and returned as a\"b, and null becomes the empty string.
	 */
	static String escapeJsonText(Object value) {
		String quoted = JSONObject.quote(value == null ? "" : String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}
}
