/*
 * Shows a loading state as a horizontal row: an indeterminate spinner in the app's progress
 * colour, followed by the localized loading label. The caller places the row through the modifier.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.views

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
import com.evberio.android.app.compose.AppTextStyles

@Composable
internal fun LoadingIndicator(modifier: Modifier) {
    Row(
        modifier = modifier
    ) {
        // Padding is applied after size, so the box keeps its 46 dp outer size while the spinner
        // gets a drawing area 30 dp wide (46 minus 8 on each side).
        CircularProgressIndicator(
            modifier = Modifier
                .size(46.dp)
                .padding(horizontal = 8.dp),
            color = AppColors.progressColor(),
            strokeWidth = 3.dp
        )
        // The 4 dp top padding shifts the label down within the row, which sets no vertical
        // alignment of its own.
        Text(
            text = stringResource(R.string.global_loading),
            modifier = Modifier.padding(top = 4.dp),
            color = AppColors.textColor(),
            textAlign = TextAlign.Center,
            style = AppTextStyles.defaultTextStyle(),
        )
    }
}
