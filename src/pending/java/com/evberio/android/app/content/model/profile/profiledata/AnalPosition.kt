/*
 * Lists the answers to the anal position question, each carrying the string resource it is shown
 * with through StatValue. SexualInformation.getProfileItems treats NO_ENTRY the same as null.
 * getCommonPositions returns the three core choices. Declaration order fixes the ordinals that
 * SexualInformation writes to a Parcel.
 */
package com.evberio.android.app.content.model.profile.profiledata

import com.evberio.android.app.R
import stats.StatValue

/**
 * The position enum
 */
enum class AnalPosition(override val valueResource: Int) : StatValue {

    NO_ENTRY(2132018859),
    TOP_ONLY(R.string.profile_sections_sexuality_anal_top_option),
    MORE_TOP(R.string.profile_sections_sexuality_anal_more_top),
    VERSATILE(R.string.profile_sections_sexuality_anal_versatile),
    MORE_BOTTOM(R.string.profile_sections_sexuality_anal_more_bottom),
    BOTTOM_ONLY(R.string.profile_sections_sexuality_anal_bottom_option),
    NO(R.string.common_no);

    companion object {
        /**
         * A new list is built on every call, so callers can change it without affecting later
         * calls.
         */
        fun getCommonPositions() = mutableListOf<AnalPosition>().apply {
            add(TOP_ONLY)
            add(VERSATILE)
            add(BOTTOM_ONLY)
        }
    }
}
