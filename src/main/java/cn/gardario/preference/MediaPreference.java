/*
 * Holds the media type setting; init loads it from PrivatePreference and registers a listener that
 * reloads it on updates.
 */
package cn.gardario.preference;

public class MediaPreference
{

    // 媒体类型，默认为系统
    public static String mediaType = "SYSTEM";

    public static void loadMediaType()
    {
        mediaType = PrivatePreference.getValue("media_type", mediaType);
    }

    public static void init()
    {
        loadMediaType();
        PrivatePreference.addUpdateListener(new MediaPreferenceListener());
    }
}
