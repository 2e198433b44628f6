/*
 * Client built from a context and package name with start, stop and a callback setter, each with
 * an empty body.
 */
package cn.gardario.proguard;

import android.content.Context;

public class ServiceClient {

    public ServiceClient(Context context, String packageName) {
    }

    public  void start(){
    }

    public void setCallback(final ResultCallback2 callback) {
    }

    public void stop() {
    }
}
