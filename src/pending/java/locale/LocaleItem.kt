/*
 * Wraps a Locale as a value keyed by its language tag: equality, hashing and toString all use that
 * tag, while parsing and the default come from LocaleProviderHolder's provider.
 */
package locale

import java.util.Locale

public class LocaleItem(public val locale: Locale) {
    public constructor(languageTag: String) : this(
        locale = LocaleProviderHolder.get().parseLocale(languageTag)
    )

    public val languageTag: String
        get() = locale.languageTag()

    public override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is LocaleItem) return false
        if (this === other) return true
        // Distinct Locale objects with matching tags compare equal.
        return languageTag == other.languageTag
    }

    public override fun hashCode(): Int = languageTag.hashCode()

    public override fun toString(): String = languageTag

    public companion object {
        /**
         * Returns the first entry of the current locale list.
         */
        public fun default(): LocaleItem = LocaleProviderHolder.get().getLocales().get(0)
    }
}
