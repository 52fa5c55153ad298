/*
 * Draws a horizontal row of 24dp social network icons, one per list entry. Tapping an icon passes
 * that entry to onClick. Reading the State inside the composable recomposes the row when the list
 * changes.
 */
package com.evberio.android.app.moreMenu.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.evberio.android.app.moreMenu.model.RomeoSocialNetwork

@Composable
fun MoreMenuSocialNetworksItem(
    socialNetworkItems: State<List<RomeoSocialNetwork>?>,
    onClick: (romeoSocialNetwork: RomeoSocialNetwork) -> Unit
) {
    Row(
        modifier = Modifier.padding(start = 16.dp, top = 40.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null list draws an empty row. Icons follow list order, and duplicate entries each get
        // their own icon.
        socialNetworkItems.value?.forEach { item ->
            Image(
                painter = painterResource(item.socialNetwork.icon),
                contentDescription = item.socialNetwork.name,
                modifier = Modifier
                    .size(24.dp)
                    .clickable { onClick(item) },
            )
            // Padding on an empty Spacer gives it 16dp of width, so a gap follows every icon,
            // including the last.
            Spacer(modifier = Modifier.padding(end = 16.dp))
        }
    }
}
