/*
 * Renders the media viewer's like counter in two variants: one takes a plain count, and the other
 * reads an IntState so that recomposition follows its changes. When the count is positive, both
 * show a pluralized counter in azure body style that calls a click callback when tapped. At zero,
 * the count-based variant shows a non-clickable hint in mist label style, while the state-based
 * variant emits nothing.
 */
package com.evberio.android.app.media_viewer.ui

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.ui.Modifier
import com.evberio.android.app.R
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.labelTextStyle
import app.radar.compose.plainShadowStyle

@Composable
fun MediaViewerLikeText(modifier: Modifier = Modifier, likeCount: Int, onLikeClick: () -> Unit = {}) {
    when {
        // At zero there is no counter to open, so the hint gets no clickable modifier and
        // onLikeClick is never called from this branch.
        likeCount == 0 -> Text(
            modifier = modifier,
            text = stringResource(R.string.button_like_hint),
            color = ThemeColors.colorMist,
            style = labelTextStyle.merge(plainShadowStyle)
        )
        else -> Text(
            modifier = modifier
                .clickable { onLikeClick.invoke() },
            text = when {
                likeCount > 0 -> {
                    // The count is passed twice, once to choose the plural form and once as the
                    // format argument, so 1 can give a singular wording and 5 a plural one.
                    pluralStringResource(
                        R.plurals.like_counter,
                        likeCount,
                        likeCount
                    )
                }
                else -> ""
            },
            color = ThemeColors.colorAzure,
            style = bodyTextStyle.merge(plainShadowStyle)
        )
    }
}

@Composable
fun MediaViewerLikeText(
    modifier: Modifier = Modifier,
    pictureLikeUiState: IntState,
    onStateClick: () -> Unit = {}
) {
    when {
        // Reading intValue here subscribes this composable to the state, so a change from 0 to 3
        // makes the text appear on recomposition, and a change back to 0 removes it entirely.
        pictureLikeUiState.intValue != 0 -> Text(
            modifier = modifier
                .clickable { onStateClick.invoke() },
            text = when {
                pictureLikeUiState.intValue > 0 -> {
                    pluralStringResource(
                        R.plurals.like_counter,
                        (pictureLikeUiState.intValue),
                        pictureLikeUiState.intValue
                    )
                }
                else -> ""
            },
            color = ThemeColors.colorAzure,
            style = bodyTextStyle.merge(plainShadowStyle)
        )
    }
}
