/*
 * Describes each profile attribute that can be shown as a stat: its title string resource, how to
 * read its value from a ProfileDom, how to tell it is unset, and what text to show. Enum-backed
 * entries only supply noEntryValue and getValue. They rely on the shared hasNoEntry and
 * getDisplayString, which fall back to the title when the value is missing or equals the NO_ENTRY
 * constant. Age, height, weight and the age range return null from getValue and override
 * hasNoEntry and getDisplayString instead, since their data is not an enum. Every entry treats a
 * null dom as having no entry.
 */
package com.evberio.android.app.core.data.model

import android.content.Context
import com.evberio.android.app.R
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.personal_information.AnalPosition
import com.evberio.android.app.profile.data.model.personal_information.BodyHair
import com.evberio.android.app.profile.data.model.personal_information.BodyType
import com.evberio.android.app.profile.data.model.personal_information.DickSize
import com.evberio.android.app.profile.data.model.personal_information.DirtySex
import com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
import com.evberio.android.app.profile.data.model.personal_information.Ethnicity
import com.evberio.android.app.profile.data.model.personal_information.Fisting
import com.evberio.android.app.profile.data.model.personal_information.Relationship
import com.evberio.android.app.profile.data.model.personal_information.SaferSex
import com.evberio.android.app.profile.data.model.personal_information.Sm
import app.imageformat.AppUtils
import app.imageformat.AppUtils2

/**
 * title is a string resource id used as the stat's label and, for enum-backed stats and the age
 * range, as the text shown when no value is set.
 */
enum class DisplayStat(val title: Int) {
    AGE(R.string.age) {
        override val noEntryValue: EnumWithValueResource? = null
        // Age is a plain number, so there is no enum value and only hasNoEntry and
        // getDisplayString carry the logic.
        override fun getValue(dom: ProfileDom?): EnumWithValueResource? = null
        override fun hasNoEntry(dom: ProfileDom?): Boolean = dom?.personalInformation?.age == null
        override fun getDisplayString(context: Context, dom: ProfileDom?): String =
            dom?.personalInformation?.age.toString()
    },
    HEIGHT(R.string.label_height) {
        override val noEntryValue: EnumWithValueResource? = null
        override fun getValue(dom: ProfileDom?): EnumWithValueResource? = null
        override fun hasNoEntry(dom: ProfileDom?): Boolean {
            val height = dom?.personalInformation?.height
            // A negative height counts as unset, just like null.
            return height == null || height < 0
        }

        // Unlike enum stats, an unset height yields null instead of the title, and a set one is
        // passed with the context to AppUtils2.formatHeightLabel.
        override fun getDisplayString(context: Context, dom: ProfileDom?): String? =
            if (hasNoEntry(dom)) null else dom?.personalInformation?.height?.let {
                AppUtils2.formatHeightLabel(
                    context,
                    it
                )
            }
    },
    WEIGHT(R.string.label_weight) {
        override val noEntryValue: EnumWithValueResource? = null
        override fun getValue(dom: ProfileDom?): EnumWithValueResource? = null
        override fun hasNoEntry(dom: ProfileDom?): Boolean {
            val weight = dom?.personalInformation?.weight
            // Same rule as height: a null or negative weight is unset.
            return weight == null || weight < 0
        }

        // An unset weight yields null; a set one is passed with the context to
        // AppUtils2.formatWeightLabel.
        override fun getDisplayString(context: Context, dom: ProfileDom?): String? =
            if (hasNoEntry(dom)) null else dom?.personalInformation?.weight?.let {
                AppUtils2.formatWeightLabel(
                    context,
                    it
                )
            }
    },
    POSITION(R.string.position) {
        // Uses the shared logic: AnalPosition.NO_ENTRY or null shows the title, and anything else
        // shows its valueResource.
        override val noEntryValue = AnalPosition.NO_ENTRY
        override fun getValue(dom: ProfileDom?): AnalPosition? = dom?.sexualInformation?.analPosition
    },
    AGE_RANGE(R.string.age_range) {
        override val noEntryValue = DirtySex.NO_ENTRY
        override fun getValue(dom: ProfileDom?): DirtySex? = null
        // 18 and 99 act as the default bounds: a missing bound counts as that default, and the
        // range is unset only when both match, as with 18 to 99 or no targetAge at all.
        override fun hasNoEntry(dom: ProfileDom?): Boolean = (
            (dom?.personalInformation?.targetAge?.minAge ?: 18) == 18 &&
                (dom?.personalInformation?.targetAge?.maxAge ?: 99) == 99
            )

        // When set, both bounds are passed to age_format_string; with a minimum of 25 and no
        // maximum, the arguments are 25 and 99.
        override fun getDisplayString(context: Context, dom: ProfileDom?): String? =
            if (hasNoEntry(dom)) {
                context.getString(title)
            } else {
                context.getString(
                    R.string.age_format_string,
                    dom?.personalInformation?.targetAge?.minAge ?: 18,
                    dom?.personalInformation?.targetAge?.maxAge ?: 99
                )
            }
    },
    BODY_HAIR(R.string.body_hair) {
        override val noEntryValue = BodyHair.NO_ENTRY
        override fun getValue(dom: ProfileDom?): BodyHair? = dom?.personalInformation?.bodyHair
    },
    BODY_TYPE(R.string.body_type) {
        override val noEntryValue = BodyType.NO_ENTRY
        override fun getValue(dom: ProfileDom?): BodyType? = dom?.personalInformation?.bodyType
    },
    ETHNICITY(R.string.ethnicity) {
        override val noEntryValue = Ethnicity.NO_ENTRY
        override fun getValue(dom: ProfileDom?): Ethnicity? = dom?.personalInformation?.ethnicity
    },
    RELATIONSHIP(R.string.label_relationship) {
        override val noEntryValue = Relationship.NO_ENTRY
        override fun getValue(dom: ProfileDom?): Relationship? = dom?.personalInformation?.relationship
    },
    SIZE(R.string.size) {
        override val noEntryValue = DickSize.NO_ENTRY
        override fun getValue(dom: ProfileDom?): DickSize? = dom?.sexualInformation?.dickSize
    },
    SAFE(R.string.safe) {
        override val noEntryValue = SaferSex.NO_ENTRY
        override fun getValue(dom: ProfileDom?): SaferSex? = dom?.sexualInformation?.saferSex
    },
    DIRTY(R.string.dirty) {
        override val noEntryValue = DirtySex.NO_ENTRY
        override fun getValue(dom: ProfileDom?): DirtySex? = dom?.sexualInformation?.dirtySex
    },
    SM(R.string.sm) {
        override val noEntryValue = Sm.NO_ENTRY
        override fun getValue(dom: ProfileDom?): Sm? = dom?.sexualInformation?.sm
    },
    FF(R.string.ff) {
        override val noEntryValue = Fisting.NO_ENTRY
        override fun getValue(dom: ProfileDom?): Fisting? = dom?.sexualInformation?.fisting
    };

    /**
     * Enum-backed entries set this to their NO_ENTRY constant, and the shared hasNoEntry compares
     * the value against it.
     */
    abstract val noEntryValue: EnumWithValueResource?
    abstract fun getValue(dom: ProfileDom?): EnumWithValueResource?

    open fun hasNoEntry(dom: ProfileDom?): Boolean = getValue(dom) == noEntryValue || getValue(dom) == null

    /**
     * Shows the value's valueResource string when set and falls back to title if there is no
     * value; for example, BODY_TYPE with BodyType.NO_ENTRY shows the body_type title.
     */
    open fun getDisplayString(context: Context, dom: ProfileDom?): String? =
        if (hasNoEntry(dom)) context.getString(title) else context.getString(getValue(dom)?.valueResource ?: title)
}
