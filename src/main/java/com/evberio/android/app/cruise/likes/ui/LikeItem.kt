/*
 * Renders one row of a likes list from a UserLikesUiModel, plus a skeleton placeholder with the
 * same outline for use while data loads. In LikeItem, the profile image and the text column are
 * separate tap targets: the image opens the liker's profile through Navigator2 and then calls
 * onProfileImageClicked, while the column calls navigateToLikeDetails. The isSeen flag picks one
 * of two style sets before any text is drawn, so unseen likes stand out. LoadingLikeItem draws
 * animated boxes sized like the real avatar, name line and thumbnail strip.
 */
package com.evberio.android.app.cruise.likes.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.core.support.Navigator2
import app.imageformat.DateFormatter
import app.radar.compose.ThemeColors
import app.radar.compose.captionMediumTextStyle
import app.radar.compose.captionTextStyle
import app.radar.compose.smallTextStyle
import app.radar.compose.titleTextStyle
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.ui.components.compose.utils.DsAnimationMode
import com.evberio.android.app.core.ui.components.compose.utils.dsLoadingAnimation
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import likes.UserLikesUiModel

/**
 * Takes both click handlers from the caller, and the caller decides where navigateToLikeDetails
 * leads.
 */
@Composable
fun LikeItem(
    userLikesUiModel: UserLikesUiModel,
    navigateToLikeDetails: () -> Unit,
    onProfileImageClicked: () -> Unit
) {

    // The context is needed for string resources, the relative date formatter and profile
    // navigation.
    val context = LocalContext.current

    Row(
        modifier = Modifier.fillMaxWidth()
    ) {
        Box(
            modifier = Modifier
                .padding(start = 8.dp)
                .wrapContentSize()
        ) {
            PictureGlideImageView(
                modifier = Modifier
                    .size(80.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .clickable {
                        // The profile opens before the callback runs.
                        Navigator2.openOwnOrOtherProfile(context, userLikesUiModel.profileDom)
                        onProfileImageClicked()
                    },
                picture = userLikesUiModel.profileDom.previewPicture
            )
            // The online badge is drawn on top of the 80dp picture inside the Box, 4dp in from its
            // top-left corner; a null status falls back to the OFFLINE icon.
            Image(
                painter = painterResource(
                    id = userLikesUiModel.profileDom.onlineStatus.let {
                        (it ?: OnlineStatus.OFFLINE).icon
                    },
                ),
                contentDescription = "Online Status",
                modifier = Modifier
                    .padding(start = 4.dp, top = 4.dp)
                    .size(16.dp)
            )
        }
        // These defaults style a seen like; the if block below replaces each of them only when the
        // like is unseen.
        var textAppearance = titleTextStyle
        var textColor: Color = ThemeColors.colorWhite
        var dateTextAppearance = captionTextStyle
        var dateTextColor: Color = ThemeColors.colorMist
        var additionalPicsTextColor: Color = ThemeColors.colorWhite
        // The cast types the variable as Modifier instead of the Modifier companion object's own
        // type, so it can later be assigned a chained modifier such as the badge background.
        var modifierForDateText = Modifier as Modifier

        // Unseen likes get a bold azure title, a white date on an azure pill, and azure text for
        // the extra-pictures hint.
        if (!userLikesUiModel.isSeen) {
            textAppearance = titleTextStyle.merge(TextStyle(fontWeight = FontWeight.Bold))
            textColor = ThemeColors.colorAzure
            modifierForDateText = Modifier
                .background(ThemeColors.colorAzure, RoundedCornerShape(9.dp))
                .padding(start = 5.dp, top = 1.dp, end = 5.dp, bottom = 1.dp)
            dateTextAppearance = captionMediumTextStyle
            dateTextColor = ThemeColors.colorWhite
            additionalPicsTextColor = ThemeColors.colorAzure
        }

        // The whole text column is clickable, so tapping the name, the date or the thumbnails all
        // lead to navigateToLikeDetails.
        Column(modifier = Modifier
            .padding(start = 8.dp)
            .clickable {
                navigateToLikeDetails.invoke()
            }) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The format resource receives only the profile name as its argument.
                val genderAgeLocation = context.getString(
                    R.string.like_item_user_gender_age_city,
                    userLikesUiModel.profileDom.name,
                )
                Text(
                    text = genderAgeLocation,
                    style = textAppearance,
                    color = textColor,
                )
                // When the like is unseen, modifierForDateText gives the date its rounded azure
                // background.
                Text(
                    text = DateFormatter.formatRelativeDay(context, userLikesUiModel.lastReactionDate),
                    modifier = modifierForDateText,
                    color = dateTextColor,
                    style = dateTextAppearance,
                )
            }
            Row(
                modifier = Modifier.padding(top = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Thumbnails for the first three pictures, a hint text for any further ones
                userLikesUiModel.likedPictures.forEachIndexed { i, picture ->
                    if (i == 3) {
                        // The hint is a fixed string and does not include the count. With five
                        // pictures, indices 0 to 2 show thumbnails, index 3 shows this text and
                        // index 4 draws nothing; with three or fewer pictures, no hint appears.
                        val additionalPicsText = context.getString(R.string.like_item_additional_pics)
                        Text(
                            text = additionalPicsText,
                            modifier = Modifier.padding(start = 4.dp),
                            color = additionalPicsTextColor,
                            style = smallTextStyle
                        )
                    } else if (i < 3) {
                        PictureGlideImageView(
                            modifier = Modifier
                                .size(40.dp)
                                .clip(RoundedCornerShape(4.dp)),
                            picture = picture
                        )
                        // A spacer follows each thumbnail, including the third, so the hint text
                        // sits 4dp from the spacer plus 4dp of its own padding, 8dp in total.
                        Spacer(
                            Modifier
                                .width(4.dp)
                        )
                    }
                }
            }
            // Because the divider is inside the column, it starts after the profile image rather
            // than spanning the full row.
            Divider(
                modifier = Modifier.padding(top = 14.dp, end = 8.dp),
                thickness = 1.dp,
                color = ThemeColors.colorGlassMedium
            )
        }
    }
}

/**
 * This skeleton has no parameters or click handling; it only repeats the geometry of LikeItem.
 */
@Composable
fun LoadingLikeItem() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(96.dp)
    ) {
        // Matches the 80dp profile image and its 8dp start padding.
        Box(
            modifier = Modifier
                .padding(start = 8.dp)
                .size(80.dp)
                .dsLoadingAnimation(DsAnimationMode.CRUISE_LIKES_USER_AVATAR)
        )
        Column(modifier = Modifier.padding(start = 8.dp)) {
            // The Rows have empty bodies and serve only as sized surfaces for the loading
            // animation.
            Row(
                modifier = Modifier
                    .size(width = 98.dp, height = 16.dp)
                    .dsLoadingAnimation(DsAnimationMode.CRUISE_LIKES_USER_NAME),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
            }
            // A width of 128dp equals three 40dp thumbnails plus two 4dp gaps.
            Row(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .size(width = 128.dp, height = 40.dp)
                    .dsLoadingAnimation(DsAnimationMode.CRUISE_LIKES_PICS)
            ) {
            }
            // Repeats LikeItem's divider so placeholder rows and loaded rows line up.
            Divider(
                modifier = Modifier.padding(top = 14.dp, end = 8.dp),
                thickness = 1.dp,
                color = ThemeColors.colorGlassMedium
            )
        }
    }
}
