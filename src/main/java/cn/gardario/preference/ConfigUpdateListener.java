/*
 * Reloads all VuiConfig settings from preferences whenever a preference update is reported.
 */
package cn.gardario.preference;

final class ConfigUpdateListener implements IUpdatePreferenceListener{

	@Override
	public void onUpdate() {
		VuiConfig.loadPreferences();
	}

}
