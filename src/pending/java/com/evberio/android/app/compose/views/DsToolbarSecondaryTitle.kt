/*
 * Renders a right-hand toolbar label that suits DsToolbar's secondaryAction slot. The resource
 * string is centered in a Box with 16dp end padding, and tapping the text calls onButtonClicked,
 * which does nothing by default.
 */
package com.evberio.android.app.compose.views

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

@Composable
fun DsToolbarSecondaryTitle(
    @StringRes title: Int,
    onButtonClicked: (() -> Unit) = {},
) {
    Box(
        modifier = Modifier.padding(end = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The clickable modifier is on the Text rather than the Box, so the 16dp padding lies
        // outside the tap area.
        Text(
            text = stringResource(id = title),
            modifier = Modifier.clickable { onButtonClicked() },
            color = AppColors.toolbarSubtitleColor(),
            style = AppTypography.toolbarTitleStyle()
        )
    }
}
