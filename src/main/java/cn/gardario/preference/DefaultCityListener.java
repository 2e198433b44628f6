/*
 * Whenever onUpdate runs, re-reads default_city into PreferenceConstants.defaultCity, keeping the
 * current value as fallback.
 */
package cn.gardario.preference;

final class DefaultCityListener implements IUpdatePreferenceListener {

	@Override
	public void onUpdate() {
		PreferenceConstants.defaultCity = PrivatePreference.getValue("default_city", PreferenceConstants.defaultCity);
	}

}
