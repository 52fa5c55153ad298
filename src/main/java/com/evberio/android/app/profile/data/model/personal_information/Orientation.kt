/*
 * Orientation options with display resource ids. A companion helper narrows the list according to
 * the Gender chosen.
 */
package com.evberio.android.app.profile.data.model.personal_information

import com.evberio.android.app.R

enum class Orientation(override val valueResource: Int) : EnumWithValueResource {
    NO_ENTRY(2132018700),
    GAY(R.string.orientation_gay),
    BISEXUAL(R.string.orientation_bisexual),
    STRAIGHT(R.string.orientation_straight),
    QUEER(R.string.orientation_queer),
    OTHER(R.string.orientation_other);

    companion object {
        // STRAIGHT is only offered for genders that allow it
        fun getOrientationsFor(gender: Gender?): List<Orientation> =
            if (gender in Gender.getStraightAllowedGenders()) {
                // For TRANS_MAN or TRANS_WOMAN, all six entries are returned in declaration order.
                Orientation.entries
            } else {
                // Reached for null as well, since null is not in the list. The result has the
                // other five entries in declaration order.
                Orientation.entries.filter { it != STRAIGHT }
            }
    }
}
