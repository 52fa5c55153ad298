package net.hockeyapp.android;

import android.util.Log;

/**
 * Stand-in for the HockeyApp SDK's ExceptionHandler (net.hockeyapp.android, not served by any
 * registry). saveException keeps a crash for the crash manager to send; with no HockeyApp service
 * here, it writes the crash to the log.
 */
public final class ExceptionHandler {

    private ExceptionHandler() {
    }

    public static void saveException(Throwable exception, CrashManagerListener listener) {
        Log.e("HockeyApp", "Crash saved", exception);
    }
}
