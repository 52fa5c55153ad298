/*
 * Draws one contact row for a Compose list: a 96dp avatar tile on the left and a text column on
 * the right. The avatar tile layers the picture, an online-status icon and a bottom strip of
 * badges and a label. A tap passes the contact's profile to onContactClicked. A long press sets a
 * remembered flag that swaps the name and note for action icons. Every callback receives
 * contact.profile, and the same active check (neither deleted nor deactivated) decides which
 * badges, icons and texts appear.
 */
package com.evberio.android.app.messenger.contacts.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.radar.model.RadarContactsItem
import com.evberio.android.app.radar.ui.viewholders.RadarViewHolderUtils

/**
 * Stateless apart from the long-press flag: the caller supplies the contact and five callbacks,
 * and each callback is invoked with contact.profile rather than with the list item itself.
 */
@Composable
fun ContactListItem(
    contact: RadarContactsItem,
    onContactClicked: (ProfileDom) -> Unit,
    onChatIconClicked: (ProfileDom) -> Unit,
    onFootprintClicked: (ProfileDom) -> Unit,
    onEditContactClicked: (ProfileDom) -> Unit,
    onDeleteContact: (ProfileDom) -> Unit
) {
    // Held with remember, so it survives recomposition but starts again at false when this row
    // leaves composition and comes back; within this function it is only ever set to true.
    var showLongPressOverlay by remember { mutableStateOf(false) }
    // Passed together with indication = null, so presses on the row draw no ripple or other visual
    // feedback.
    val interactionSource = remember { MutableInteractionSource() }

    // Because onDoubleClick is non-null, even though it does nothing, combinedClickable waits out
    // the double-tap timeout before delivering a single tap to onClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                interactionSource = interactionSource,
                indication = null, // Disable the default indication
                onLongClick = { showLongPressOverlay = true },
                onDoubleClick = { },
                onClick = { onContactClicked(contact.profile) }
            )
    ) {
        // Box stacks its children in order, so the status icon and the bottom badge strip are
        // painted over the avatar picture.
        Box(
            modifier = Modifier
                .size(96.dp)
                .padding(4.dp)
        ) {
            // Only the picture url is wrapped, as picture128 of a new PictureDom; when
            // profilePicture is null the url passed on is null as well.
            GlideImageView(
                modifier = Modifier.size(94.dp),
                picture = PictureDom(
                    picture128 = contact.profile.profilePicture?.url
                ),
                placeHolder = R.drawable.ic_placeholder_user_small
            )
            // A missing status counts as offline: a null onlineStatus falls back to OFFLINE and
            // getIcon then gives ic_status_offline. The default Box alignment puts it at the
            // top-start corner with 4dp insets.
            Image(
                painter = painterResource((contact.profile.onlineStatus ?: OnlineStatus.OFFLINE).getIcon()),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(R.dimen.icon_size))
                    .padding(start = 4.dp, top = 4.dp)
            )
            // Deleted and deactivated profiles get no badge strip, so only the picture and status
            // icon remain on the tile.
            if (!contact.profile.isDeleted && !contact.profile.isDeactivated) {
                // Pinned to the bottom of the tile; SpaceBetween spreads whichever of badge,
                // label, creator and crown are present across the 92dp width.
                Row(
                    modifier = Modifier
                        .wrapContentHeight()
                        .width(92.dp)
                        .align(Alignment.BottomCenter),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // getBadgeIcon yields a nullable drawable id; when it is null no image is
                    // emitted and the remaining items shift accordingly.
                    RadarViewHolderUtils.getBadgeIcon(contact)?.let {
                        Image(
                            painter = painterResource(it),
                            contentDescription = null,
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.icon_size))
                                .align(Alignment.Bottom)
                        )
                    }
                    // pictureLabel is a pair of string resource id and optional format argument. A
                    // null argument is passed as an empty string, and a null pair gives empty
                    // text. For example, a pair of some id and null renders stringResource(id,
                    // "").
                    Text(
                        text = contact.pictureLabel?.let { label ->
                            stringResource(
                                label.first,
                                label.second ?: ""
                            )
                        } ?: "",
                        color = AppColors.highlight(),
                        maxLines = 1,
                        style = AppTypography.title().copy(shadow = Shadow(
                            color = AppColors.shadow(),
                            offset = Offset(3f, 3f),
                            blurRadius = 3f
                        ))
                    )
                    // Creator and crown badges are independent flags, so both can show side by
                    // side.
                    if (contact.hasCreatorBadge) {
                        Image(
                            painter = painterResource(R.drawable.creator_badge),
                            contentDescription = null,
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.icon_size))
                                .align(Alignment.Bottom)
                                .padding(bottom = 4.dp)
                        )
                    }
                    if (contact.hasCrownBadge) {
                        Image(
                            painter = painterResource(R.drawable.crown_badge),
                            contentDescription = null,
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.icon_size))
                                .align(Alignment.Bottom)
                                .padding(bottom = 4.dp)
                        )
                    }
                }
            }
        }

        // weight(1f) gives this column all width left after the fixed 96dp tile.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp)) {
            // After a long press the action icons replace the name and status text
            if (showLongPressOverlay) {
                // The 92dp height keeps the overlay about as tall as the avatar tile, so the row
                // does not jump in height when the text is swapped out.
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .height(92.dp)
                        .fillMaxWidth()) {
                    // Active profiles get chat, footprint and edit actions; deleted or deactivated
                    // ones get only the delete icon.
                    if (!contact.profile.isDeleted && !contact.profile.isDeactivated) {
                        ContactListOverlayItem(
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(horizontal = 16.dp),
                            profile = contact.profile,
                            onChatIconClicked = onChatIconClicked,
                            onFootprintClicked = onFootprintClicked,
                            onEditContactClicked = onEditContactClicked
                        )
                    } else {
                        // size comes before clickable, so the tap target is the full icon_size box
                        // and the following padding only shrinks the drawn icon inside it.
                        Image(painter = painterResource(R.drawable.delete_icon),
                            contentDescription = null,
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.icon_size))
                                .align(Alignment.CenterVertically)
                                .clickable {
                                    onDeleteContact(contact.profile)
                                }
                                .padding(start = 16.dp, bottom = 4.dp),
                            colorFilter = ColorFilter.tint(AppColors.primary()))
                    }
                }
            } else {
                // wrapContentWidth keeps the name and its trailing icons together at the start
                // instead of spreading them.
                Row(modifier = Modifier.wrapContentWidth()) {
                    Text(
                        text = contact.profile.name ?: "",
                        modifier = Modifier.align(Alignment.CenterVertically),
                        color = AppColors.primary(),
                        maxLines = 1,
                        style = AppTypography.title()
                    )
                    if (!contact.profile.isDeleted && !contact.profile.isDeactivated) {
                        // The lady-mode and story icons sit inside the active check, so a deleted
                        // or deactivated profile shows only its name here.
                        if (contact.profile.isLadyMode) {
                            Image(
                                painter = painterResource(R.drawable.ladymode),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(dimensionResource(R.dimen.icon_size))
                                    .align(Alignment.CenterVertically)
                                    .padding(start = 4.dp)
                            )
                        }
                        if (contact.hasStory) {
                            Image(
                                painter = painterResource(id = R.drawable.storie_present_icon),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(dimensionResource(R.dimen.icon_size))
                                    .height(dimensionResource(R.dimen.icon_size))
                                    .align(Alignment.CenterVertically)
                                    .padding(start = 4.dp),
                                colorFilter = ColorFilter.tint(AppColors.highlight())
                            )
                        }
                    }
                }
                // Choice of secondary text: an active profile shows its contact note, or empty
                // text when contact or note is null. A deactivated profile shows R.string.add. A
                // deleted one shows R.string.pending_request. Deactivation is tested first, so a
                // profile both deleted and deactivated gets R.string.add.
                Text(
                    text = if (!contact.profile.isDeleted && !contact.profile.isDeactivated) {
                        contact.profile.contact?.note ?: ""
                    } else {
                        if (contact.profile.isDeactivated) {
                            stringResource(id = R.string.add)
                        } else {
                            stringResource(id = R.string.pending_request)
                        }
                    },
                    modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
                    color = AppColors.secondary(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                    style = AppTypography.caption()
                )
            }
        }
    }
}

/**
 * Emits three images straight into the caller's Row rather than its own layout. The caller's
 * modifier, carrying vertical centring and 16dp horizontal padding, is reused as the base for
 * every icon, so each icon gets that spacing.
 */
@Composable
private fun ContactListOverlayItem(
    modifier: Modifier,
    profile: ProfileDom,
    onChatIconClicked: (ProfileDom) -> Unit,
    onFootprintClicked: (ProfileDom) -> Unit,
    onEditContactClicked: (ProfileDom) -> Unit
) {
    // Chat, footprint and edit share one pattern: fixed icon size, tap area the full size box, 4dp
    // bottom padding inside it and a primary-colour tint.
    Image(
        painter = painterResource(id = R.drawable.chat_icon),
        contentDescription = null,
        modifier = modifier
            .size(dimensionResource(R.dimen.icon_size))
            .clickable {
                onChatIconClicked(profile)
            }
            .padding(bottom = 4.dp),
        colorFilter = ColorFilter.tint(AppColors.primary())
    )
    Image(
        painter = painterResource(id = R.drawable.footprint_icon),
        contentDescription = null,
        modifier = modifier
            .size(dimensionResource(R.dimen.icon_size))
            .clickable {
                onFootprintClicked(profile)
            }
            .padding(bottom = 4.dp),
        colorFilter = ColorFilter.tint(AppColors.primary())
    )
    Image(
        painter = painterResource(id = R.drawable.pencil_icon),
        contentDescription = null,
        modifier = modifier
            .size(dimensionResource(R.dimen.icon_size))
            .clickable {
                onEditContactClicked(profile)
            }
            .padding(bottom = 4.dp),
        colorFilter = ColorFilter.tint(AppColors.primary())
    )
}

/**
 * Used as an expression, this when must cover every OnlineStatus case, so a new status value is a
 * compile error here until it is given a drawable.
 */
private fun OnlineStatus.getIcon(): Int = when (this) {
    OnlineStatus.ONLINE -> R.drawable.ic_status_online
    OnlineStatus.DATE -> R.drawable.ic_status_date
    OnlineStatus.SEX -> R.drawable.ic_status_sex
    OnlineStatus.INVISIBLE -> R.drawable.ic_status_invisible
    OnlineStatus.OFFLINE -> R.drawable.ic_status_offline
}
