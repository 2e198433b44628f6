/*
 * Reloads the recognizer settings on each preference update; RecognizerPreference.init registers
 * it.
 */
package cn.gardario.preference;

final class RecognizerPreferenceListener implements IUpdatePreferenceListener
{

    public void onUpdate()
    {
        RecognizerPreference.loadRecognizerConfig();
    }

}
