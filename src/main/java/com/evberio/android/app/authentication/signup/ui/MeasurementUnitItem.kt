/*
 * One selectable unit row; isSelected can change in place.
 */
package com.evberio.android.app.authentication.signup.ui

data class MeasurementUnitItem(
	val itemId: Int,
	val unitName: String,
	var isSelected: Boolean
)
