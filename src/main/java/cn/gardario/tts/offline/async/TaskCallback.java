/*
 * Work to run off the main thread, plus the handler for its result.
 */
package cn.gardario.tts.offline.async;

public interface TaskCallback {
    Object runTask(Object...params);
    void onResult(Object result);
}
