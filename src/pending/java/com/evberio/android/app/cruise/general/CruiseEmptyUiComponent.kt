/*
 * Draws an empty state as a column that fills the width with 32dp side margins: an untinted icon,
 * a centered message and a button. The caller passes the icon and message as resource ids. The
 * button label is the same string resource every time, and a click goes straight to
 * onCheckWhosAroundClicked.
 */
package com.evberio.android.app.cruise.general

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.buttons.SecondaryButton

@Composable
fun CruiseEmptyUiComponent(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    @StringRes description: Int,
    onCheckWhosAroundClicked: () -> Unit,
) {
    // The caller's modifier is applied first, and full width and horizontal padding are added on
    // top of it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Color.Unspecified keeps the drawable's own colours instead of tinting it.
        Icon(
            painter = painterResource(id = icon),
            contentDescription = "Empty state icon",
            tint = Color.Unspecified,
        )
        Text(
            modifier = Modifier.padding(top = 16.dp),
            text = stringResource(description),
            color = AppColors.primaryColor,
            style = AppTypography.emptyStateText,
            textAlign = TextAlign.Center,
        )
        // The 32dp top padding puts twice as much space above the button as the 16dp between the
        // icon and the message.
        SecondaryButton(
            modifier = Modifier.padding(top = 32.dp),
            onClick = onCheckWhosAroundClicked,
            text = stringResource(R.string.cruise_webview_retry),
        )
    }
}
