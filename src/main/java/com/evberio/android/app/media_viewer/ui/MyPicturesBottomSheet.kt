/*
 * Shows a modal bottom sheet for one of the user's pictures that switches between two views: a
 * list of actions with the picture's rating underneath, or a caption editor. A local visibility
 * flag chooses the view: the caption action switches to the editor, and the editor's reset button
 * switches back. The caption action, report action and rate action are each shown or hidden from
 * the picture's rating and the canReport, isReported and canRate flags. The rating row maps the
 * rating to an optional badge icon and an optional explanation text. The caption text is kept
 * locally while typing and reaches the caller only through onCaptionChange, on confirm or on the
 * keyboard action.
 */
package com.evberio.android.app.media_viewer.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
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
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.RatingPicture
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.core.ui.components.compose.views.edittext.DsInputField
import theme.ActionIconColor
import theme.ActionTextColor
import theme.ActionTextStyle
import theme.ActionsBackgroundColor
import theme.CounterTextStyle
import theme.MutedColor
import theme.RatingTextStyle
import theme.ScrimColor
import theme.SecondaryTextColor
import theme.SheetColor

/**
 * Bottom sheet for one of the user's own pictures: its actions, its rating and a caption editor.
 * @param bottomSheetState The state of the bottom sheet.
 * @param canReport Whether the report action is shown.
 * @param isReported Whether the report action is shown disabled.
 * @param canRate Whether the rate action is shown.
 * @param caption The current caption of the picture.
 * @param pictureRating The current rating of the picture.
 * @param showCaptionInput Initial state handed to the caption input field.
 * @param onDismiss Called when the bottom sheet is dismissed.
 * @param onRateClick Called when the rate action is selected.
 * @param onCaptionChange Called with the caption when it is confirmed.
 * @param onReportClick Called when the report action is selected.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyPicturesBottomSheet(
    bottomSheetState: SheetState,
    canReport: Boolean,
    isReported: Boolean = false,
    canRate: Boolean = true,
    caption: String?,
    pictureRating: RatingPicture,
    showCaptionInput: Boolean,
    onDismiss: () -> Unit = {},
    onRateClick: () -> Unit = {},
    onCaptionChange: (String) -> Unit = {},
    onReportClick: () -> Unit = {},
) {
    // The sheet calls onDismiss when the user dismisses it; whether it is shown is controlled by
    // the caller through bottomSheetState.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = bottomSheetState,
        scrimColor = ScrimColor,
        contentColor = SheetColor,
        containerColor = SheetColor,
    ) {
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // The flag is remembered inside the sheet content and starts false, so the sheet
            // always opens on the actions view; both the caption action and the editor's reset
            // button invert it.
            var isCaptionInputVisible by remember { mutableStateOf(false) }

            // The actions and the rating share the same condition, so they hide and show together,
            // always opposite to the caption editor below.
            AnimatedVisibility(isCaptionInputVisible.not()) {
                MyPicturesBottomSheetActions(
                    onCaptionClick = { isCaptionInputVisible = !isCaptionInputVisible },
                    onRateClick = onRateClick,
                    onReportClick = onReportClick,
                    isCaptionEmpty = caption.isNullOrEmpty(),
                    canReport = canReport,
                    isReported = isReported,
                    canRate = canRate,
                    pictureRating = pictureRating
                )
            }

            AnimatedVisibility(isCaptionInputVisible.not()) {
                MyPictureBottomSheetRating(pictureRating = pictureRating)
            }

            AnimatedVisibility(isCaptionInputVisible) {
                // showCaptionInput only seeds the editor's keyboard flag, while whether the editor
                // is visible at all depends only on the local flag above.
                AddCaptionField(
                    showField = showCaptionInput,
                    caption = caption,
                    onDone = { isCaptionInputVisible = !isCaptionInputVisible },
                    onChange = onCaptionChange
                )
            }
        }
    }
}

/**
 * A full-width 48dp row whose whole area is clickable, with the same text used both as the label
 * and as the icon's content description.
 */
@Composable
private fun MyPicturesBottomSheetAction(
    @DrawableRes iconRes: Int,
    @StringRes textRes: Int,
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
            modifier = Modifier
                .padding(
                    vertical = 12.dp,
                    horizontal = 16.dp
                ),
            painter = painterResource(id = iconRes),
            contentDescription = stringResource(id = textRes),
            tint = ActionIconColor
        )
        Text(
            stringResource(id = textRes),
            color = ActionTextColor,
            style = ActionTextStyle
        )
    }
}

/**
 * Builds the action list from top to bottom: caption, report, rate. Dividers are drawn only after
 * the caption and report actions, never after rate.
 */
@Composable
private fun MyPicturesBottomSheetActions(
    onCaptionClick: () -> Unit,
    onRateClick: () -> Unit,
    onReportClick: () -> Unit,
    isCaptionEmpty: Boolean,
    canReport: Boolean,
    isReported: Boolean,
    canRate: Boolean,
    pictureRating: RatingPicture,
) {
    Column(
        Modifier
            .background(
                ActionsBackgroundColor,
                shape = RoundedCornerShape(18.dp)
            )
            .wrapContentHeight(),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // no caption action for rejected pictures
        if (pictureRating != RatingPicture.REJECTED) {
            // The label depends on whether a caption exists: a null or empty caption gives the
            // first string, and any other caption gives the second.
            MyPicturesBottomSheetAction(
                iconRes = R.drawable.ic_star_filled_24,
                textRes = if (isCaptionEmpty) R.string.detail_picture_report_image_caption_text else R.string.detail_picture_report_image_caption_2,
                onClick = onCaptionClick
            )

            // The divider below the caption action depends only on canRate or canReport, not on
            // the rating checks that guard the report action.
            if (canRate || canReport) {
                Divider(
                    modifier = Modifier.fillMaxWidth(),
                    color = MutedColor
                )
            }
        }

        // the report action is hidden for rejected or queued pictures and disabled once reported
        if (canReport && pictureRating != RatingPicture.REJECTED && pictureRating != RatingPicture.QUEUED) {
            // An already reported picture keeps its row but as the disabled variant, so the action
            // stays visible without reacting to taps.
            if (isReported) {
                MyPicturesBottomSheetDisabledAction(
                    iconRes = R.drawable.ic_error_filled_24dp,
                    textRes = R.string.detail_picture_report_image,
                    onClick = {}
                )
            } else {
                MyPicturesBottomSheetAction(
                    iconRes = R.drawable.ic_error_filled_24dp,
                    textRes = R.string.detail_picture_report_image,
                    onClick = onReportClick
                )
            }

            Divider(
                modifier = Modifier.fillMaxWidth(),
                color = MutedColor
            )
        }

        // The rate action does not check the rating, so it shows for rejected and queued pictures
        // too whenever canRate is true.
        if (canRate) {
            MyPicturesBottomSheetAction(
                iconRes = R.drawable.ic_circle_comment,
                textRes = R.string.view_picture_action_rate,
                onClick = onRateClick
            )
        }
    }
}

/**
 * Same layout as the clickable action row, but without the clickable modifier and with muted icon
 * and text colors; the onClick parameter is never passed to the row.
 */
@Composable
private fun MyPicturesBottomSheetDisabledAction(
    @DrawableRes iconRes: Int,
    @StringRes textRes: Int,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .height(48.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            modifier = Modifier
                .padding(
                    vertical = 12.dp,
                    horizontal = 16.dp
                ),
            painter = painterResource(id = iconRes),
            contentDescription = stringResource(id = textRes),
            tint = MutedColor
        )
        Text(
            stringResource(id = textRes),
            color = MutedColor,
            style = ActionTextStyle
        )
    }
}

/**
 * Holds its own copy of the caption text and reports it upward only on confirm or the keyboard
 * action; the reset button just calls onDone.
 */
@Composable
private fun AddCaptionField(
    showField: Boolean,
    caption: String?,
    onDone: () -> Unit,
    onChange: (String) -> Unit
) {
    // The remember call has no key, so a later change to caption does not overwrite the typed text
    // while the field stays in composition. When AnimatedVisibility shows the editor again after
    // removing it, the text is read fresh from caption.
    var captionText by remember { mutableStateOf((caption ?: "")) }
    // Seeded from showField once, for the same keyless-remember reason; it is passed to the input
    // field as its keyboard flag.
    var isCaptionInputVisible by remember { mutableStateOf(showField) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .animateContentSize()

        // The counter shows the local text length against the same 150 limit given as
        // maxLength. For example, 42 typed characters show "42/150".
        val trailingContent: @Composable () -> Unit = {
            Text(
                text = "${captionText.length}/150",
                style = CounterTextStyle,
                color = SecondaryTextColor
            )
        }

        // Every edit only updates the local text, so the caller sees nothing until onChange is
        // called.
        val onValueChange: (String) -> Unit = { value -> captionText = value }

        // Does the same steps as the confirm button: it sets the keyboard flag and reports the
        // text, but does not call onDone, so the sheet stays on the editor view.
        val onDoneAction: () -> Unit = {
            isCaptionInputVisible = true
            onChange(captionText)
        }

        // The field's hint uses the same string the caption action shows when there is no caption.
        DsInputField(
            modifier = modifier,
            hintRes = R.string.detail_picture_report_image_caption_text,
            footer = trailingContent,
            maxLength = 150,
            singleLine = false,
            showError = false,
            onValueChanged = onValueChange,
            onImeAction = onDoneAction,
            shouldShowKeyboard = isCaptionInputVisible,
            text = caption
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp, bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Reset calls only onDone, which flips the parent flag back to the actions view
            // without passing the typed text to onChange.
            DsTertiaryButton(
                modifier = Modifier
                    .padding(start = 3.dp),
                onClick = onDone,
                title = stringResource(id = R.string.button_reset)
            )

            // Enabled when text has been typed or a caption was given. For example, caption null
            // with an empty field disables it, while caption "" with an empty field enables it,
            // because "" is not null.
            DsTertiaryButton(
                modifier = Modifier
                    .padding(end = 3.dp),
                onClick = {
                    isCaptionInputVisible = true
                    onChange(captionText)
                },
                title = stringResource(id = R.string.confirm_message),
                enabled = captionText.isNotEmpty() || caption != null
            )
        }
    }
}

/**
 * Draws the optional badge icon and the optional explanation text side by side; either can be
 * missing on its own.
 */
@Composable
private fun MyPictureBottomSheetRating(pictureRating: RatingPicture) {
    Box(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(vertical = 24.dp)
    ) {
        // No icon is drawn when the mapping returns null; the text below is handled separately, so
        // a rating can have text but no icon.
        ratingIconResource(pictureRating)?.let { drawableResourceId ->
            Icon(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .size(24.dp)
                    .align(Alignment.TopStart),
                painter = painterResource(id = drawableResourceId),
                contentDescription = "Picture rating icon",
                tint = Color.Gray,
            )
        }

        ratingTextResource(pictureRating)?.let { stringResourceId ->
            val text = stringResource(id = stringResourceId)
            // The 56dp start inset clears the icon's area: 16dp icon padding plus 24dp icon size
            // leaves 40dp, and the other 16dp is the gap before the text.
            Text(
                modifier = Modifier
                    .padding(
                        start = 56.dp,
                        end = 16.dp
                    )
                    .align(Alignment.TopStart),
                text = text,
                color = SecondaryTextColor,
                style = RatingTextStyle
            )
        }
    }
}

/**
 * Returns null for null and for any rating not listed. ILLEGAL is one such case, so an illegal
 * picture gets no badge, only its text.
 */
@DrawableRes
private fun ratingIconResource(picture: RatingPicture?): Int? {
    return when (picture) {
        RatingPicture.NEUTRAL -> R.drawable.ic_badge_green
        RatingPicture.EROTIC -> R.drawable.ic_badge_orange
        RatingPicture.HARDCORE -> R.drawable.ic_badge_red
        RatingPicture.REJECTED -> R.drawable.ic_badge_rejected
        RatingPicture.QUEUED -> R.drawable.ic_badge_queued
        else -> null
    }
}

@StringRes
private fun ratingTextResource(picture: RatingPicture?): Int? {
    // REJECTED and ILLEGAL share one explanation string; any other value, including null, returns
    // null, so no text is drawn.
    return when (picture) {
        RatingPicture.NEUTRAL -> R.string.explanation_cs_sfw_audience_safe
        RatingPicture.EROTIC -> R.string.explanation_cs_sfw_audience_erotic
        RatingPicture.HARDCORE -> R.string.explanation_cs_sfw_audience_xxx
        RatingPicture.REJECTED -> R.string.explanation_cs_sfw_audience_rejected
        RatingPicture.ILLEGAL -> R.string.explanation_cs_sfw_audience_rejected
        RatingPicture.QUEUED -> R.string.explanation_cs_sfw_audience_queued
        else -> null
    }
}
