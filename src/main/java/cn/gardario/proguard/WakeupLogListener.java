/*
 * Turns engine log callbacks into timestamped lines appended to the plugin's log file.
 */
package cn.gardario.proguard;

import cn.gardario.asr.utils.LogUtil;
import cn.gardario.asr.utils.USCLogDataLisenter;

import java.util.Date;

class WakeupLogListener implements USCLogDataLisenter {

	final WakeupPlugin plugin;

	WakeupLogListener(WakeupPlugin wakeupPlugin) {
		this.plugin = wakeupPlugin;
	}

	@Override
	public void onLogData(int logType, int logSource, Object info) {
		LogUtil.d("WakeupPlugin", "onLogData: what " + logType + ", type " + logSource + ", object " + info);
		switch (logType) {
		// Only log type 5 is written. Newlines become tabs so each entry stays on one line, which
		// gets the shared timestamp in front and CRLF at the end.
		case 5:
			if (info != null) {
				String mLogInfo = info.toString();
				mLogInfo = mLogInfo.replaceAll("\n", "\t");
				String logTime = WakeupPlugin.FILE_DATE_FORMAT.format(new Date());
				mLogInfo = logTime + " " + mLogInfo + "\r\n";
				this.plugin.appendLog(mLogInfo);
			}
			break;
		}
	}

}
