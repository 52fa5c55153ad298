package app.imageformat;

import android.os.Build;

import javax.inject.Inject;

public final class AppInfo {
    /**
     * The app's info, for the older callers that have none injected (PictureService's downloads).
     */
    public static final AppInfo DEFAULT = new AppInfo();

    /**
     * The app and device, as written under the older support mails (EvbeRioHelper).
     */
    public static final String appInfo = "App: " + DEFAULT.appVersion() + " (" + DEFAULT.buildNumberString() + ")\n"
            + "Device: " + DEFAULT.deviceName() + "\n"
            + "OS: " + DEFAULT.osVersion();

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
