/*
 * Builds the user-agent string once when the class loads: app name, installed version code,
 * Android release, manufacturer and model. If the package lookup fails, the version shows as
 * "unknown".
 */
package app.imageformat;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evberio.android.app.core.EvbeRioApplication;

public final class UserAgent {
    public static final String USER_AGENT;

    static {
        String versionCode;
        try {
            EvbeRioApplication application = EvbeRioApplication.getInstance();
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = "unknown";
        }
        USER_AGENT = "SampleApp/" + versionCode + " Android/" + Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + "; " + Build.MODEL + ")";
    }
}
