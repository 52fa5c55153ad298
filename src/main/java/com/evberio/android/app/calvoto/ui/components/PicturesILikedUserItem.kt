/*
 * Renders one list row: a 36dp circular avatar followed by the username, and the whole row is
 * clickable. A tap first fires the caller's tracking callback. It then builds a minimal ProfileDom
 * from the three values passed in and hands it to Navigator2 to open the profile. The row keeps no
 * state of its own, and everything it shows comes from its parameters.
 */
package com.evberio.android.app.calvoto.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import com.evberio.android.app.profile.data.model.ProfileDom
import app.core.support.Navigator2
import androidx.compose.foundation.shape.CircleShape
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.shadowStyle

@Composable
fun PicturesILikedUserItem(
    username: String,
    picture: PictureDom,
    profileId: String,
    trackOnProfileClicked: () -> Unit
) {
    // Read during composition because the click lambda runs outside composable scope and cannot
    // read LocalContext itself.
    val context = LocalContext.current
    Row(
        Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clickable {
                // Tracking runs before navigation, so the event is already sent even if opening
                // the profile throws.
                trackOnProfileClicked.invoke()
                // Only the id, name and picture are at hand, so the profile passed to
                // navigation is built from those three fields.
                val profileDom = ProfileDom(
                    id = profileId,
                    name = username,
                    previewPicture = picture
                )
                Navigator2.openOwnOrOtherProfile(context, profileDom)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Shadow is applied before clip, so the circular shadow is drawn around the clipped image
        // instead of being cut away with it.
        PictureGlideImageView(
            modifier = Modifier
                .size(36.dp)
                .shadow(elevation = 8.dp, shape = CircleShape)
                .clip(CircleShape),
            picture = picture
        )

        Text(
            text = username,
            modifier = Modifier
                .padding(start = 8.dp),
            color = ThemeColors.colorWhite,
            style = bodyTextStyle.merge(shadowStyle),
            overflow = TextOverflow.Ellipsis
        )
    }
}
