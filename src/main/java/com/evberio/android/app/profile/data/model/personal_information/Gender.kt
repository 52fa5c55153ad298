/*
 * Gender options tied to display resources. The companion also holds the fixed list that
 * Orientation.getOrientationsFor checks before offering STRAIGHT.
 */
package com.evberio.android.app.profile.data.model.personal_information

import com.evberio.android.app.R

enum class Gender(override val valueResource: Int) : EnumWithValueResource {
    NO_ENTRY(2132018597),
    MAN(R.string.gender_man),
    TRANS_MAN(R.string.gender_trans_man),
    TRANS_WOMAN(R.string.gender_trans_woman),
    NON_BINARY(R.string.gender_nonbinary),
    OTHER(R.string.gender_other);

    companion object {
        /**
         * Built once with the companion and returned as the same instance by the getter; it holds
         * TRANS_MAN and TRANS_WOMAN only.
         */
        private val straightAllowedGenders = listOf(
            TRANS_MAN,
            TRANS_WOMAN
        )

        fun getStraightAllowedGenders(): List<Gender> = straightAllowedGenders
    }
}
