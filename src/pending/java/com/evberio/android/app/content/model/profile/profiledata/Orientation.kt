/*
 * Lists sexual orientation choices with their string resources and picks which ones to offer for a
 * given gender.
 */
package com.evberio.android.app.content.model.profile.profiledata

import stats.StatValue
import com.evberio.android.app.R

enum class Orientation constructor(override val valueResource: Int) : StatValue {
    NO_ENTRY(R.string.EnumSexOrientationNoEntry),
	GAY(R.string.EnumSexOrientationGay),
	BISEXUAL(R.string.EnumSexOrientationBi),
	STRAIGHT(R.string.EnumSexOrientationStraight),
	QUEER(R.string.EnumSexOrientationQueer),
	OTHER(R.string.EnumSexOrientationOther);

    companion object {
        fun forGender(gender: Gender): List<Orientation> {
            // Genders in Gender.TRANS_GENDERS get all six values; any other gender gets the five
            // left after removing STRAIGHT, still in declaration order.
            return if (gender in Gender.TRANS_GENDERS) {
                values().toList()
            } else {
                values().filter { it != STRAIGHT }
            }
        }
    }
}
