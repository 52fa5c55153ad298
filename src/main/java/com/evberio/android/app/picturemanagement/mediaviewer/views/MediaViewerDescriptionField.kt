/*
 * Shows an optional media caption clamped to two lines, with a button that expands or collapses it
 * when the text is longer. The caption state controls whether anything is shown, with fade and
 * vertical size animations. The text's layout callback decides whether the button appears, and the
 * button flips the expanded flag that sets maxLines. Both flags are kept across recreation with
 * rememberSaveable.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import app.radar.compose.captionStyle
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton

@Composable
fun MediaViewerDescriptionField(modifier: Modifier = Modifier, caption: State<String?>) {
    // This state has no key, so a new caption keeps the current expanded or collapsed state.
    var expanded by rememberSaveable { mutableStateOf(false) }
    // This flag is written only from the layout callback, so it is updated after each text layout
    // and then triggers recomposition.
    var needsShowMoreButton by rememberSaveable { mutableStateOf(false) }

    // A null or empty caption hides the whole column, including the button.
    AnimatedVisibility(
        !caption.value.isNullOrEmpty(),
        enter = fadeIn() + expandVertically(),
        exit = fadeOut() + shrinkVertically()
    ) {
        Column(modifier = modifier) {
            // When expanded, maxLines is unlimited, so neither overflow flag is set. The lineCount
            // check keeps the button visible, so the user can still collapse the text. For
            // example, an expanded five-line caption gives lineCount 5, so the button stays.
            Text(
                text = caption.value ?: "",
                modifier = Modifier
                    .padding(start = 16.dp, top = 18.dp, end = 16.dp)
                    .animateContentSize(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.captionStyle,
                overflow = TextOverflow.Ellipsis,
                // The toggle is only offered when the caption does not fit into the collapsed two lines
                onTextLayout = { textLayoutResult: TextLayoutResult ->
                    needsShowMoreButton =
                        textLayoutResult.didOverflowWidth || textLayoutResult.didOverflowHeight ||
                            textLayoutResult.lineCount > 2
                },
                maxLines = if (expanded) Int.MAX_VALUE else 2
            )

            if (needsShowMoreButton) {
                val buttonText = if (expanded) {
                    stringResource(R.string.show_less)
                } else {
                    stringResource(R.string.show_more)
                }

                // Toggling expanded changes maxLines, and animateContentSize animates the
                // resulting height change.
                DsTertiaryButton(
                    Modifier
                        .wrapContentWidth()
                        .padding(start = 4.dp),
                    { expanded = !expanded },
                    buttonText
                )
            }
        }
    }
}
