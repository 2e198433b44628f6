/*
 * Passes each block of audio the engine writes to the plugin, which saves it into the hourly
 * recording file under the configured recording folder.
 */
package cn.gardario.proguard;

import cn.gardario.preference.VuiConfig;

class AudioDataForwarder implements ByteSink {

	final WakeupPlugin plugin;


	AudioDataForwarder(WakeupPlugin wakeupPlugin) {
		this.plugin = wakeupPlugin;
	}


	@Override
	public void write(byte[] data, int offset, int length) {
		try {
			plugin.saveRecording(VuiConfig.wakeupRecordingFolder, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
