package com.evberio.android.app.cruise.general

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
    // The 48dp square is the touch target, and clickable comes after size, so only that square
    // responds.
    Box(
        modifier = modifier
            .size(48.dp)
            .fillMaxHeight()
            .clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        // With 16dp start padding inside the 48dp box, the title gets only 32dp of width.
        Text(
            modifier = Modifier.padding(start = 16.dp),
            text = stringResource(id = title),
            color = AppColors.textColor,
            style = AppTypography.itemTitle
        )
    }
}
