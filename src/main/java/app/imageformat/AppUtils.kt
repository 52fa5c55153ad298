/*
 * A stateless singleton of Android helpers for showing, hiding and toggling the soft keyboard,
 * swapping link spans in styled text, converting dp to pixels, reading this app's package info and
 * checking build properties for emulator markers. The methods do not call one another and share
 * only the log tag. No call order is required. Most keyboard helpers accept null arguments and
 * then return without doing anything.
 */
package app.imageformat

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.Spannable
import android.text.style.URLSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import app.util.extensions.findRootViewGroup
import com.evberio.android.app.core.NoUnderscoreURLSpan
import com.evberio.android.app.core.EvbeRioApplication
import logging.Logger

/**
 * General utility methods.
 */
object AppUtils {
    /**
     * Resolves to the simple class name of AppUtils. It is used as the log tag by every logging
     * call below.
     */
    private val LOG_TAG = AppUtils::class.java.simpleName


    @JvmStatic
    fun getContentView(activity: Activity): ViewGroup {
        // Delegates to the findRootViewGroup extension on the activity.
        return activity.findRootViewGroup()
    }


    @JvmStatic
    fun hideKeyboard(context: Context?, editText: View?) {
        if (context == null || editText == null) {
            return
        }

        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Clears focus before asking the input method to hide. Without this, the field would stay
        // focused once the keyboard is gone. Flags 0 passed next means no hide flags are set.
        editText.clearFocus()
        imm.hideSoftInputFromWindow(
            editText.windowToken,
            0
        )
    }

    @JvmStatic
    fun setAdjustResize(activity: FragmentActivity?) {
        // Sets the resize mode with the keyboard state hidden; a null activity or window does nothing.
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
    }

    @JvmStatic
    fun hideKeyboardFromFocus(activity: FragmentActivity?) {
        // Returns without effect when there is no activity.
        activity ?: return
        val inputMgr = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as
                InputMethodManager
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        val currentFocus = activity.currentFocus ?: return
        inputMgr.hideSoftInputFromWindow(currentFocus.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS)
    }

    @JvmStatic
    fun replaceUrlSpans(spanned: Spannable): Spannable {
        // Collects every URLSpan over the whole text before any are changed, so adding replacement
        // spans inside the loop does not alter the array being iterated.
        val urlSpans = spanned.getSpans(0, spanned.length, URLSpan::class.java)
        with(spanned) {
            // Each link keeps its exact start and end, and only its span type changes to
            // NoUnderscoreURLSpan with the same url. The same Spannable is changed in place and
            // returned.
            urlSpans.forEach {
                val start = getSpanStart(it)
                val end = getSpanEnd(it)
                removeSpan(it)
                setSpan(
                    NoUnderscoreURLSpan(it.url),
                    start, end, 0
                )
            }
        }

        return spanned
    }

    /**
     * Requests focus for the given view and shows the keyboard.
     * @param view the view that the keyboard should show and request focus for
     */
    @JvmStatic
    fun showKeyboard(view: View?) {
        // A null view is silently ignored.
        if(view != null) {
            try {
                view.requestFocus()
                val inputMgr = view.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMgr.showSoftInput(view, 1)
            } catch (e: Exception) {
                (view.context?.applicationContext as? EvbeRioApplication)?.crashlytics?.log("could not showKeyboard, exception:$e")
            }
        }
    }

    @JvmStatic
    fun toggleKeyboard(context: Context, view: View?) {
        val inputMgr = context.getSystemService(Context.INPUT_METHOD_SERVICE) as
                InputMethodManager
        // Only a non-null view is focused and has the keyboard toggled. A null view just writes a
        // log entry.
        if (view != null) {
            view.requestFocus()
            inputMgr.toggleSoftInput(0, 0)

        } else {
            Logger.tag(LOG_TAG).log("Could not  hide keyboard because InputMethodManager is not available.")
        }
    }

    fun canInstallUnknownApps(context: Context): Boolean {
        return try {
            // If PackageManager throws Settings.SettingNotFoundException, it is logged and the
            // method answers false.
            context.packageManager.canRequestPackageInstalls()
        } catch (exception: Settings.SettingNotFoundException) {
            Logger.tag(LOG_TAG).error(exception)
            false
        }
    }

    /**
     * The result is dp * densityDpi / 160 in whole pixels, so at 480 dpi 10 dp gives 10 * 3 =
     * 30 px.
     */
    fun dpToPx(context: Context, dp : Int ) : Int {
        val densityDpi = context.resources.configuration.densityDpi
        // The multiplication happens before the integer division, so fractions are cut off: 1 dp
        // at 240 dpi gives 240 / 160 = 1 px, not 1.5.
        return dp * densityDpi / DisplayMetrics.DENSITY_DEFAULT
    }

    /**
     * Convenient method to get the app's PackageInfo including versionCode & versionName.
     *
     * @param context to get app's [PackageManager].
     * @return [PackageInfo] contains versionCode & versionName
     */
    fun getPackageInfo(context: Context): PackageInfo? {
        var packageInfo: PackageInfo?
        try {
            // Looks up this app's own package with no extra flags. A NameNotFoundException is
            // logged and turned into a null result.
            packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.tag(LOG_TAG).error(e)
            packageInfo = null
        }
        return packageInfo
    }

    fun isEmulator(): Boolean {
        // Returns true as soon as any single build property check matches. Most checks are prefix
        // or substring tests, and the final PRODUCT check is an exact match.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.HARDWARE.contains("goldfish")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk")
                || Build.PRODUCT.contains("sdk_x86")
                || Build.PRODUCT.contains("vbox86p")
                || Build.DEVICE.contains("vbox86p")
                || Build.HARDWARE.contains("vbox86")
                || Build.PRODUCT.contains("simulator")
                || Build.BRAND.startsWith("generic") || Build.PRODUCT == "google_sdk"
    }
}
