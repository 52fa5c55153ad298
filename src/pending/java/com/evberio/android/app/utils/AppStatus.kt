/*
 * Works out how this launch relates to the last recorded one: first start, some kind of update, or
 * no update. resolveStatus first reads the stored version code, version name and update time from
 * EvbeRioPreferences. It then overwrites those values with the current ones and picks a status
 * from what it read. Because of that write, a repeat call without a new install or update returns
 * NO_UPDATE.
 */
package com.evberio.android.app.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import com.evberio.android.app.content.EvbeRioPreferences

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
     * True for MINOR_UPDATE, MAJOR_UPDATE and UPDATE_TO_UNCUT, and false for FIRST_START and
     * NO_UPDATE.
     */
    abstract val isUpdateOrUpdateToUncut: Boolean

    companion object {
        /**
         * Below API 28 this reads the deprecated Int versionCode; from API 28 on, it keeps only
         * the low 32 bits of longVersionCode.
         */
        @Suppress("DEPRECATION")
        private fun getVersionCode(packageInfo: PackageInfo): Int {
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                packageInfo.versionCode
            } else {
                packageInfo.longVersionCode.toInt()
            }
        }

        /**
         * Holds the version code saved at the last resolveStatus call, or -1 if none was ever
         * saved; the FIRST_START branch tests for that -1.
         */
        private val shownWhatsNewVersion: Int
            get() = EvbeRioPreferences.getInt2(
                "PREF_WHATISNEW_VERSION_SHOWED",
                -1
            )

        private val lastWhatsNewVersionName: String?
            get() = EvbeRioPreferences.getString2(
                "PREF_LAST_WHATS_NEW_VERSION_NAME",
                null
            )

        /**
         * Each part is compared on its own, so installed [3,4,0] against stored [3,2,9] counts as
         * major because 4 > 2; both lists need at least two parts.
         */
        private fun isMajorVersionChange(
            installedVersionName: List<Int>,
            storedVersionName: List<Int>,
        ): Boolean {
            return installedVersionName[0] > storedVersionName[0] ||
                installedVersionName[1] > storedVersionName[1]
        }

        /**
         * Returns false when either list has fewer than three parts, for example from a version
         * name "3.2".
         */
        private fun isMinorVersionChange(
            installedVersionName: List<Int>,
            storedVersionName: List<Int>,
        ): Boolean {
            return installedVersionName.size > 2 && storedVersionName.size > 2 &&
                installedVersionName[2] > storedVersionName[2]
        }

        private fun isUpdatedSince(lastUpdate: Long, updateInfo: Long): Boolean {
            return updateInfo > lastUpdate
        }

        private fun saveWhatsNewState(packageInfo: PackageInfo, versionCode: Int) {
            EvbeRioPreferences.saveString(
                "PREF_LAST_WHATS_NEW_VERSION_NAME",
                packageInfo.versionName
            )
            EvbeRioPreferences.saveInt("PREF_WHATISNEW_VERSION_SHOWED", versionCode)
            EvbeRioPreferences.getInstance().lastUpdateTime = packageInfo.lastUpdateTime
        }

        fun resolveStatus(context: Context): AppStatus {
            val packageInfo = DensityUtils.getPackageInfo(context) ?: return NO_UPDATE
            val versionCode = getVersionCode(packageInfo)
            // A missing stored name defaults to "0.0.0", so the comparison runs against zeros.
            val lastWhatsNewVersion: String = lastWhatsNewVersionName ?: "0.0.0"
            val whatsNewShownVersion = shownWhatsNewVersion
            val lastUpdateTime = EvbeRioPreferences.getInstance().lastUpdateTime
            // Drops everything from the first underscore and splits into at most three numeric
            // parts, so "3.4.1_rc" gives [3,4,1].
            val installedVersionName: List<Int> =
                packageInfo.versionName?.substringBefore("_")?.split(".", ignoreCase = true, limit = 3)
                    ?.map { it.toInt() } ?: emptyList()

            val storedVersionName: List<Int> =
                lastWhatsNewVersion.substringBefore("_").split(".", ignoreCase = true, limit = 3)
                    .map { it.toInt() }

            // The old values were already read into locals, so the decision below still compares
            // against the previous state.
            saveWhatsNewState(packageInfo, versionCode)

            return when {
                whatsNewShownVersion == versionCode -> NO_UPDATE
                packageInfo.lastUpdateTime == packageInfo.firstInstallTime &&
                    whatsNewShownVersion == -1 -> FIRST_START
                // A code crossing the 1100000000 threshold upward wins over any version-name
                // comparison.
                versionCode > 1100000000 && whatsNewShownVersion < 1100000000 -> UPDATE_TO_UNCUT
                isUpdatedSince(lastUpdateTime, packageInfo.lastUpdateTime) &&
                    isMajorVersionChange(installedVersionName,
                        storedVersionName
                    ) -> MAJOR_UPDATE
                // Example: stored "3.2.1", installed "3.2.5", with a newer lastUpdateTime. This is
                // not major, but the third part 5 > 1, so the result is MINOR_UPDATE.
                isUpdatedSince(lastUpdateTime, packageInfo.lastUpdateTime) &&
                    !isMajorVersionChange(installedVersionName,
                        storedVersionName
                    ) &&
                    isMinorVersionChange(installedVersionName, storedVersionName) -> MINOR_UPDATE
                else -> NO_UPDATE
            }
        }
    }
}
