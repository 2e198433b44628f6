/*
 * Holds recognizer, recording, VAD and NLU settings as static fields read from PrivatePreference.
 * init loads them once and registers a listener whose onUpdate calls loadRecognizerConfig again.
 */
package cn.gardario.preference;

public class RecognizerPreference
{

    // 当前选择的引擎类型，默认为混合引擎
    public static String recognizerType = "RECOGNIZER_TYPE_MIX";

    // 录音存放地址
    public static String recordingFolder = "";

    // 录音静音开关
    public static boolean recordingMute;

    public static String asrRecognizerDomain = "";

    public static String nluVersion = "2.0";

    // NLU连接超时时间
    public static int nluConnectTimeout = 3000;

    // NLU读取数据超时时间
    public static int nluReadTimeout = 1000;

    public static String nluParamScenario = "";

    public static int frontResetCacheByteTime = 0;

    // talk前超时时间
    public static int vadTimeoutBeforeTalk = 3000;

    // talk后超时时间
    public static int vadTimeoutAfterTalk = 1000;

    public static int netGetResultTimeout = 30000;

    /**
     * Starts equal to uploadSampleRate, but each rate is read from its own key, so the two can be
     * set to different values.
     */
    public static int recordingSampleRate = 16000;

    public static int uploadSampleRate = 16000;

    public static void init()
    {
        loadRecognizerConfig();
        PrivatePreference.addUpdateListener(new RecognizerPreferenceListener());
    }

    /**
     * Most keys use the current value as their default, so an absent key keeps the last loaded
     * value; recording_mute and front_reset_cache_byte_time default to false and 0 instead, so an
     * absent key resets them.
     */
    static void loadRecognizerConfig()
    {
        recognizerType = PrivatePreference.getValue("recognizer_type", recognizerType);
        recordingFolder = PrivatePreference.getValue("recording_folder", recordingFolder);
        recordingMute = PrivatePreference.getBooleanValue("recording_mute", false);

        asrRecognizerDomain = PrivatePreference.getValue("asr_recognizer_domain", asrRecognizerDomain);

        // Integer settings are read as strings and then parsed; an empty or non-numeric value
        // makes parseInt throw and the field keeps its previous value, so "abc" leaves
        // vadTimeoutBeforeTalk at 3000.
        String vadVefore4m = PrivatePreference.getValue("vad_timeout_before_talk", String.valueOf(vadTimeoutBeforeTalk));
        try
        {
            vadTimeoutBeforeTalk = Integer.parseInt(vadVefore4m);
        }
        catch (Exception e)
        {
        }

        String vadAfter4m = PrivatePreference.getValue("vad_timeout_after_talk", String.valueOf(vadTimeoutAfterTalk));
        try
        {
            vadTimeoutAfterTalk = Integer.parseInt(vadAfter4m);
        }
        catch (Exception e)
        {
        }

        // 该属性用于设置录音采样率
        String recordingSampleRateValue = PrivatePreference.getValue("recording_sample_rate",
                String.valueOf(recordingSampleRate));
        try
        {
            recordingSampleRate = Integer.parseInt(recordingSampleRateValue);
        }
        catch (Exception e)
        {
        }

        String uploadSampleRateValue = PrivatePreference.getValue("upload_sample_rate", String.valueOf(uploadSampleRate));
        try
        {
            uploadSampleRate = Integer.parseInt(uploadSampleRateValue);
        }
        catch (Exception e)
        {
        }

        // The NLU version and scenario are kept as plain strings, with no parsing.
        nluVersion = PrivatePreference.getValue("nlu_version", nluVersion);
        nluParamScenario = PrivatePreference.getValue("nlu_param_scenario", nluParamScenario);
        String netGetResultTimeoutValue = PrivatePreference.getValue("net_get_result_timeout",
                String.valueOf(netGetResultTimeout));
        try
        {
            netGetResultTimeout = Integer.parseInt(netGetResultTimeoutValue);
        }
        catch (Exception e)
        {
        }
        // These three settings are read with getIntegerValue; a NumberFormatException from that
        // call is printed and the field is left unchanged.
        try
        {
            nluConnectTimeout = PrivatePreference.getIntegerValue("nlu_connect_timeout", nluConnectTimeout);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        try
        {
            nluReadTimeout = PrivatePreference.getIntegerValue("nlu_read_timeout", nluReadTimeout);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        try
        {
            frontResetCacheByteTime = PrivatePreference.getIntegerValue("front_reset_cache_byte_time", 0);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
    }

}
