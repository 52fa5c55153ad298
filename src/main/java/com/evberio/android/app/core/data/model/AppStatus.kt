/*
 * Classifies how the running build relates to the one last recorded in preferences, so callers can
 * tell a first start, a major or patch update, a move to the uncut build, or nothing new.
 * getAppStatus reads the package info and the stored version code, version name and update time.
 * It then writes the current values back through saveVersionInfo, and only after that picks a
 * status from the values it read before the write. Because the write happens on each call that
 * finds package info, a second call on the same install sees matching version codes and returns
 * NO_UPDATE.
 */
package com.evberio.android.app.core.data.model

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import app.imageformat.AppUtils

enum class AppStatus {
    MINOR_UPDATE {
        override val isUpdateOrUpdateToUncut: Boolean
            get() = true
    },
    MAJOR_UPDATE {
        override val isUpdateOrUpdateToUncut: Boolean
            get() = true
    },
    FIRST_START {
        override val isUpdateOrUpdateToUncut: Boolean
            get() = false
    },
    UPDATE_TO_UNCUT {
        override val isUpdateOrUpdateToUncut: Boolean
            get() = true
    },
    NO_UPDATE {
        override val isUpdateOrUpdateToUncut: Boolean
            get() = false
    };

    /**
     * True for the three kinds of update and false for a first start or no change, so callers can
     * treat any update alike.
     */
    abstract val isUpdateOrUpdateToUncut: Boolean

    companion object {
        private const val PREF_WHATISNEW_VERSION_SHOWED = "PREF_WHATISNEW_VERSION_SHOWED"
        private const val PREF_LAST_WHATS_NEW_VERSION_NAME = "PREF_LAST_WHATS_NEW_VERSION_NAME"

        // Version codes above this belong to the uncut build
        private const val UNCUT_REVISION = 1100000000

        /**
         * Before Android P only the Int versionCode exists; from P on, the long code is cut down
         * to Int.
         */
        private val PackageInfo.compatVersionCode: Int
            get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) versionCode else longVersionCode.toInt()

        /**
         * -1 means no version code was ever stored, which getAppStatus reads as a possible first
         * start.
         */
        private val whatsNewVersionShown: Int
            get() = EvbeRioPreferences.getInt(PREF_WHATISNEW_VERSION_SHOWED, -1)

        private val lastWhatsNewVersionName: String?
            get() = EvbeRioPreferences.getString(PREF_LAST_WHATS_NEW_VERSION_NAME, null)

        /**
         * Compares the first two parts of parsed versions, so both lists need at least two
         * entries; for example [2, 4, 0] against [2, 3, 7] is newer because 4 > 3.
         */
        private fun List<Int>.isMajorOrMinorNewer(lastShownVersion: List<Int>): Boolean =
            this[0] > lastShownVersion[0] ||
                this[1] > lastShownVersion[1]

        /**
         * Looks at the third part only when both versions have one, so [2, 3] against [2, 3, 1]
         * gives false.
         */
        private fun List<Int>.isPatchNewer(lastShownVersion: List<Int>): Boolean =
            size > 2 && lastShownVersion.size > 2 && this[2] > lastShownVersion[2]

        /**
         * True when the argument is later than the receiver, so stored.isLaterTime(than = current)
         * means the package was updated after the stored time.
         */
        private fun Long.isLaterTime(than: Long): Boolean = than > this

        /**
         * Overwrites all three stored values, so any reads needed for comparison must come before
         * this call.
         */
        private fun saveVersionInfo(packageInfo: PackageInfo, whatsNewVersionShownValue: Int) {
            EvbeRioPreferences.putString(
                PREF_LAST_WHATS_NEW_VERSION_NAME,
                packageInfo.versionName
            )

            EvbeRioPreferences.putInt(PREF_WHATISNEW_VERSION_SHOWED, whatsNewVersionShownValue)

            // Remember the package's last update time so the next check can compare against it
            EvbeRioPreferences.getInstance().setLastUpdateTime(packageInfo.lastUpdateTime)
        }

        fun getAppStatus(context: Context): AppStatus {
            // Without package info nothing is read or saved, and the result is NO_UPDATE.
            val packageInfo = AppUtils.getPackageInfo(context) ?: return NO_UPDATE
            val whatsNewVersionShownValue = packageInfo.compatVersionCode
            val whatsNewVersionShowed = whatsNewVersionShown
            val lastUpdateTime = EvbeRioPreferences.getInstance().getLastUpdateTime()
            val versionName = packageInfo.versionName

            // A name like 2.3.1_beta becomes [2, 3, 1]: everything from the first underscore is
            // dropped and at most three dot-separated parts are parsed; toInt throws on a
            // non-numeric part, and a null name gives an empty list.
            val currentVersionName =
                versionName
                    ?.substringBefore("_")
                    ?.split(".", limit = 3, ignoreCase = true)
                    ?.map {
                        it.toInt()
                    } ?: listOf()

            // With no stored name the baseline is 0.0.0, which parses to [0, 0, 0].
            val lastShownVersionName =
                (lastWhatsNewVersionName ?: "0.0.0")
                    .substringBefore("_")
                    .split(".", limit = 3, ignoreCase = true)
                    .map {
                        it.toInt()
                    }

            // Saving here, after the old values were read above, makes the next call compare
            // against this build.
            saveVersionInfo(packageInfo, whatsNewVersionShownValue)

            // Branches are checked in order: an unchanged version code wins over everything else,
            // and UPDATE_TO_UNCUT is decided before any time or name comparison.
            return when {
                whatsNewVersionShowed == whatsNewVersionShownValue -> NO_UPDATE
                // A fresh install has equal install and update times and no stored code.
                packageInfo.lastUpdateTime == packageInfo.firstInstallTime &&
                    whatsNewVersionShowed == -1 -> FIRST_START
                // Example: a stored code of 1000 and a current code of 1100000005 cross the
                // threshold.
                whatsNewVersionShownValue > UNCUT_REVISION && whatsNewVersionShowed < UNCUT_REVISION -> UPDATE_TO_UNCUT
                // Needs the package update time to be newer than the stored one, plus a higher
                // major or minor part.
                lastUpdateTime.isLaterTime(than = packageInfo.lastUpdateTime) &&
                    currentVersionName.isMajorOrMinorNewer(lastShownVersionName) -> MAJOR_UPDATE
                // A patch bump such as 2.3.4 to 2.3.5, with the same first two parts, lands here;
                // anything else falls through to NO_UPDATE.
                lastUpdateTime.isLaterTime(than = packageInfo.lastUpdateTime) &&
                    !currentVersionName.isMajorOrMinorNewer(lastShownVersionName) &&
                    currentVersionName.isPatchNewer(lastShownVersionName) -> MINOR_UPDATE
                else -> NO_UPDATE
            }
        }
    }
}
