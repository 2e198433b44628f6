/*
 * Declares a recorder built from a URL. It has setters for mode, text, parameters, level, timeout,
 * retry and priority, plus start and a typed request with a callback. Every body is empty, so none
 * of these calls does anything.
 */
package cn.gardario.proguard;

import java.util.HashMap;

public class AudioRecorder {
    public AudioRecorder(String url) {
    }

    public void start() {
    }

    public void setMode(int priority) {
    }

    public void setText(String answer) {
    }

    public void request(String type, int timeout, final ResultCallback2 callback) {
    }

    public void setParams(final HashMap params) {
    }

    public void setLevel(int i) {
    }

    public void setTimeout(int timeoutMs) {
    }

    public void setRetry(int retryCount) {
    }

    public void setPriority(int priority) {
    }
}
