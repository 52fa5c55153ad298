package com.evberio.android.app.videochat.client;

/**
 * Helpers for the call client's log lines.
 */
public class VideoClientUtils {

    /**
     * Names the calling thread, e.g. "@[name=main, id=1]", for log lines that must tell threads
     * apart.
     */
    public static String getDebugInfo() {
        Thread thread = Thread.currentThread();
        return "@[name=" + thread.getName() + ", id=" + thread.getId() + "]";
    }
}
