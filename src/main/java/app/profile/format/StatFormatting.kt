package app.profile.format

import android.content.Context
import android.widget.ImageView
import com.evberio.android.app.R

private const val DEFAULT_MIN_AGE = 18
private const val DEFAULT_MAX_AGE = 99

/**
 * Formats a target age range like "25 - 40". With [showDefaultRange] false, the default range
 * 18 to 99 gives an empty string.
 */
fun formatAgeRange(context: Context, minAge: Int, maxAge: Int, showDefaultRange: Boolean): String {
    if (!showDefaultRange && minAge == DEFAULT_MIN_AGE && maxAge == DEFAULT_MAX_AGE) return ""
    return context.getString(R.string.age_format_string, minAge, maxAge)
}

/**
 * Shows a stepped value as the icon's alpha. Values outside 0..1 (such as -1 for no entry) are
 * clamped.
 */
fun ImageView.applyAlpha(alpha: Float, animate: Boolean) {
    val target = alpha.coerceIn(0f, 1f)
    animate().cancel()
    if (animate) {
        animate().alpha(target).start()
    } else {
        this.alpha = target
    }
}
