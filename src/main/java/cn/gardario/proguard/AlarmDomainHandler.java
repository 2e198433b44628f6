/*
 * Handles an alarm dialog in two steps. An alarm input stores the time, repeat and label, then
 * shows a confirmation with ok and cancel actions. A local confirm reply then either sends the
 * created alarm or a cancellation, and ends the session. Both steps build their payload through
 * buildAlarmResult and send it through outputProtocol with the stored sessionCode, so the alarm
 * input must come first for the reply to carry its fields.
 */
package cn.gardario.proguard;

import cn.gardario.preference.PreferenceConstants;

import org.json.JSONObject;

public class AlarmDomainHandler extends BaseSession {
	private String alarmTime;
	private String alarmRepeat;
	private String alarmLabel;

	/**
	 * The domains that accepts lets through: alarm requests and local confirm replies.
	 */
	private static final String[] supportedDomains = { "cn.gardario.alarm",
			"DOMAIN_LOCAL" };

	/**
	 * time：闹钟时间
	 * repeat：闹钟重复
	 * label：闹钟标签
	 * */
	private void showAlarm(String alarmTime, String alarmRepeat,
			String alarmLabel, boolean isReminder) {
		// Shows the stored alarm as a SESSION_SHOW/ALARM_SHOW output; putMode always calls it with
		// isReminder true, so the shown result carries the ok and cancel actions.
		BaseOutMode outMode = new BaseOutMode();
		outMode.domain = "SESSION_SHOW";
		outMode.type = "ALARM_SHOW";
		outMode.originType = "cn.gardario.alarm";
		outMode.originCode = sessionCode;
		outMode.setData(buildAlarmResult(alarmTime, alarmRepeat, alarmLabel,
				isReminder));
		outputProtocol(outMode.toString(), domain, sessionCode);
	}

	/**
	 * Builds {answer, tts, result:{time, repeat, label, onOK, onCancel}}, where onOK and onCancel
	 * are added only for a reminder. answer and tts hold the same preference text: the choose
	 * prompt when isReminder is true, the creating prompt otherwise.
	 */
	private JSONObject buildAlarmResult(String alarmTime, String alarmRepeat,
			String alarmLabel, boolean isReminder) {
		JSONObject jsonSemantic = new JSONObject();
		JSONObject jsonResult = new JSONObject();
		putStringIfNotEmpty(jsonResult, "time", alarmTime);
		putStringIfNotEmpty(jsonResult, "repeat", alarmRepeat);
		putStringIfNotEmpty(jsonResult, "label", alarmLabel);
		String answer = null;

		if (isReminder) {
			// 新增确定，取消按钮
			putStringIfNotEmpty(
					jsonResult,
					"onOK",
					"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
			putStringIfNotEmpty(
					jsonResult,
					"onCancel",
					"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");

			answer = PreferenceConstants
					.getPreference("alarm_choose_create_tts");
		} else {

			answer = PreferenceConstants
					.getPreference("alarm_creating_tts");
		}

		putStringIfNotEmpty(jsonSemantic, "answer", answer);

		putStringIfNotEmpty(jsonSemantic, "tts", answer);

		putJson(jsonSemantic, "result", jsonResult);

		return jsonSemantic;
	}

	/**
	 * 当前输入数据，如果是alarm，那么输出result结果，如果是local数据，如果确定，直接创建，取消则返回取消操作表示
	 * */
	@Override
	public void putMode(InputMode mode) {
		// Reset on every call, so replies to DOMAIN_LOCAL input are still sent under the alarm
		// domain.
		domain = "cn.gardario.alarm";
		if ("cn.gardario.alarm".equals(mode.domain)) {
			loadMode(mode);
			AlarmSemantic alarmMode = (AlarmSemantic) mode;
			// Only alarm input sets sessionCode; later local replies reuse it.
			sessionCode = mode.code;
			alarmTime = alarmMode.getAlarmTime();
			alarmRepeat = alarmMode.getAlarmRepeat();
			alarmLabel = alarmMode.getAlarmLabel();
			showAlarm(alarmTime, alarmRepeat, alarmLabel, true);
		} else if ("DOMAIN_LOCAL".equals(mode.domain)) {
			// Stays false for any local type other than 0 (confirm), so the confirmation is shown
			// again with the stored alarm fields.
			boolean createAlarm = false;
			LocalMode localMode = (LocalMode) mode;
			BaseOutMode output = new BaseOutMode();
			output.domain = "SESSION_END";
			output.originType = "cn.gardario.reminder";
			output.originCode = sessionCode;
			switch (localMode.getType()) {
			// Type 0 is a confirm reply; a confirm value other than ok or cancel sends nothing but
			// still ends the session.
			case 0: {
				if (localMode.getConfirm().equals("ok")) {
					output.type = "ALARM_OK";
					// isReminder false gives a result without buttons and with the creating
					// prompt.
					output.setData(buildAlarmResult(alarmTime, alarmRepeat,
							alarmLabel, false));
					outputProtocol(output.toString(), domain, sessionCode);
				} else if(localMode.getConfirm().equals("cancel")){
					output.type = "REMINDER_CANCEL";
					JSONObject jsonSemantic = new JSONObject();
					putStringIfNotEmpty(
							jsonSemantic,
							"answer",
							PreferenceConstants
									.getPreference("alarm_cancel_tts"));
					putStringIfNotEmpty(
							jsonSemantic,
							"tts",
							PreferenceConstants
									.getPreference("alarm_cancel_tts"));
					output.setData(jsonSemantic);
					outputProtocol(output.toString(), domain, sessionCode);
				}
				// A confirm reply ends the session, whether it is ok or cancel.
				release();
				createAlarm = true;
				break;
			}
			}
			if (!createAlarm) {
				showAlarm(alarmTime, alarmRepeat, alarmLabel, true);
			}
		}

	}

	/**
	 * True only when the input domain matches one of supportedDomains.
	 */
	@Override
	public boolean accepts(InputMode mode) {
		boolean ret = false;
		for (String domain : supportedDomains) {
			if (mode.domain.equals(domain)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

}
