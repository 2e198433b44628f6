/*
 * Callback that the preference classes register so they can reload their static settings after an
 * update.
 */
package cn.gardario.preference;

public interface IUpdatePreferenceListener
{
    public void onUpdate();
}
