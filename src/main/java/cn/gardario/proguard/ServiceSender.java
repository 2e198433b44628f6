/*
 * Sender built from a context and package name with start, parameter and listener setters; every
 * method body is empty.
 */
package cn.gardario.proguard;

import android.content.Context;

import java.util.HashMap;

public class ServiceSender {
    public ServiceSender(Context context, String packageName) {
    }

    public void start() {
    }

    public void setParams(final HashMap params) {
    }

    public void setListener(final DataCallback listener) {
    }
}
