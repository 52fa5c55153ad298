/*
 * Reads the safe inset of a DisplayCutout on each of the four sides, with one getter per side. The
 * lint API-level check is suppressed, so callers must make sure the running platform offers
 * DisplayCutout.
 */
package app.window

import android.annotation.SuppressLint
import android.view.DisplayCutout

object DisplayCutoutHelper {
    @SuppressLint("NewApi")
    fun getSafeInsetLeft(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetLeft
    }

    @SuppressLint("NewApi")
    fun getSafeInsetTop(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetTop
    }

    @SuppressLint("NewApi")
    fun getSafeInsetRight(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetRight
    }

    @SuppressLint("NewApi")
    fun getSafeInsetBottom(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetBottom
    }
}
