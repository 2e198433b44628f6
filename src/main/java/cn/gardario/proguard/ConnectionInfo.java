/*
 * Connection holder whose getHeaders and getSocket always return null and whose setUrl does
 * nothing.
 */
package cn.gardario.proguard;

import java.net.Socket;
import java.util.HashMap;

public class ConnectionInfo {
    public HashMap getHeaders() {
        return null;
    }

    public void setUrl(String url) {
    }

    public Socket getSocket() {
        return null;
    }
}
