/*
 * Shows a modal bottom sheet for one of the user's own pictures. The sheet offers an action list
 * (add or edit caption, set as profile picture, delete) and a rating row; choosing the caption
 * action swaps both for an inline caption editor. A local showEditCaption flag inside the sheet
 * drives that swap. The picture's RatingPicture value decides which actions appear and which
 * rating icon and label are drawn. Every user choice goes back to the caller through the callbacks
 * passed to MyPicturesBottomSheet, which also owns the SheetState.
 */
package com.evberio.android.app.mediaviewer.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.compose.views.edittext.DsInputField
import com.evberio.android.app.content.model.RatingPicture

/**
 * Caption editor with a 150-character input and Cancel/Save buttons. Both the keyboard Done action
 * and Save switch the field into its loading state and pass the current text up. Cancel only calls
 * onCancelClick.
 */
@Composable
private fun captionField(
    showCaptionLoading: Boolean,
    caption: String?,
    onCancelClick: () -> Unit,
    onDoneClicked: (caption: String) -> Unit
) {
    // remember has no keys, so the text is taken from caption only on first composition, with null
    // becoming an empty string. A later change to caption does not reset what the user has typed.
    var captionText by remember {
        mutableStateOf(caption ?: "")
    }

    // This is also seeded once from showCaptionLoading. Inside this function it is only ever set
    // to true, by either done path; nothing here sets it back to false.
    var isLoading by remember {
        mutableStateOf(showCaptionLoading)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // The label shows a live counter such as "12/150" for a 12-character text. The counter's
        // limit matches maxLength.
        DsInputField(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .animateContentSize(),
            hint = R.string.add_caption,
            label = {
                Text(
                    text = "${captionText.length}/150",
                    color = AppColors.secondaryTextColor(),
                    style = AppTypography.counterTextStyle()
                )
            },
            maxLength = 150,
            isError = false,
            isPassword = false,
            onValueChange = { captionText = it },
            onDoneClick = {
                isLoading = true
                onDoneClicked(captionText)
            },
            isLoading = isLoading,
            value = captionText,
            singleLine = true
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            DsTertiaryButton(
                modifier = Modifier.padding(start = 3.dp),
                onClick = onCancelClick,
                text = stringResource(R.string.cancel)
            )

            // Save is enabled when there is text, or when a caption already existed, so an
            // existing caption can be cleared. Example: with caption "Beach" cleared to "",
            // caption != null keeps Save enabled and "" is sent. With caption null and nothing
            // typed, Save is disabled. The keyboard Done path above calls onDoneClicked without
            // this condition.
            DsTertiaryButton(
                modifier = Modifier.padding(end = 3.dp),
                onClick = {
                    isLoading = true
                    onDoneClicked(captionText)
                },
                text = stringResource(R.string.save),
                enabled = captionText.isNotEmpty() || caption != null
            )
        }
    }
}

/**
 * Overlays an optional rating icon and an optional label in one Box, both aligned to TopStart. The
 * label's 56dp start padding is the icon's 16dp padding plus its 24dp width plus a 16dp gap, so
 * the text sits right of the icon. Each part is skipped when its mapping returns null.
 */
@Composable
private fun displayRating(picture: RatingPicture) {
    Box(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(vertical = 24.dp)
    ) {
        val ratingIcon = picture.ratingIconResId()
        if (ratingIcon != null) {
            Icon(
                painter = painterResource(id = ratingIcon),
                contentDescription = "Picture rating icon",
                modifier =
                    Modifier
                        .padding(start = 16.dp)
                        .size(24.dp)
                        .align(Alignment.TopStart),
                tint = Color.Gray
            )
        }
        val ratingDescription = picture.ratingStringResId()
        if (ratingDescription != null) {
            Text(
                text = stringResource(id = ratingDescription),
                modifier = Modifier.padding(start = 56.dp, end = 16.dp).align(Alignment.TopStart),
                color = AppColors.secondaryTextColor(),
                style = AppTypography.ratingTextStyle()
            )
        }
    }
}

/**
 * Maps a rating to its icon drawable. A null receiver, or any value not listed (ILLEGAL, for
 * instance), yields null, so no icon is drawn.
 */
private fun RatingPicture?.ratingIconResId(): Int? {
    return when (this) {
        RatingPicture.NEUTRAL -> R.drawable.ic_rating_neutral_24
        RatingPicture.EROTIC -> R.drawable.ic_content_heart_filled_24
        RatingPicture.HARDCORE -> R.drawable.ic_status_warning_24
        RatingPicture.REJECTED -> R.drawable.ic_content_reject_24
        RatingPicture.QUEUED -> R.drawable.ic_status_info_24
        else -> null
    }
}

/**
 * Maps a rating to its label string. ILLEGAL and REJECTED share the same label. A null receiver or
 * an unlisted value yields null and hides the text.
 */
private fun RatingPicture?.ratingStringResId(): Int? {
    return when (this) {
        RatingPicture.NEUTRAL -> R.string.pictureRating_0_label
        RatingPicture.EROTIC -> R.string.pictureRating_1_label
        RatingPicture.HARDCORE -> R.string.pictureRating_2_label
        RatingPicture.ILLEGAL -> R.string.pictureRating_9_label
        RatingPicture.REJECTED -> R.string.pictureRating_9_label
        RatingPicture.QUEUED -> R.string.pictureRating_5_label
        else -> null
    }
}

/**
 * Public entry point. The caller supplies the sheet state, the picture's caption and rating, and a
 * loading flag that is passed straight to the caption editor. Every callback defaults to a no-op.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyPicturesBottomSheet(
    bottomSheetState: SheetState,
    shouldShowSetProfilePicture: Boolean,
    isAlreadyProfilePicture: Boolean = false,
    canDeletePicture: Boolean = true,
    caption: String?,
    pictureRating: RatingPicture,
    showCaptionLoading: Boolean,
    onDismissRequest: () -> Unit = { },
    onDeletePictureClick: () -> Unit = { },
    onUpdateCaptionClick: (caption: String) -> Unit = { },
    onSetProfilePictureClick: () -> Unit = { }
) {
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = bottomSheetState,
        containerColor = AppColors.sheetColor(),
        contentColor = AppColors.sheetColor(),
        scrimColor = AppColors.scrimColor()
    ) {
        Column(
            modifier =
                Modifier
                    .wrapContentHeight()
                    .padding(horizontal = 16.dp),
            horizontalAlignment = CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The flag is remembered inside the sheet content, so it starts as false whenever that
            // content enters composition.
            var showEditCaption by remember {
                mutableStateOf(false)
            }

            // isAddCaption uses isNullOrBlank. A caption of only spaces therefore shows "Add
            // caption", while the editor still treats it as an existing caption because it is
            // non-null.
            AnimatedVisibility(visible = !showEditCaption) {
                displayActions(
                    onEditCaptionClick = { showEditCaption = !showEditCaption },
                    onDeletePictureClick = onDeletePictureClick,
                    onSetProfilePictureClick = onSetProfilePictureClick,
                    isAddCaption = caption.isNullOrBlank(),
                    shouldShowSetProfilePicture = shouldShowSetProfilePicture,
                    isAlreadyProfilePicture = isAlreadyProfilePicture,
                    canDeletePicture = canDeletePicture,
                    pictureRating = pictureRating
                )
            }
            // The rating row has its own AnimatedVisibility tied to the same flag, so it hides and
            // shows together with the action list while editing.
            AnimatedVisibility(visible = !showEditCaption) {
                displayRating(pictureRating)
            }
            // Cancel sets the flag back to false. Done only forwards the text to
            // onUpdateCaptionClick and leaves showEditCaption true, so the editor stays shown
            // after saving until the sheet leaves composition.
            AnimatedVisibility(visible = showEditCaption) {
                captionField(
                    showCaptionLoading = showCaptionLoading,
                    caption = caption,
                    onCancelClick = { showEditCaption = false },
                    onDoneClicked = { updatedCaption ->
                        onUpdateCaptionClick(updatedCaption)
                    }
                )
            }
        }
    }
}

/**
 * One tappable action row, 48dp tall, with the whole row clickable. The title resource serves as
 * both the visible text and the icon's content description.
 */
@Composable
private fun displayAction(
    image: Int,
    title: Int,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .height(48.dp)
            .fillMaxWidth()
            .clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            painter = painterResource(id = image),
            contentDescription = stringResource(id = title),
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp),
            tint = AppColors.actionIconColor()
        )
        Text(
            text = stringResource(id = title),
            color = AppColors.actionTextColor(),
            style = AppTypography.actionTextStyle()
        )
    }
}

/**
 * Builds the action card in a fixed order: caption, then set-profile-picture, then delete, with
 * dividers between them. Example: NEUTRAL, shouldShowSetProfilePicture true,
 * isAlreadyProfilePicture false and canDeletePicture true gives caption, divider, set profile,
 * divider, delete. REJECTED with canDeletePicture true gives only delete.
 */
@Composable
private fun displayActions(
    onEditCaptionClick: () -> Unit,
    onDeletePictureClick: () -> Unit,
    onSetProfilePictureClick: () -> Unit,
    isAddCaption: Boolean,
    shouldShowSetProfilePicture: Boolean,
    isAlreadyProfilePicture: Boolean,
    canDeletePicture: Boolean,
    pictureRating: RatingPicture
) {
    Column(
        modifier =
            Modifier
                .background(AppColors.actionsBackgroundColor(), RoundedCornerShape(18.dp))
                .wrapContentHeight()
    ) {
        // A rejected picture gets no caption action. Its divider is skipped too, since it sits
        // inside this branch.
        if (pictureRating != RatingPicture.REJECTED) {
            displayAction(
                image = R.drawable.ic_tag_24,
                title =
                    if (isAddCaption) {
                        R.string.add_caption
                    } else {
                        R.string.edit_caption
                    },
                onClick = onEditCaptionClick
            )
            // The divider is drawn only when at least one further action may follow, judged by the
            // two flags.
            if (canDeletePicture || shouldShowSetProfilePicture) {
                Divider(
                    modifier = Modifier.fillMaxWidth(),
                    color = AppColors.mutedColor()
                )
            }
        }
        // Besides the caller's flag, a rejected or queued picture never offers the profile-picture
        // action. The divider after it is drawn unconditionally within this branch.
        if (shouldShowSetProfilePicture && pictureRating != RatingPicture.REJECTED && pictureRating != RatingPicture.QUEUED) {
            // The current profile picture cannot be set again, so the action is shown disabled.
            if (isAlreadyProfilePicture) {
                displayDisabledAction(
                    image = R.drawable.ic_accounts_profile_round_24,
                    title = R.string.set_as_my_profilepicture, onClick = { }
                )
            } else {
                displayAction(
                    image = R.drawable.ic_accounts_profile_round_24,
                    title = R.string.set_as_my_profilepicture,
                    onClick = onSetProfilePictureClick
                )
            }
            Divider(
                modifier = Modifier.fillMaxWidth(),
                color = AppColors.mutedColor()
            )
        }

        // Delete is always the last row when present, so no divider follows it.
        if (canDeletePicture) {
            displayAction(
                image = R.drawable.ic_interface_trash_24,
                title = R.string.delete_picture,
                onClick = onDeletePictureClick
            )
        }
    }
}

/**
 * Same layout as displayAction, but without a clickable modifier, so taps on the row do nothing.
 * Both the icon and the text use the muted color.
 */
@Composable
private fun displayDisabledAction(image: Int, title: Int, onClick: () -> Unit) {
    Row(
        modifier =
            Modifier
                .height(48.dp)
                .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            painter = painterResource(id = image),
            contentDescription = stringResource(id = title),
            modifier =
                Modifier
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            tint = AppColors.mutedColor()
        )
        Text(
            text = stringResource(id = title),
            color = AppColors.mutedColor(),
            style = AppTypography.actionTextStyle()
        )
    }
}
