/*
 * Runs a TaskCallback's work on an AsyncTask background thread and delivers its result on the main
 * thread. It marks the owning TaskRunner as running from pre-execute until post-execute. After
 * detach, work not yet started is skipped and no result is delivered.
 */
package cn.gardario.tts.offline.async;

import android.os.AsyncTask;

import cn.gardario.tts.offline.TtsLogger;

class AsyncWorker extends AsyncTask<Object, Object, Object> {
    TaskCallback callback;
    final TaskRunner owner;

    public AsyncWorker(TaskRunner owner, TaskCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Called by TaskRunner.cancel; the AsyncTask itself is not cancelled, only its callback is
     * dropped.
     */
    public void detach() {
        callback = null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        TtsLogger.d("USCAsyncTask:" + params);
        // the worker may have been detached before it started
        TaskCallback current = callback;
        if (current == null) {
            return null;
        }
        return current.runTask(params);
    }

    @Override
    protected void onPostExecute(Object result) {

        super.onPostExecute(result);
        owner.running = false;
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    protected void onPreExecute() {
        owner.running = true;
        super.onPreExecute();
    }
}
