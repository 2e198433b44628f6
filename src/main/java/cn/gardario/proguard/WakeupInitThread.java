/*
 * Runs the engine's model setup and then its recognizer preparation, in that order, off the
 * calling thread.
 */
package cn.gardario.proguard;

class WakeupInitThread extends Thread{
    final WakeupPlugin plugin;
    WakeupInitThread( WakeupPlugin wakeupPlugin )
    {
        super();
        plugin = wakeupPlugin;
    }
    @Override
    public void run()
    {
        super.run();
        plugin.engine.initModel();
        plugin.engine.prepareRecognizer();
    }
}
