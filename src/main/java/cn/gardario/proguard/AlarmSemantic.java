/*
 * Reads alarm fields from the intent JSON held by InputMode; each getter returns null when its key
 * is missing or JSON null.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

/**
 * An alarm request: its time, repeat rule and label.
 */
public class AlarmSemantic extends InputMode {

	public String getAlarmTime() {
		return JsonTool.getJsonValue(intent, "time", null);
	}

	public String getAlarmRepeat() {
		return JsonTool.getJsonValue(intent, "repeat", null);
	}

	public String getAlarmLabel() {
		return JsonTool.getJsonValue(intent, "label", null);
	}
}
