/*
 * Describes each profile stat shown in the UI: its string-resource title, how to read its value
 * from a nullable ProfileDom, and how to decide that it is unset. Most constants supply only
 * getValue, which reads one StatValue field from the personal or sexual section, and
 * getNoEntryValue, which returns that type's NO_ENTRY marker. The shared hasNoEntry compares the
 * two, and the shared getDisplayString then shows the value's string resource, or the title when
 * the stat is unset. AGE, HEIGHT, WEIGHT and AGE_RANGE have no StatValue and override the display
 * and no-entry logic with their own checks on raw numbers.
 */
package com.evberio.android.app.core.model.data

import android.content.Context
import androidx.annotation.StringRes
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.content.model.profile.profiledata.AnalPosition
import com.evberio.android.app.content.model.profile.profiledata.BodyHair
import com.evberio.android.app.content.model.profile.profiledata.BodyType
import com.evberio.android.app.content.model.profile.profiledata.DickSize
import com.evberio.android.app.content.model.profile.profiledata.DirtySex
import com.evberio.android.app.content.model.profile.profiledata.Ethnicity
import com.evberio.android.app.content.model.profile.profiledata.Fisting
import com.evberio.android.app.content.model.profile.profiledata.Relationship
import com.evberio.android.app.content.model.profile.profiledata.SaferSex
import com.evberio.android.app.content.model.profile.profiledata.Sm
import com.evberio.android.app.utils.DimensionUtils
import stats.StatValue

enum class DisplayStat(@StringRes val title: Int) {
    AGE(R.string.age) {
        override fun getDisplayString(context: Context, dom: ProfileDom?): String {
            return dom?.personal?.age.toString()
        }

        // AGE has no StatValue; both its display and no-entry checks are overridden, so neither
        // goes through getValue.
        override fun getValue(dom: ProfileDom?): StatValue? {
            return null
        }

        override fun getNoEntryValue(): StatValue? {
            return null
        }

        // Counts as unset when the age is null, or when dom or personal on the path to it is null.
        override fun hasNoEntry(dom: ProfileDom?): Boolean {
            return dom?.personal?.age == null
        }
    },
    HEIGHT(R.string.height) {
        override fun getDisplayString(context: Context, dom: ProfileDom?): String? {
            // Returns null when unset; otherwise the height goes to DimensionUtils.formatHeight,
            // and the inner let keeps a null height away from the formatter.
            return if (hasNoEntry(dom)) null else dom?.personal?.let {
                it.height?.let { actualHeight ->
                    DimensionUtils.formatHeight(
                        context,
                        actualHeight
                    )
                }
            }
        }

        override fun getValue(dom: ProfileDom?): StatValue? {
            return null
        }

        override fun getNoEntryValue(): StatValue? {
            return null
        }

        override fun hasNoEntry(dom: ProfileDom?): Boolean {
            // A negative height is treated as unset as well, so -1 gives true while 0 still counts
            // as an entry.
            return dom?.personal?.height == null || (dom.personal?.height ?: -1) < 0
        }
    },
    WEIGHT(R.string.weight) {
        override fun getDisplayString(context: Context, dom: ProfileDom?): String? {
            return if (hasNoEntry(dom)) null else dom?.personal?.let {
                it.weight?.let { actualWeight ->
                    DimensionUtils.formatWeight(
                        context,
                        actualWeight
                    )
                }
            }
        }

        override fun getValue(dom: ProfileDom?): StatValue? {
            return null
        }

        override fun getNoEntryValue(): StatValue? {
            return null
        }

        override fun hasNoEntry(dom: ProfileDom?): Boolean {
            // Same rule as HEIGHT: a null or negative weight, e.g. -5, counts as unset.
            return dom?.personal?.weight == null || (dom.personal?.weight ?: -1) < 0
        }
    },
    /**
     * POSITION and the constants after it rely on the base getDisplayString and hasNoEntry.
     */
    POSITION(R.string.position) {
        override fun getValue(dom: ProfileDom?): StatValue? {
            return dom?.sexual?.analPosition
        }

        override fun getNoEntryValue(): StatValue? {
            return AnalPosition.NO_ENTRY
        }
    },
    AGE_RANGE(R.string.age_range) {
        override fun getDisplayString(context: Context, dom: ProfileDom?): String {
            val age = dom?.personal?.targetAge
            // An unset range shows just the title. Otherwise age_between is filled with the
            // bounds, with 18 and 99 standing in for missing ones, e.g. minAge 25 and maxAge null
            // give 25 and 99.
            return if (hasNoEntry(dom)) context.getString(title) else context.getString(
                R.string.age_between,
                age?.minAge ?: 18,
                age?.maxAge ?: 99
            )
        }

        override fun getValue(dom: ProfileDom?): StatValue? {
            return null
        }

        override fun getNoEntryValue(): StatValue? {
            return DirtySex.NO_ENTRY
        }

        override fun hasNoEntry(dom: ProfileDom?): Boolean {
            val age = dom?.personal?.targetAge
            // Unset when both bounds equal the defaults 18 and 99, which includes a null
            // targetAge; e.g. 18 to 60 counts as an entry.
            return (age?.minAge ?: 18) == 18 && (age?.maxAge ?: 99) == 99
        }
    },
    /**
     * From here on, each constant names one field and its NO_ENTRY marker and nothing else.
     */
    BODY_HAIR(R.string.cruise_body_hair) {
        override fun getValue(dom: ProfileDom?): StatValue? {
            return dom?.personal?.bodyHair
        }

        override fun getNoEntryValue(): StatValue? {
            return BodyHair.NO_ENTRY
        }
    },
    BODY_TYPE(R.string.cruise_body_type) {
        override fun getValue(dom: ProfileDom?): StatValue? {
            return dom?.personal?.bodyType
        }

        override fun getNoEntryValue(): StatValue? {
            return BodyType.NO_ENTRY
        }
    },
    ETHNICITY(R.string.ethnicity) {
        override fun getValue(dom: ProfileDom?): StatValue? {
            return dom?.personal?.ethnicity
        }

        override fun getNoEntryValue(): StatValue? {
            return Ethnicity.NO_ENTRY
        }
    },
    RELATIONSHIP(R.string.cruise_relationship_status) {
        override fun getValue(dom: ProfileDom?): StatValue? {
            return dom?.personal?.relationship
        }

        override fun getNoEntryValue(): StatValue? {
            return Relationship.NO_ENTRY
        }
    },
    SIZE(R.string.cruise_size) {
        override fun getValue(dom: ProfileDom?): StatValue? {
            return dom?.sexual?.dickSize
        }

        override fun getNoEntryValue(): StatValue? {
            return DickSize.NO_ENTRY
        }
    },
    SAFE(R.string.cruise_safe) {
        override fun getValue(dom: ProfileDom?): StatValue? {
            return dom?.sexual?.saferSex
        }

        override fun getNoEntryValue(): StatValue? {
            return SaferSex.NO_ENTRY
        }
    },
    DIRTY(R.string.cruise_dirty) {
        override fun getValue(dom: ProfileDom?): StatValue? {
            return dom?.sexual?.dirtySex
        }

        override fun getNoEntryValue(): StatValue? {
            return DirtySex.NO_ENTRY
        }
    },
    SM(R.string.cruise_sm) {
        override fun getValue(dom: ProfileDom?): StatValue? {
            return dom?.sexual?.sm
        }

        override fun getNoEntryValue(): StatValue? {
            return Sm.NO_ENTRY
        }
    },
    /**
     * The semicolon after this last constant ends the entry list so that the shared members can
     * follow.
     */
    FF(R.string.cruise_ff) {
        override fun getValue(dom: ProfileDom?): StatValue? {
            return dom?.sexual?.fisting
        }

        override fun getNoEntryValue(): StatValue? {
            return Fisting.NO_ENTRY
        }
    };

    /**
     * Shows the title when the stat is unset, else the value's valueResource, falling back to the
     * title if getValue yields null. This base version never returns null itself, while the HEIGHT
     * and WEIGHT overrides can.
     */
    open fun getDisplayString(context: Context, dom: ProfileDom?): String? {
        return context.getString(
            if (this.hasNoEntry(dom)) {
                this.title
            } else {
                this.getValue(dom)?.valueResource ?: this.title
            }
        )
    }

    /**
     * Returns the profile's stored value for this stat, or null when the profile, its section or
     * the field is missing.
     */
    abstract fun getValue(dom: ProfileDom?): StatValue?

    abstract fun getNoEntryValue(): StatValue?

    open fun hasNoEntry(dom: ProfileDom?): Boolean {
        // Unset means the stored value equals the type's NO_ENTRY marker or is missing; e.g.
        // BODY_TYPE with a null bodyType gives true. getValue is called once for each comparison.
        return this.getValue(dom) == this.getNoEntryValue() || this.getValue(dom) == null
    }
}
