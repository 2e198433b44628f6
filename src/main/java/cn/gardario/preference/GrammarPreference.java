/*
 * Holds grammar file paths, version, recognition benchmarks and a debug flag as static fields read
 * from PrivatePreference; init loads them and registers a listener whose onUpdate reloads them.
 */
package cn.gardario.preference;

public class GrammarPreference
{

    public static double offlineRecognitionBenchmark = -8;

    public static double looseOfflineRecognitionBenchmark = -9;

    public static String grammarOutFile = "";

    public static String grammarDataFile = "";

    public static String grammarSavePath = "";

    public static String grammarVersion = "5.0";

    public static boolean superDebug = false;

    /**
     * Loads once, then registers the listener so that later preference updates call
     * loadGrammarConfig again.
     */
    public static void init()
    {
        loadGrammarConfig();
        PrivatePreference.addUpdateListener(new GrammarPreferenceListener());
    }

    /**
     * Each current value is passed as the default, so a key that is absent on reload keeps what
     * was last loaded instead of going back to its initial value.
     */
    static void loadGrammarConfig()
    {
        grammarOutFile = PrivatePreference.getValue("grammar_outfile", grammarOutFile);
        grammarDataFile = PrivatePreference.getValue("grammar_datafile", grammarDataFile);
        grammarSavePath = PrivatePreference.getValue("grammar_save_path", grammarSavePath);
        // The paths go through transPath only after all three are read; on a reload with a key
        // absent, the already translated value is passed through transPath again.
        grammarOutFile = PrivatePreference.transPath(grammarOutFile);
        grammarDataFile = PrivatePreference.transPath(grammarDataFile);
        grammarSavePath = PrivatePreference.transPath(grammarSavePath);

        grammarVersion = PrivatePreference.getValue("grammar_version", grammarVersion);
        String offlineRecognitionBenchmarkValue = PrivatePreference.getValue("offline_recognition_benchmark",
                String.valueOf(offlineRecognitionBenchmark));
        String looseOfflineRecognitionBenchmarkValue = PrivatePreference.getValue("loose_offline_recognition_benchmark",
                String.valueOf(looseOfflineRecognitionBenchmark));
        // An empty string or text that Double.parseDouble rejects leaves the benchmark unchanged;
        // for example "abc" keeps -8, while "-7.5" sets -7.5.
        if (offlineRecognitionBenchmarkValue != null && !offlineRecognitionBenchmarkValue.equals(""))
        {
            try
            {
                offlineRecognitionBenchmark = Double.parseDouble(offlineRecognitionBenchmarkValue);
            }
            catch (Exception e)
            {
            }
        }

        if (looseOfflineRecognitionBenchmarkValue != null && !looseOfflineRecognitionBenchmarkValue.equals(""))
        {
            try
            {
                looseOfflineRecognitionBenchmark = Double.parseDouble(looseOfflineRecognitionBenchmarkValue);
            }
            catch (Exception e)
            {
            }
        }
        superDebug = PrivatePreference.getBooleanValue("super_debug", superDebug);
    }

}
