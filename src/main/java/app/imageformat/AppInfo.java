package app.imageformat;

import android.os.Build;

import javax.inject.Inject;

public final class AppInfo {
    @Inject
    public AppInfo() {
    }

    /**
     * Joins manufacturer and model with an underscore; both come from the device, so spaces may
     * remain.
     */
    public final String deviceName() {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    /**
     * All values here are fixed constants; buildNumber and buildNumberString must be kept equal by
     * hand.
     */
    public final boolean isReleaseBuild() {
        return true;
    }

    public final boolean isDebug() {
        return false;
    }

    public final String appId() {
        return "sampleapp";
    }

    public final String appVersion() {
        return "3.41.1";
    }

    public final int buildNumber() {
        return 1100000546;
    }

    public final String buildNumberString() {
        return "1100000546";
    }

    public final String osVersion() {
        return "android_" + Build.VERSION.SDK_INT;
    }
}
