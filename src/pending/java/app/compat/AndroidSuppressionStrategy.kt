package app.compat

import android.os.Build
import com.evberio.android.app.compat.base.SuppressionStrategy

/**
 * Implements exception suppressing using APIs and features available on the running platform.
 **/
open class AndroidSuppressionStrategy : SuppressionStrategy() {

    private fun isAtLeastSdk(i: Int): Boolean {
        val sdkInt = BuildVersion.sdkInt
        // An unknown SDK level (null) counts as new enough, so addSuppressed is tried.
        return sdkInt == null || sdkInt >= i
    }

    // on Android API >= 19 we may use Throwable.addSuppressed
    override fun suppress(cause: Throwable, exception: Throwable) {
        // addSuppressed is used from KITKAT (API 19) up; older levels fall back to the base
        // strategy.
        if (isAtLeastSdk(Build.VERSION_CODES.KITKAT)) {
            cause.addSuppressed(exception)
        } else {
            super.suppress(cause, exception)
        }
    }

}


/**
 * Read once, on first use. A reflection failure or a non-Int value gives null.
 */
private object BuildVersion {
    // reads Build.VERSION.SDK_INT via reflection; null when unavailable or not positive
    val sdkInt: Int? = runCatching {
        Class.forName("android.os.Build\$VERSION")
            .getField("SDK_INT")
            .get(null) as? Int
    }.getOrNull()?.takeIf{ it > 0 }
}
