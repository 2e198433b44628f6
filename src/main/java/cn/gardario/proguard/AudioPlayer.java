/*
 * Declares a player built from a URL with start, mode, request, parameter, level and timeout
 * calls; every body is empty, so no call has any effect.
 */
package cn.gardario.proguard;

import java.util.HashMap;

public class AudioPlayer {
    public AudioPlayer(String url) {
    }

    public void start() {
    }

    public void setMode(int priority) {
    }

    public void request(int type, final DataCallback callback) {
    }

    public void setParams(final HashMap params) {
    }

    public void setLevel(int i) {
    }

    public void setTimeout(int timeoutMs) {
    }

}
