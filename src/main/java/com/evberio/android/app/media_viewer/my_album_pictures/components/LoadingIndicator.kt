/*
 * Shows a white spinner followed by the loading-pictures label in one row. The caller's modifier
 * places the row, and the children use fixed sizes of their own. It holds no state and shows no
 * progress value, so it spins until the caller stops composing it.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import androidx.compose.material3.MaterialTheme
import app.radar.compose.ThemeColors.colorSilver
import app.radar.compose.ThemeColors.colorWhite
import app.radar.compose.labelStyle

@Composable
fun LoadingIndicator(
    modifier: Modifier
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {

        // The padding comes after the 46 dp size, so it shrinks the inside of that box and leaves
        // the indicator 30 dp of width.
        CircularProgressIndicator(
            modifier = Modifier
                .size(46.dp)
                .padding(horizontal = 8.dp),
            color = colorWhite,
            strokeWidth = 3.dp
        )

        Text(
            text = stringResource(R.string.pr_003_loading_pictures),
            modifier = Modifier.padding(top = 4.dp),
            color = colorSilver,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelStyle
        )
    }
}
