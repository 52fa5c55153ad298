package com.evberio.android.app.exit_interview.ui

/**
 * This data class represents the view data for a sub-category of the exit reason.
 * It includes the title of the sub-category and whether it is currently checked.
 *
 * @property title the String resource ID representing the title of the sub-category
 * @property reasonKey the key identifying the exit reason
 * @property isChecked a Boolean value indicating whether the sub-category is currently checked
 */
data class ExitReasonSubCategoryViewData(
    val title: Int,
    val reasonKey: String,
    var isChecked: Boolean = false
)
