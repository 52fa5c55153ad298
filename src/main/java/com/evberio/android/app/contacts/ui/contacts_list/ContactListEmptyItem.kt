/*
 * Shows a fixed placeholder for an empty contact list: an illustration above a muted one-line
 * message. It takes no parameters and reads only resources and theme values.
 */
package com.evberio.android.app.contacts.ui.contacts_list

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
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
import app.radar.compose.ThemeColors
import app.radar.compose.labelTextStyle
import com.evberio.android.app.R

@Composable
fun ContactListEmptyItem() {
    // The column fills the space but stacks from the top with 136dp of padding, so the content
    // sits at a fixed offset rather than being centered vertically.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 136.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // A null contentDescription makes accessibility services treat the illustration as
        // decorative; the text below carries the meaning.
        Image(
            painter = painterResource(R.drawable.ill_noprofilesavailable),
            contentDescription = null,
            alignment = Alignment.Center
        )
        // A long translated message is cut off with an ellipsis instead of wrapping to a second
        // line.
        Text(
            text = stringResource(id = R.string.no_contacts_available),
            modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            color = ThemeColors.colorMist,
            style = labelTextStyle,
        )
    }
}
