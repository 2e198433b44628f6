/*
 * Runs engine.initModels with the task's arguments and returns its Boolean result; onResult only
 * logs.
 */
package cn.gardario.tts.offline;

import cn.gardario.tts.offline.async.TaskCallback;

class InitTaskCallback implements TaskCallback {
    final TtsEngine engine;

    InitTaskCallback(TtsEngine engine) {
        this.engine = engine;
    }

    @Override
    public Object runTask(Object... args) {
        return engine.initModels(args);
    }

    @Override
    public void onResult(Object result) {
        TtsLogger.log("OfflineTTS", "onEnd");
    }
}
