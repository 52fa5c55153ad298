/*
 * Draws a placeholder: an icon with one line of text beneath it, centred horizontally in a column
 * that fills the space it is given. It takes no parameters, reads its image, string, colour and
 * text style from app resources, and holds no state.
 */
package com.evberio.android.app.messenger.contacts.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

@Composable
fun ContactListEmptyItem() {
    // Fills all available space but starts 136 dp from the top, so the content sits high on the
    // screen instead of centred vertically.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 136.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_empty_messages_list),
            contentDescription = null,
            alignment = Alignment.Center
        )
        Text(
            text = stringResource(id = R.string.messenger_empty_contact),
            modifier = Modifier
                .padding(top = 8.dp, bottom = 4.dp),
            color = AppColors.emptyListText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTypography.emptyListText
        )
    }
}
