/*
 * Draws a horizontal loading row: a themed circular spinner followed by a caption read from string
 * resources, positioned by whatever modifier the caller supplies.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures.views

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

@Composable
fun LoadingIndicator(modifier: Modifier) {
    Row(
        modifier = modifier,
    ) {
        // The 8dp horizontal padding sits inside the 46dp size, so the ring only gets the 30dp of
        // width left over and keeps 8dp of space before the caption.
        CircularProgressIndicator(
            modifier =
                Modifier
                    .size(46.dp)
                    .padding(horizontal = 8.dp),
            color = AppColors.accent(),
            strokeWidth = 3.dp
        )
        // The Row sets no vertical alignment, so the caption hangs from the top edge and only this
        // 4dp padding lowers it.
        Text(
            text = stringResource(id = R.string.activity_picture_album_loading),
            modifier = Modifier.padding(top = 4.dp),
            color = AppColors.text(),
            textAlign = TextAlign.Center,
            style = AppTypography.body()
        )
    }
}
