/*
 * Position options for a profile, each tied to a display resource id through the valueResource
 * property.
 */
package com.evberio.android.app.profile.data.model.personal_information

import com.evberio.android.app.R

enum class AnalPosition(override val valueResource: Int) : EnumWithValueResource {
    NO_ENTRY(2132018852),
    TOP_ONLY(R.string.anal_pos_top),
    MORE_TOP(R.string.anal_pos_more_top),
    VERSATILE(R.string.anal_pos_versatile),
    MORE_BOTTOM(R.string.anal_pos_more_bottom),
    BOTTOM_ONLY(R.string.anal_pos_bottom),
    NO(2132018200);

    companion object {
        /**
         * Builds a new three-entry list on each call, so NO_ENTRY, MORE_TOP, MORE_BOTTOM and NO
         * are never offered for selection.
         */
        fun getSelectablePositions(): List<AnalPosition> =
            listOf(TOP_ONLY, VERSATILE, BOTTOM_ONLY)
    }
}
