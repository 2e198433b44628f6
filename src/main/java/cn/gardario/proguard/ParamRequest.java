package cn.gardario.proguard;

import java.util.HashMap;

/**
 * Every method here has an empty body and does nothing.
 */
public class ParamRequest {
    public ParamRequest(String url) {
    }

    public void open() {
    }

    public void setCallback(final ResultCallback2 callback) {
    }

    public void send(String type, int timeout) {
    }

    public void setParams(final HashMap params) {
    }
}
