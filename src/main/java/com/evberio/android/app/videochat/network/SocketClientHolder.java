/*
 * Keeps one lazily created SocketClient shared across the process. reset detaches its listeners,
 * starts a graceful close and drops it, so the next getInstance builds a fresh client.
 */
package com.evberio.android.app.videochat.network;

public class SocketClientHolder {
    private static SocketClient socketClient = null;

    public static SocketClient getInstance() {
        if (socketClient == null) {
            socketClient = new SocketClient();
        }
        return socketClient;
    }

    public static void reset() {
        if (socketClient != null) {
            socketClient.removeAllListeners();
            socketClient.closeSocket();
            socketClient = null;
        }
    }
}
