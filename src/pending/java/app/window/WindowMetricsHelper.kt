/*
 * Reads the current window bounds and insets from the WindowManager's current metrics, with the
 * insets wrapped as WindowInsetsCompat. The lint API-level and restricted-API checks are
 * suppressed, so callers must check the platform level first.
 */
package app.window

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat

object WindowMetricsHelper {
    @SuppressLint("NewApi")
    fun getWindowBounds(context: Context): Rect =
            context.getSystemService(WindowManager::class.java).currentWindowMetrics.bounds

    @SuppressLint("NewApi", "RestrictedApi")
    fun getWindowInsetsCompat(context: Context): WindowInsetsCompat =
            WindowInsetsCompat.toWindowInsetsCompat(context.getSystemService(WindowManager::class.java).currentWindowMetrics.windowInsets)
}
