/*
 * A text label that is clickable, coloured with the app's text-button colour and styled by default
 * with the text-button style.
 */
package com.evberio.android.app.compose.views.buttons

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTextStyles

@Composable
fun DsTextButton(
    modifier: Modifier = Modifier,
    text: String,
    textStyle: TextStyle = AppTextStyles.textButtonStyle(),
    onClick: () -> Unit = {},
) {
    // Passing an explicit color means it takes precedence over any colour set in textStyle.
    Text(
        text = text,
        modifier = modifier.clickable(onClick = onClick),
        color = AppColors.textButtonColor(),
        style = textStyle,
    )
}
