/*
 * Chooses the toolbar title text from the edit-mode flag and the number of selected items.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.evberio.android.app.R

@Composable
fun TitleContent(
    selectedItemsSize: State<Int>,
    albumName: String?,
    isEditModeDelegate: MutableState<Boolean>
) {
    Text(
        text = when {
            // If edit mode is on and nothing is selected, a fixed string resource is shown.
            isEditMode(isEditModeDelegate) && selectedItemsSize.value == 0 -> // edit mode with nothing selected
                stringResource(
                    R.string.mediacenter_title_edit_mode_none_users_selected
                )

            // If edit mode is on and items are selected, the count is the format argument: with 3
            // selected, the selected-title string is formatted with 3. Any other case, including a
            // negative count, falls to the else branch and shows the album name. A null album name
            // shows as empty text.
            isEditMode(isEditModeDelegate) && selectedItemsSize.value > 0 -> {
                stringResource(
                    R.string.mediacenter_title_edit_mode_users_selected,
                    selectedItemsSize.value
                )
            }

            else -> // normal state with title
                albumName.orEmpty()
        },
        color = com.evberio.android.app.compose.AppColors.toolbarTitleColor(),
        style = com.evberio.android.app.compose.AppTypography.toolbarTitleStyle(
            MaterialTheme.typography
        )
    )
}
