/*
 * Renders one row of a contacts list in Jetpack Compose: a picture tile with status badges on the
 * left, and a text column on the right. The public composable reads everything from a single
 * RadarContactsItem and its user profile. It passes that profile to whichever callback the user
 * triggers. A long press flips a remembered flag that swaps the headline row for a row of action
 * icons. Profiles that have a deletion date or are deactivated get reduced badges, a delete action
 * instead of the menu, and an unavailability message instead of the note. A private extension maps
 * each online status to its badge drawable.
 */
package com.evberio.android.app.contacts.ui.contacts_list

import androidx.annotation.DrawableRes
import androidx.compose.foundation.ExperimentalFoundationApi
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
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import com.evberio.android.app.talvotia.core.data.model.RadarContactsItem
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.authenticity.ui.UserVerificationState
import radar.ui.RadarViewBinder
import theme.TextsStyles
import app.radar.compose.ThemeColors
import app.radar.compose.labelTextStyle

/**
 * Every callback receives contact.user, never the list item itself, so callers get only the
 * profile.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ContactListItem(
    contact: RadarContactsItem,
    onContactClicked: (ProfileDom) -> Unit,
    onChatIconClicked: (ProfileDom) -> Unit,
    onFootprintClicked: (ProfileDom) -> Unit,
    onEditContactClicked: (ProfileDom) -> Unit,
    onDeleteContact: (ProfileDom) -> Unit
) {
    // Local per-row UI state kept across recompositions; a long press on the row sets it to true,
    // which switches the right column into action mode.
    var isExpanded by remember { mutableStateOf(false) }
    // Remembered so the same interaction source survives recomposition; together with indication =
    // null, the row shows no ripple on press.
    val interactionSource = remember { MutableInteractionSource() }
    // Because a double-click handler is supplied, even as a no-op, combinedClickable waits out the
    // double-tap timeout before firing onClick, and a double tap triggers nothing.
    Row(
        Modifier
            .fillMaxWidth()
            .combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onLongClick = { isExpanded = true },
                onDoubleClick = { /* noop */ },
                onClick = { onContactClicked(contact.user) },
            ),
    ) {
        // Box stacks its children in order, so the status icon and the bottom badge row are drawn
        // on top of the picture.
        Box(
            modifier = Modifier
                .size(96.dp)
                .padding(4.dp),
        ) {
            // The drawable in placeholderResId is passed alongside the preview picture for
            // PictureGlideImageView to use.
            PictureGlideImageView(
                modifier = Modifier.size(94.dp),
                picture = contact.user.previewPicture,
                placeholderResId = R.drawable.placeholder,
            )

            // A null online status is shown with the offline icon. The icon sits at the Box's
            // default top-start corner over the picture.
            Image(
                painter = painterResource(id = (contact.user.onlineStatus ?: OnlineStatus.OFFLINE).getStatusIcon()),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(R.dimen.contact_list_icon_size))
                    .padding(start = 4.dp, top = 4.dp),
            )

            // This same guard, no deletion date and not deactivated, recurs for the menu and the
            // verified and linked icons, so unavailable profiles show none of them.
            if (!contact.user.hasDeletionDate() && !contact.user.isDeactivated) {
                Row (
                    Modifier
                        .wrapContentHeight()
                        .width(92.dp)
                        .align(Alignment.BottomCenter),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // A null resource from the binder means no location icon is drawn. The
                    // returned value needs toInt() because painterResource takes an Int id.
                    RadarViewBinder.getLocationIconRes(contact)?.let { res ->
                        Image(
                            painter = painterResource(id = res.toInt()),
                            contentDescription = null,
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.contact_list_icon_size))
                                .align(Alignment.Bottom),
                        )
                    }
                    // locationPair carries a string resource id (first) and a format argument
                    // (second). -1 stands for no pair.
                    val statusLabelResId = contact.locationPair?.first ?: -1
                    val statusLabelTime = contact.locationPair?.second ?: ""
                    // Example: a null locationPair gives resId -1 and an empty label, so no
                    // resource lookup happens. Otherwise the time string fills the resource's
                    // format placeholder.
                    val statusLabel = if (statusLabelResId != -1) stringResource(statusLabelResId, statusLabelTime) else ""
                    Text(
                        text = statusLabel,
                        style = labelTextStyle.copy(
                            shadow = Shadow(ThemeColors.colorBlack, Offset(3f, 3f), 3f)
                        ),
                        color = ThemeColors.colorSilver,
                        maxLines = 1,
                    )

                    // The contact and message icons each appear independently, so a row can show
                    // zero, one or both after the label.
                    if (contact.isContact) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_list_contact),
                            contentDescription = null,
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.contact_list_icon_size))
                                .align(Alignment.Bottom)
                                .padding(bottom = 4.dp),
                        )
                    }
                    if (contact.hasMessages) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_list_message),
                            contentDescription = null,
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.contact_list_icon_size))
                                .align(Alignment.Bottom)
                                .padding(bottom = 4.dp),
                        )
                    }
                }
            }
        }

        // weight(1f) gives this column all width left after the fixed 96dp picture tile.
        Column (
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp),
        ) {
            // Only the top row switches with isExpanded. The note or unavailability Text further
            // down sits outside the if/else and is shown in both states.
            if (isExpanded)
                Row (
                    Modifier
                        .height(height = 92.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Active profiles get the three-icon menu (chat, footprints, edit).
                    // Unavailable ones get only a delete icon, which calls onDeleteContact.
                    if (!contact.user.hasDeletionDate() && !contact.user.isDeactivated) {
                        // mimic menu
                        ContactListOverlayItem(
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(horizontal = 16.dp),
                            profile = contact.user,
                            onChatIconClicked = onChatIconClicked,
                            onFootprintClicked = onFootprintClicked,
                            onEditContactClicked = onEditContactClicked,
                        )

                    } else {
                        // match also delete icon in overlay with same position
                        Image(
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.contact_list_icon_size))
                                .align(Alignment.CenterVertically)
                                .clickable(
                                    onClick = { onDeleteContact(contact.user) }
                                )
                                .padding(start = 16.dp, bottom = 4.dp),
                            painter = painterResource(id = R.drawable.ic_delete_colored),
                            contentDescription = null,
                            colorFilter = ColorFilter.tint(ThemeColors.colorAzure),
                        )
                    }
                }
            else
            Row (
                modifier = Modifier
                    .wrapContentWidth(),
            ) {
                // A null headline shows as empty text so the row keeps its layout.
                Text(
                    text = contact.user.headline ?: "",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = ThemeColors.colorAzure,
                    maxLines = 1,
                    style = labelTextStyle,
                )

                if (!contact.user.hasDeletionDate() && !contact.user.isDeactivated) {
                    // verificationState can be null through the safe call. Null matches neither
                    // type inside let, so the badge is shown only for the verified and fully
                    // verified states.
                    if (contact.user.verificationInfo?.verificationState.let { it is UserVerificationState.UserVerified || it is UserVerificationState.UserFullyVerified }) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_verified),
                            contentDescription = null,
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.contact_list_icon_size))
                                .align(Alignment.CenterVertically)
                                .padding(start = 4.dp),
                        )
                    }
                    // isLinked adds a silver-tinted linked icon after the headline, and possibly
                    // after the verified badge.
                    if (contact.isLinked) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_linked),
                            contentDescription = null,
                            colorFilter = ColorFilter.tint(ThemeColors.colorSilver),
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.contact_list_icon_size))
                                .height(dimensionResource(R.dimen.contact_list_icon_size))
                                .align(Alignment.CenterVertically)
                                .padding(start = 4.dp),
                        )
                    }
                }
            }
            // Capped at three lines with an ellipsis, so long notes cannot grow the row unbounded.
            Text(
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 4.dp),
                text = when {
                    // Deactivation is checked first, so a profile that is both deactivated and has
                    // a deletion date shows the banned message. A profile with only a deletion
                    // date shows the deleted message. Otherwise the contact note, or empty text,
                    // is shown.
                    contact.user.hasDeletionDate() || contact.user.isDeactivated ->
                        stringResource(
                        if (contact.user.isDeactivated) R.string.contact_context_unavailable_banned
                        else R.string.contact_context_unavailable_deleted)

                    else -> contact.user.contactInfo?.note ?: ""
                },
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                color = ThemeColors.colorMist,
                style = TextsStyles.labelSmallStyle,
            )
        }
    }
}

/**
 * Emits three Images directly into the caller's Row, so that Row's SpaceBetween arrangement
 * spreads them across the width. The same modifier, with its alignment and 16dp horizontal
 * padding, is reused on each icon.
 */
@Composable
private fun ContactListOverlayItem(
    modifier: Modifier,
    profile: ProfileDom,
    onChatIconClicked: (ProfileDom) -> Unit,
    onFootprintClicked: (ProfileDom) -> Unit,
    onEditContactClicked: (ProfileDom) -> Unit,
) {
    // clickable is applied before padding, so each icon's whole sized box, padding included, is
    // the tap target.
    Image(
        modifier = modifier
            .size(dimensionResource(R.dimen.contact_list_icon_size))
            .clickable(onClick = { onChatIconClicked(profile) })
            .padding(bottom = 4.dp),
        painter = painterResource(id = R.drawable.ic_message),
        contentDescription = null,
        colorFilter = ColorFilter.tint(ThemeColors.colorAzure),
    )
    Image(
        modifier = modifier
            .size(dimensionResource(R.dimen.contact_list_icon_size))
            .clickable(onClick = { onFootprintClicked(profile) })
            .padding(bottom = 4.dp),
        painter = painterResource(id = R.drawable.ic_group_footprints),
        contentDescription = null,
        colorFilter = ColorFilter.tint(ThemeColors.colorAzure),
    )
    Image(
        modifier = modifier
            .size(dimensionResource(R.dimen.contact_list_icon_size))
            .clickable(onClick = { onEditContactClicked(profile) })
            .padding(bottom = 4.dp),
        painter = painterResource(id = R.drawable.ic_edit_profile),
        contentDescription = null,
        colorFilter = ColorFilter.tint(ThemeColors.colorAzure),
    )
}

/**
 * The when below is used as an expression over the enum, so adding an OnlineStatus constant breaks
 * compilation until it is mapped to an icon here.
 */
@DrawableRes
private fun OnlineStatus.getStatusIcon(): Int {
    // Each status maps to exactly one drawable. INVISIBLE uses the incognito icon rather than the
    // offline one.
    return when(this) {
        OnlineStatus.ONLINE -> R.drawable.ic_status_online
        OnlineStatus.DATE -> R.drawable.ic_status_date
        OnlineStatus.SEX -> R.drawable.ic_status_sex
        OnlineStatus.INVISIBLE -> R.drawable.ic_status_incognito
        OnlineStatus.OFFLINE -> R.drawable.ic_status_offline
    }
}
