package localization

import android.content.Context
import app.imageformat.AppUtils2
import java.util.Locale

/**
 * The languages the app is translated into, and the locale the device is set to.
 */
object LocaleUtils {
    @JvmField
    val SUPPORTED_LANGUAGES: List<Locale> = AppUtils2.supportedLocales.toList()

    @JvmStatic
    fun getCurrentLocale(context: Context): Locale = AppUtils2.getCurrentLocale(context)
}
