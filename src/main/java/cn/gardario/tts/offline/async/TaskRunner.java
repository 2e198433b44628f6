/*
 * Wraps AsyncWorker so that one callback can be run again with stored arguments. setArgs must come
 * before start, and each start first detaches the previous worker.
 */
package cn.gardario.tts.offline.async;

public class TaskRunner {
    boolean running = false;
    AsyncWorker worker = null;
    TaskCallback callback;
    private Object[] args;

    public TaskRunner(TaskCallback callback) {
        super();
        this.callback = callback;
    }

    public void start() {

        cancel();

        worker = new AsyncWorker(this, callback);
        // If no arguments were set, a worker is created but never executed.
        if (args != null) {
            worker.execute(args);
        }
    }

    public void setArgs(Object...args) {
        this.args = args;
    }

    public void cancel() {
        if (worker != null) {
            worker.detach();
            worker = null;
        }
    }

    public boolean isRunning() {
        return running;
    }
}
