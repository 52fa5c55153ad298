/*
 * Defines two composable lambdas at top level: a back-arrow icon and a "contact us" title text,
 * both colored through AppColors.
 */
package com.evberio.android.app.moreMenu.ui.support

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

/**
 * The icon is painted from the arrow_back drawable and tinted with AppColors.iconColor(), which is
 * read each time the lambda composes.
 */
val backIconComposable: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.arrow_back),
        contentDescription = "back button",
        tint = AppColors.iconColor()
    )
}

/**
 * The string resource is resolved during composition, so the title follows the current locale, and
 * its style is derived from the active MaterialTheme typography.
 */
val textComposable: @Composable () -> Unit = {
    Text(
        stringResource(id = R.string.contact_us),
        color = AppColors.textColor(),
        style = AppTypography.style(MaterialTheme.typography)
    )
}
