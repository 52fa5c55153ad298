/*
 * Shows the profile header of the more menu: a 72dp round picture, a fixed "My profile" label with
 * the profile's name beneath it, and a divider under them. The whole column is one click target
 * that calls onProfileItemClick. The profile is read from a State during composition, so a new
 * value redraws the picture and the name.
 */
package com.evberio.android.app.moreMenu.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.profile.ProfileDom

@Composable
fun MyProfileItem(profile: State<ProfileDom>, onProfileItemClick: () -> Unit) {
    // clickable is applied to the outer column, so taps on the picture, the text and the divider
    // area all trigger the same callback.
    Column(
            modifier = Modifier
                    .clickable(onClick = { onProfileItemClick() })
                    .background(color = AppColors.background)
    ) {
        // The row has no bottom padding. The divider's own 16dp top padding supplies the gap below
        // the picture.
        Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                verticalAlignment = Alignment.CenterVertically
        ) {
            // The size modifier sets a 72dp box, and clipping to CircleShape makes the picture
            // round. The width and height values of 72 are passed to GlideImageView separately
            // from that modifier.
            GlideImageView(
                    modifier = Modifier.size(72.dp).clip(CircleShape),
                    source = profile.value?.picture,
                    width = 72,
                    height = 72)
            Column(
                    modifier = Modifier.padding(start = 16.dp)
            ) {
                Text(
                        text = "My profile",
                        modifier = Modifier,
                        color = AppColors.text,
                        style = AppTypography.title)
                // orEmpty turns a null name into empty text, so the label still composes rather
                // than failing.
                Text(
                        text = profile.value?.name.orEmpty(),
                        modifier = Modifier,
                        color = AppColors.secondaryText,
                        style = AppTypography.subtitle)
            }

        }
        // The divider is inset 16dp on each side to line up with the row content above it.
        Divider(
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                thickness = 1.dp,
                color = AppColors.divider
        )
    }
}
