package net.hockeyapp.android;

import android.content.Context;

/**
 * Stand-in for the HockeyApp SDK's CrashManager (net.hockeyapp.android, not served by any
 * registry). register would send the saved crashes to the HockeyApp service, which does not exist
 * here: the crashes stay in the log, where ExceptionHandler wrote them.
 */
public final class CrashManager {

    private CrashManager() {
    }

    public static void register(Context context, CrashManagerListener listener) {
    }
}
