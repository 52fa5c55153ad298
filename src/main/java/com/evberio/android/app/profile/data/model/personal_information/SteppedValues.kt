/*
 * Maps five ordered steps between an integer position 0..4, kept in valueResource, and a float
 * from 0 to 1. Both lookups fall back to NEUTRAL when nothing matches.
 */
package com.evberio.android.app.profile.data.model.personal_information

enum class SteppedValues constructor(override val valueResource : Int, private val apiValue: Float) : EnumWithValueResource {
    STRONG_NOT(0, 0f),
    NOT(1, 0.25f),
    NEUTRAL(2, 0.5f),
    YES(3, 0.75f),
    STRONG_YES(4, 1f);

    companion object {
        /**
         * For example, 3 gives 0.75f, while 7 has no match and gives 0.5f.
         */
        fun toApiValue(valueResource: Int) : Float {
            return values().firstOrNull {
                it.valueResource == valueResource
            }?.apiValue ?: NEUTRAL.apiValue
        }

        /**
         * The match uses exact float equality, so 0.3f falls back to 2 instead of snapping to the
         * nearest step.
         */
        fun toValueResource(apiValue: Float) : Int {
            return values().firstOrNull {
                it.apiValue == apiValue
            }?.valueResource ?: NEUTRAL.valueResource
        }
    }
}
