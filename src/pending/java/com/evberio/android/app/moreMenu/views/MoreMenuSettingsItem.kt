/*
 * Draws one full-width clickable settings row with two groups: on the left an optional image icon
 * and a title from a string resource, and on the right a warning icon. The two groups are pushed
 * to opposite ends by SpaceBetween and centred vertically. The icon and the warning both appear
 * and disappear through AnimatedVisibility. The warning shows only while errorState holds true,
 * and it is read during composition, so a change to it redraws the row.
 */
package com.evberio.android.app.moreMenu.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

/**
 * If errorState is left null, errorState?.value == true evaluates to false, so the warning icon is
 * never shown.
 */
@Composable
fun MoreMenuSettingsItem(model: MoreMenuItem, onClick: () -> Unit, errorState: State<Boolean>? = null) {
    // clickable comes before padding, so the touch area covers the 24dp side and 16dp top and
    // bottom insets as well as the content. The background also fills that padded area.
    Row(
            modifier = Modifier
                    .clickable(onClick = { onClick() })
                    .fillMaxWidth()
                    .background(color = AppColors.background)
                    .padding(horizontal = 24.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
    ) {

        Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // The icon is shown only when iconRes is non-null. The !! below assumes that condition
            // holds whenever the image is composed.
            AnimatedVisibility(model.iconRes != null) {
                Image(
                        painter = painterResource(id = model.iconRes!!),
                        contentDescription = "Icon",
                        modifier = Modifier.size(24.dp))
            }
            // The 16dp start gap is added only when an icon exists. A row without an icon keeps
            // its title at the row's 24dp inset, and does not leave space for an empty icon.
            Text(
                    text = stringResource(model.titleRes),
                    modifier = Modifier.padding(start = if (model.iconRes != null) 16.dp else 0.dp),
                    color = AppColors.text,
                    style = AppTypography.title)
        }
        // The warning icon is 24dp, the same size as the left icon, so both ends of the row line
        // up at the same height.
        AnimatedVisibility(errorState?.value == true, content = {
            Icon(
                    imageVector = Icons.Filled.Warning,
                    contentDescription = "Error",
                    tint = AppColors.tintRed,
                    modifier = Modifier.size(24.dp)
            )
        })
    }
}
