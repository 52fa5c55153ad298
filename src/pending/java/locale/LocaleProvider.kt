/*
 * Supplies the current default locale list as LocaleItem values and parses language tags into
 * Locales. getLocales caches its converted list and rebuilds it only when LocaleList.getDefault()
 * returns a different instance; the lock guards both cache fields so they change together.
 */
package locale

import android.os.LocaleList
import androidx.compose.ui.text.platform.r_2
import androidx.compose.ui.text.platform.s_2
import java.util.Locale

public class LocaleProvider : LocaleSource {

    private val lock: s_2 = r_2.a()
    private var lastLocaleList: LocaleList? = null
    private var cachedLocales: LocaleItemList? = null

    override fun getLocales(): LocaleItemList {
        val localeList = LocaleList.getDefault()
        return synchronized(lock) {
            val cache = cachedLocales
            // Compares by reference, so an equal but new LocaleList instance still triggers a
            // rebuild.
            if (cache == null || localeList !== lastLocaleList) {
                val size = localeList.size()
                val items = ArrayList<LocaleItem>(size)
                for (i in 0 until size) {
                    items.add(LocaleItem(localeList[i]))
                }
                val result = LocaleItemList(items)
                lastLocaleList = localeList
                cachedLocales = result
                result
            } else {
                cache
            }
        }
    }

    override fun parseLocale(languageTag: String): Locale {
        val locale = Locale.forLanguageTag(languageTag)
        // When no usable subtag survives parsing, the result prints as "und"; that Locale is still
        // returned.
        if (locale.toLanguageTag() == "und") {
            LocaleDiagnostics.onMalformedLanguageTag()
            // The message is built but not passed on.
            "The language tag $languageTag is not well-formed. Locale is resolved to Undetermined. Note that underscore '_' is not a valid subtag delimiter and must be replaced with '-'."
        }
        return locale
    }
}
