/*
 * Draws one section header for the contacts list: the string resource's text in upper case on a
 * single silver caption line, with a thin divider underneath, across the full width with side
 * padding.
 */
package com.evberio.android.app.contacts.ui.contacts_list

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import app.radar.compose.ThemeColors
import app.radar.compose.captionMediumTextStyle

@Composable
fun ContactListHeaderItem(@StringRes stringResId: Int) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 10.dp,
                end = 10.dp,
                bottom = 4.dp
            )
    ) {
        Text(
            text = stringResource(stringResId).uppercase(),
            modifier = Modifier.padding(
                top = 10.dp,
                bottom = 4.dp,
            ),
            color = ThemeColors.colorSilver,
            maxLines = 1,
            style = captionMediumTextStyle,
        )
        Divider(thickness = 1.dp, color = Color(0x1AFFFFFF))
    }
}
