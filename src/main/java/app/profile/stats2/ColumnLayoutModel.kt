/*
 * Holds one selectable option: its enum value, its display text and a mutable activation flag.
 */
package app.profile.stats2

import com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource

data class ColumnLayoutModel(
    val enum: EnumWithValueResource,
    val translatedText: String,
    var isActivated: Boolean
)
