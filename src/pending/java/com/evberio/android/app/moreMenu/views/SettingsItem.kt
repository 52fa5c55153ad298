/*
 * Draws one settings entry as a full-width text button. The label comes from a string resource,
 * colors from AppColors and text style from AppTypography, and every tap is passed to the caller's
 * onClick.
 */
package com.evberio.android.app.moreMenu.views

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

@Composable
fun SettingsItem(
    @StringRes title: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    // RectangleShape gives square corners. The fixed 55dp height and the 4dp horizontal padding
    // are added after whatever modifier the caller passes in.
    TextButton(
        onClick = {
            onClick()
        },
        shape = RectangleShape,
        colors = ButtonDefaults.textButtonColors(
            containerColor = AppColors.background(),
            contentColor = AppColors.foreground()
        ),
        modifier = modifier
            .height(55.dp)
            .padding(
                horizontal = 4.dp
            )
    ) {
        // Filling the button's width keeps the label at the start edge, so it is not centred
        // inside the button.
        Text(
            stringResource(title),
            modifier = Modifier.fillMaxWidth(),
            style = AppTypography.buttonText()
        )
    }
}
