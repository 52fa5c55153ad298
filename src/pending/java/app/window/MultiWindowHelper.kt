/*
 * Reports whether the activity is in multi-window mode; the API-level check is left to callers.
 */
package app.window

import android.annotation.SuppressLint
import android.app.Activity

object MultiWindowHelper {
    @SuppressLint("NewApi")
    fun isInMultiWindowMode(activity: Activity): Boolean = activity.isInMultiWindowMode
}
