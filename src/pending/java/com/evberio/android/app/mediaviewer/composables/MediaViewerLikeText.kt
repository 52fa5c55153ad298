/*
 * Shows a like-count caption from pictureLikeUiState.intValue. A zero count shows a fixed
 * empty-state string in neutral medium type. Any other count shows a clickable caption in positive
 * extra-small type. Both branches merge AppTypography.end() into their style.
 */
package com.evberio.android.app.mediaviewer.composables

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.W_2
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

@Composable
fun MediaViewerLikeText(
    modifier: Modifier = Modifier,
    pictureLikeUiState: W_2,
    onClick: () -> Unit = {}
) {
    when (pictureLikeUiState.intValue) {
        // The zero case gets no clickable modifier, so onClick can only fire for nonzero counts.
        0 -> Text(
            text = stringResource(id = R.string.story_like_description_empty_state),
            modifier = modifier,
            color = AppColors.neutral(),
            style = AppTypography.medium().merge(AppTypography.end())
        )

        else -> {
            // Negative counts (still loading) show no text
            val likeText = if (pictureLikeUiState.intValue > 0) {
                // The count is passed twice: once to choose the plural form and once as the format
                // argument.
                pluralStringResource(
                    R.plurals.cd_picture_liked_by,
                    pictureLikeUiState.intValue,
                    pictureLikeUiState.intValue
                )
            } else {
                ""
            }

            // A negative count still gives a clickable Text with an empty string, so the click
            // handler stays attached.
            Text(
                text = likeText,
                modifier = modifier.clickable { onClick() },
                color = AppColors.positive(),
                style = AppTypography.extraSmall().merge(AppTypography.end())
            )
        }
    }
}
