/*
 * Draws a list section header: the caller's string resource, upper-cased, above a 1 dp divider, in
 * a full-width column with 10 dp side insets. Colours and text style come from the app's shared
 * theme objects.
 */
package com.evberio.android.app.messenger.contacts.ui

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppPalette
import com.evberio.android.app.compose.AppTypography
import java.util.Locale

@Composable
fun ContactListHeaderItem(@StringRes headerText: Int) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp, end = 10.dp, bottom = 4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = headerText).uppercase(Locale.ROOT),
            modifier = Modifier
                .padding(top = 10.dp, bottom = 4.dp),
            color = AppColors.listHeaderText,
            maxLines = 1,
            style = AppTypography.listHeaderText
        )
        // The divider spans the column inside the side padding, so it starts level with the text.
        Divider(
            thickness = 1.dp,
            color = AppPalette.divider
        )
    }
}
