package com.evberio.android.app.cruise.general

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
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
fun CruiseSecondaryActionItem(
    modifier: Modifier = Modifier,
    @StringRes title: Int,
    onClick: () -> Unit,
) {
    // The item is 48dp high and as wide as its title, and clickable comes after the size, so the
    // whole item responds.
    Box(
        modifier = modifier
            .height(48.dp)
            .fillMaxHeight()
            .clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        // The title sits with 16dp start padding inside the box.
        Text(
            modifier = Modifier.padding(start = 16.dp),
            text = stringResource(id = title),
            color = AppColors.textColor,
            style = AppTypography.itemTitle
        )
    }
}
