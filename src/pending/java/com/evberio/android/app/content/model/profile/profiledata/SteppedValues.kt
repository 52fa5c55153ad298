/*
 * Converts between a five-step scale index, held in valueResource as 0 to 4 rather than a string
 * resource, and a float from 0.0 to 1.0 in quarter steps.
 */
package com.evberio.android.app.content.model.profile.profiledata

import stats.StatValue

/**
 * Steps of a scale, mapping local values to API values.
 */
enum class SteppedValues(override val valueResource: Int, private val apiValue: Float) : StatValue {
	STRONG_NOT(0, 0.0f),
	NOT(1, 0.25f),
	NEUTRAL(2, 0.5f),
	YES(3, 0.75f),
	STRONG_YES(4, 1.0f);

	companion object {
		fun toApiValue(valueResource: Int): Float {
			for (values in values()) {
				if (values.valueResource == valueResource) {
					return values.apiValue
				}
			}
			// Unknown inputs fall back to NEUTRAL, so toApiValue(7) gives 0.5.
			return NEUTRAL.apiValue
		}

		fun toValueResource(apiValue: Float): Int {
			for (values in values()) {
				if (values.apiValue == apiValue) {
					return values.valueResource
				}
			}
			// The float match is exact, so toValueResource(0.3f) gives 2.
			return NEUTRAL.valueResource
		}
	}

}
