/*
 * Holds two integer timeouts and a fuzzy match score as mutable statics, which loadConfig
 * overwrites from PrivatePreference, keeping the current value when a string is null, empty or
 * fails to parse.
 */
package cn.gardario.preference;

public class SearchConfig {

	public static int asyncTaskTimeout = 10000;
	public static int gpsGetTimeout = 10000;
	public static double fuzzyMatchScore = 0.5;
	
	public static void loadConfig() {

		String strAsyncTimeout = PrivatePreference.getValue(
				"async_task_timeout", "10000");
		if (strAsyncTimeout != null && !strAsyncTimeout.equals("")) {
			try {
				asyncTaskTimeout = Integer.parseInt(strAsyncTimeout);
			} catch (Exception e) {
			}
		}

		String strGpsGetTimeout = PrivatePreference.getValue("gps_get_timeout",
				"10000");
		if (strGpsGetTimeout != null && !strGpsGetTimeout.equals("")) {
			try {
				gpsGetTimeout = Integer.parseInt(strGpsGetTimeout);
			} catch (Exception e) {
			}
		}
		
		// Before loadConfig the score is 0.5; with no stored value the fallback "0.8" is parsed,
		// so it becomes 0.8.
		String strFuzzyMatchScore = PrivatePreference.getValue("fuzzy_match_score",
				"0.8");
		if (strFuzzyMatchScore != null && !strFuzzyMatchScore.equals("")) {
			try {
				fuzzyMatchScore = Double.parseDouble(strFuzzyMatchScore);
			} catch (Exception e) {
			}
		}
    }
}
