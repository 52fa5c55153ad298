package net.hockeyapp.android;

/**
 * Stand-in for the HockeyApp SDK's CrashManagerListener (net.hockeyapp.android, not served by any
 * registry): the callbacks of the crash manager. The code passes none (null), so it holds nothing.
 */
public abstract class CrashManagerListener {
}
