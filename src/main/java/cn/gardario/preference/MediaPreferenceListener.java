/*
 * Reloads the media type on each preference update; MediaPreference.init registers it.
 */
package cn.gardario.preference;

final class MediaPreferenceListener implements IUpdatePreferenceListener
{

    public void onUpdate()
    {
        MediaPreference.loadMediaType();
    }

}
