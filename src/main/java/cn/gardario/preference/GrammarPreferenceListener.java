/*
 * Reloads the grammar settings on each preference update; GrammarPreference.init registers it.
 */
package cn.gardario.preference;

final class GrammarPreferenceListener implements IUpdatePreferenceListener
{

    public void onUpdate()
    {
        GrammarPreference.loadGrammarConfig();
    }

}
