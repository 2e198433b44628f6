/*
 * Declares a batch request built from a URL with flush, sendBatch, callback and parameter setters;
 * all bodies are empty and do nothing.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.HashMap;

public class BatchRequest {
    public BatchRequest(String url) {
    }

    public void flush() {
    }

    public void sendBatch(int timeoutMs, int mode, ArrayList types, int extra) {
    }

    public void setCallback(final ResultCallback2 callback) {
    }

    public void setParams(final HashMap params) {
    }
}
