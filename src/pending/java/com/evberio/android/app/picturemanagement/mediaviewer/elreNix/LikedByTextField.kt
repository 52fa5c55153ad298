/*
 * Renders the caption saying how many people liked a picture, driven by a Resource state. It shows
 * nothing while idle or after an error, a plain non-clickable notice when the count is zero, and
 * otherwise a label plus count in two colours that calls onClick when tapped.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.elreNix

import androidx.compose.foundation.clickable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.res.stringResource

import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTextStyles
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.picturemanagement.mediaviewer.LikedByInfo

@Composable
internal fun LikedByTextField(
    modifier: Modifier = Modifier,
    pictureLikeUiState: State<Resource<LikedByInfo>>,
    onClick: () -> Unit = {}
) {
    when (val uiState = pictureLikeUiState.value) {
        // Idle and Error draw no text, so the caption stays empty until data is loaded.
        Resource.Idle, is Resource.Error -> {}
        is Resource.Loaded -> {
            val likedByInfo = uiState.data
            // A null payload makes this comparison null rather than true, so it falls to the else
            // branch and is shown as a clickable count of 0.
            if (likedByInfo?.count() == 0)
                Text(
                    text = stringResource(id = R.string.liked_by_no_one),
                    style = AppTextStyles.caption(MaterialTheme.typography),
                    color = AppColors.textSecondary(),
                    modifier = modifier
                )
            else {
                // Both spans take only the font style and size from the caption style and differ
                // just in colour: the label uses the secondary colour and the count the primary
                // one.
                val text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            fontStyle = AppTextStyles.caption(MaterialTheme.typography).fontStyle,
                            fontSize = AppTextStyles.caption(MaterialTheme.typography).fontSize
                        ).merge(SpanStyle(color = AppColors.textSecondary()))
                    ) {
                        append(stringResource(id = R.string.liked_by))
                    }
                    // The separating space is appended outside both spans, so it carries no span
                    // style.
                    append(" ")
                    withStyle(
                        style = SpanStyle(
                            fontStyle = AppTextStyles.caption(MaterialTheme.typography).fontStyle,
                            fontSize = AppTextStyles.caption(MaterialTheme.typography).fontSize
                        ).merge(SpanStyle(color = AppColors.textPrimary()))
                    ) {
                        append(stringResource(id = R.string.liked_by_count, likedByInfo?.count() ?: 0))
                    }
                }
                Text(
                    text = text,
                    modifier = modifier
                        .clickable { onClick() },
                )
            }
        }
    }
}
