package com.evberio.android.app.content.model.profile.profiledata

import com.evberio.android.app.R
import stats.StatValue

/**
 * The gender enum
 */
enum class Gender(override val valueResource: Int) : StatValue {
    NO_ENTRY(2132018604),
    MAN(R.string.userdata_gender_0),
    TRANS_MAN(R.string.userdata_gender_2),
    TRANS_WOMAN(R.string.userdata_gender_3),
    NON_BINARY(R.string.userdata_gender_1),
    OTHER(R.string.userdata_gender_5);

    companion object {
        /**
         * Shared read-only list returned as-is by getTransGenders; NON_BINARY, OTHER and NO_ENTRY
         * are not in it.
         */
        private val TRANS_GENDERS = listOf(TRANS_MAN, TRANS_WOMAN)

        /** Returns a list of all values, which match a trans, gender */
        fun getTransGenders(): List<Gender> = TRANS_GENDERS
    }
}
