/*
 * Draws the tappable profile header of the more menu on a teal background: a 72 dp circular
 * picture beside a fixed label and the profile name, followed by a divider. The composable reads
 * profile.value, so it recomposes whenever the passed State changes. A null profile leaves the
 * picture null and the name blank.
 */
package app.more_menu.ui

import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.labelMediumTextStyle
import theme.colorSecondaryText
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import com.evberio.android.app.profile.data.model.ProfileDom
import androidx.compose.ui.draw.clip

@Composable
fun MyProfileItem(profile: State<ProfileDom?>, onProfileItemClick: () -> Unit) {
    // clickable is applied before background, so the whole column, divider included, is the tap
    // target.
    Column(
        modifier = Modifier
            .clickable {
                onProfileItemClick()
            }
            .background(ThemeColors.colorTeal)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Null while the profile is missing; the image view receives that null unchanged.
            val picture = profile.value?.previewPicture
            // The same 72 is passed as width and height, alongside the 72 dp size in the modifier.
            PictureGlideImageView(
                modifier = Modifier
                    .size(72.dp)
                    .clip(CircleShape),
                picture = picture,
                width = 72,
                height = 72
            )
            Column(modifier = Modifier.padding(start = 16.dp)) {
                Text(
                    text = "My profile",
                    color = ThemeColors.colorSilver,
                    style = bodyTextStyle
                )
                // orEmpty shows a blank line instead of failing while the profile or its name is
                // null.
                Text(
                    text = profile.value?.name.orEmpty(),
                    color = colorSecondaryText,
                    style = labelMediumTextStyle
                )
            }
        }
        // Sits inside the clickable column, with the same 16 dp side insets as the row above.
        HorizontalDivider(
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            thickness = 1.dp,
            color = ThemeColors.colorGlassMedium
        )
    }
}
