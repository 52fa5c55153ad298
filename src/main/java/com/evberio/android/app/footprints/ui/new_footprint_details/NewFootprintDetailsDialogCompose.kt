/*
 * Shows the dialog for a newly received footprint, built from the view model's footprint, profile,
 * loading and error LiveData. While loading is true it uses a loading MotionLayout scene from a
 * raw resource, otherwise the normal scene, and plays that scene's progress from 0 to 1 over 1200
 * ms whenever the scene changes. Children are placed by layoutId strings that must match the ids
 * in those scene files. The view-profile and send-message actions first call a tracking method on
 * the view model, then open ViewProfileActivity on a given tab, then dismiss.
 */
package com.evberio.android.app.footprints.ui.new_footprint_details

import android.content.Context
import android.content.Intent
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.constraintlayout.compose.ExperimentalMotionApi
import androidx.constraintlayout.compose.MotionLayout
import androidx.constraintlayout.compose.MotionScene
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureType
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsSecondaryButton
import com.evberio.android.app.core.ui.components.compose.views.glide.fallbackImageModel
import com.evberio.android.app.core.ui.components.compose.views.glide.imageModel
import com.evberio.android.app.core.ui.components.compose.views.glide.placeholderImageModel
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.ui.ViewProfileActivity
import theme.AccentColor
import theme.ActionTextColor
import theme.ActionTextStyle
import theme.BodyTextStyle
import theme.LinkTextStyle
import theme.TextColor
import theme.TitleTextStyle

private const val FOOTPRINT_IMAGE_SIZE = 225
private const val PROFILE_IMAGE_SIZE = 110
private const val BUTTON_HEIGHT = 40
/**
 * Passed as EXTRA_TAB_ID: 0 is sent by the send-message action, 1 by the view-profile button.
 */
private const val PROFILE_FIRST_TAB_ID = 0
private const val PROFILE_SECOND_TAB_ID = 1

/**
 * onDismiss is invoked during composition on every recomposition while error stays true, as well
 * as from the dialog's dismiss request and each action.
 */
@OptIn(ExperimentalMotionApi::class, ExperimentalGlideComposeApi::class)
@Composable
internal fun NewFootprintDetailsDialogCompose(
    viewModel: FootprintDetailsViewModel,
    onDismiss: () -> Unit
) {
    // livedata
    val footprintFlow by viewModel.footprint.observeAsState()
    val profileFlow by viewModel.profile.observeAsState()
    val isLoadingFlow by viewModel.loading.observeAsState()
    // The initial value of false makes this a non-null Boolean, so the check below needs no null
    // handling.
    val finishDialog by viewModel.error.observeAsState(initial = false)
    val context = LocalContext.current

    // A null loading value (nothing posted yet) counts as not loading, because it is compared with
    // true.
    val layout = if (isLoadingFlow == true) {
        R.raw.new_footprint_details_scene_loading
    } else {
        R.raw.new_footprint_details_scene
    }
    // Keyed on the chosen resource, so the raw scene file is read and decoded only when the scene
    // switches, not on every recomposition.
    val rawText = remember(layout) {
        context.resources.openRawResource(layout).readBytes().decodeToString()
    }
    // Keyed on the scene text, so progress returns to 0 as soon as the scene switches, before the
    // new animation starts.
    var progress by remember(rawText) { mutableFloatStateOf(0f) }

    // Restarting on a new layout cancels any running animation. With linear easing, progress is
    // about 0.5 at 600 ms and reaches 1 at 1200 ms.
    LaunchedEffect(layout) {
        animate(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = 1200,
                easing = LinearEasing
            ),
            block = { value, _ -> progress = value }
        )
    }

    // This runs inside composition, not in an effect, so it fires again on each recomposition
    // while the error flag is true.
    if (finishDialog) {
        onDismiss.invoke()
    }


    // Nothing is shown until a footprint arrives, even while the loading scene is selected.
    if (footprintFlow != null) {
        Dialog(onDismissRequest = onDismiss) {
            // The MotionScene is built again from the same text on each recomposition; only the
            // progress value changes between animation frames.
            MotionLayout(
                modifier = Modifier.fillMaxSize(),
                motionScene = MotionScene(rawText),
                progress = progress
            ) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .wrapContentSize()
                        .layoutId("progress"),
                    color = AccentColor
                )

                // The footprint picture URI is built from the footprint id with Int.MAX_VALUE for
                // both sizes. If toUri returns null, imageModel receives null.
                GlideImage(
                    modifier = Modifier
                        .size(FOOTPRINT_IMAGE_SIZE.dp)
                        .layoutId("image_view_footprint_received"),
                    model = imageModel(null, Int.MAX_VALUE, Int.MAX_VALUE, footprintFlow?.let { PictureType.Footprint(it.id).toUri(null, Int.MAX_VALUE, Int.MAX_VALUE)?.toString() }),
                    contentDescription = "footprint received icon"
                )

                val profileImageModifier = Modifier
                    .size(PROFILE_IMAGE_SIZE.dp)
                    .layoutId("image_view_profile_image")
                    .border(4.dp, AccentColor, CircleShape)
                    .clip(CircleShape)
                // Placeholder and fallback models are shown as local drawables
                val profileImageModel = when (val model = imageModel(profileFlow?.previewPicture, 72, 72, null)) {
                    placeholderImageModel -> R.drawable.ic_profile_placeholder
                    fallbackImageModel -> R.drawable.ic_profile_fallback
                    else -> model
                }
                GlideImage(
                    model = profileImageModel,
                    contentDescription = "Profile picture",
                    modifier = profileImageModifier
                )

                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .layoutId("text_view_profile_name"),
                    text = stringResource(id = R.string.new_footprint_dialog_title, profileFlow?.name ?: ""),
                    color = TextColor,
                    textAlign = TextAlign.Center,
                    style = TitleTextStyle
                )

                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .layoutId("text_view_footprint_description"),
                    text = footprintFlow?.title ?: "",
                    color = TextColor,
                    textAlign = TextAlign.Center,
                    style = BodyTextStyle
                )

                // Opens the profile on tab id 1, after recording the profile action.
                DsSecondaryButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .layoutId("button_view_profile"),
                    title = stringResource(id = R.string.new_footprint_dialog_button_view_profile),
                    onClick = {
                        viewModel.trackProfileAction()
                        context.startActivity(getProfileSecondTabIntent(context, profileFlow))
                        onDismiss()
                    }
                )

                // A clickable Text with a fixed height acts as a button here. It records the
                // footprint action and opens the profile on tab id 0.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(BUTTON_HEIGHT.dp)
                        .layoutId("button_send_message")
                        .clickable {
                            viewModel.trackFootprintAction()
                            context.startActivity(getProfileIntent(context, profileFlow))
                            onDismiss()
                        },
                    text = stringResource(id = R.string.new_footprint_dialog_button_send_message),
                    color = ActionTextColor,
                    textAlign = TextAlign.Center,
                    style = ActionTextStyle
                )


                // Only records the close and dismisses; no activity is started.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(BUTTON_HEIGHT.dp)
                        .layoutId("button_back_to_visits")
                        .clickable {
                            viewModel.trackDialogClosed()
                            onDismiss()
                        },
                    text = stringResource(id = R.string.footprints_dialog_button_back_to_visits),
                    color = TextColor,
                    textAlign = TextAlign.Center,
                    style = LinkTextStyle
                )
            }
        }
    }
}

/**
 * The profile may still be null here if it has not loaded. NEW_TASK is set because the activity is
 * started from a Context that may not be an Activity. CLEAR_TOP brings back an existing
 * ViewProfileActivity, closing the activities above it.
 */
private fun getProfileSecondTabIntent(context: Context, profileDom: ProfileDom?) =
    Intent(context, ViewProfileActivity::class.java)
        .putExtra("EXTRA_USER", profileDom)
        .putExtra("EXTRA_TAB_ID", PROFILE_SECOND_TAB_ID)
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

/**
 * Same as the builder above except for the tab id, which is 0 instead of 1.
 */
private fun getProfileIntent(context: Context, profileDom: ProfileDom?) =
    Intent(context, ViewProfileActivity::class.java)
        .putExtra("EXTRA_USER", profileDom)
        .putExtra("EXTRA_TAB_ID", PROFILE_FIRST_TAB_ID)
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
