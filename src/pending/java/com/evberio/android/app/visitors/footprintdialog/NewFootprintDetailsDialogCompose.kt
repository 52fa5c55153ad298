/*
 * Shows a dialog for a received footprint, fed by LiveData on the view model: footprint details,
 * the viewer's profile, a make-visible flag and a dismiss flag. The make-visible flag picks one of
 * two raw motion-scene resources. Each time that choice changes, the scene text is read again and
 * a progress value is animated from 0 to 1 over 1200 ms. Nothing is drawn until the footprint has
 * emitted. Each action tells the view model first, may start ViewProfileActivity with the profile
 * and a tab index, and then calls onDismiss.
 */
package com.evberio.android.app.visitors.footprintdialog

import q.g_2

import android.content.Context
import android.content.Intent

import androidx.compose.animation.core.A_2
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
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
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTextStyles
import com.evberio.android.app.compose.views.buttons.SecondaryButton
import com.evberio.android.app.compose.views.glide.createImageModel
import com.evberio.android.app.compose.views.glide.missingImageModel
import com.evberio.android.app.compose.views.glide.unavailableImageModel
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.profile.viewprofile.ViewProfileActivity

@OptIn(ExperimentalMotionApi::class, ExperimentalGlideComposeApi::class)
@Composable
fun NewFootprintDetailsDialogCompose(
    viewModel: NewFootprintDetailsViewModel,
    onDismiss: () -> Unit,
) {
    // Without an initial value these states are null until their LiveData emits, and a null
    // footprint keeps the whole dialog hidden.
    val footprint by viewModel.footprintDetails.observeAsState()
    val profile by viewModel.footprintUserDataWithProfile.observeAsState()
    val showMakeVisibleButton by viewModel.showMakeVisibleButton.observeAsState()
    // Starts as false so the dismiss check below cannot fire before the first emission.
    val dismiss by viewModel.dismissMutableLiveData.observeAsState(false)
    val context = LocalContext.current

    // A null flag counts as false, so the hide-button scene is used until the flag first emits
    // true.
    val motionSceneId = if (showMakeVisibleButton == true) {
        R.raw.motion_scene_footprint_received_show_visibility_bottom_btn
    } else {
        R.raw.motion_scene_footprint_received_hide_visibility_bottom_btn
    }

    // Keyed on the resource id, so the raw file is read and decoded only when the scene choice
    // changes, not on every recomposition.
    val motionSceneContent = remember(key1 = motionSceneId) { context.resources.openRawResource(motionSceneId).readBytes().decodeToString() }
    // Keyed on the scene text, so a scene switch resets progress to 0 before the restarted
    // animation writes to it.
    var progress by remember(motionSceneContent) { mutableFloatStateOf(0f) }

    // The effect restarts whenever motionSceneId changes and cancels the previous run. For
    // example, if the flag turns true 600 ms in, progress starts again at 0 and runs the full 1200
    // ms on the new scene.
    LaunchedEffect(key1 = motionSceneId) {
        // Every frame's value goes into progress, which recomposes MotionLayout at that point of
        // the transition.
        animate(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = tween(durationMillis = 1200, easing = A_2.e()),
            block = { value, _ ->
                progress = value
            }
        )
    }

    // This runs directly in composition rather than in an effect, so onDismiss is called again on
    // each recomposition while the flag stays true.
    if (dismiss == true) {
        onDismiss()
    }

    if (footprint != null) {
        // Back press or an outside tap dismisses without calling any view model callback.
        Dialog(
            onDismissRequest = onDismiss,
        ) {
            // Each child below is placed by its layoutId, and these ids must match the ids used in
            // the chosen motion-scene text.
            MotionLayout(
                motionScene = MotionScene(content = motionSceneContent),
                progress = progress,
                modifier = Modifier.fillMaxSize(),
            ) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .wrapContentSize()
                        .layoutId("progress"),
                    color = AppColors.accentColor(),
                )
                // Only the footprint icon is supplied, with Int.MAX_VALUE for both size arguments.
                GlideImage(
                    model = createImageModel(null, Int.MAX_VALUE, Int.MAX_VALUE, footprint?.icon),
                    contentDescription = "footprint received icon",
                    modifier = Modifier
                        .size(225.dp)
                        .layoutId("image_view_footprint_received"),
                )
                // Typed Any? because it may be swapped for an Int drawable resource below. The
                // sentinel check compares it by equality.
                var profileImageModel: Any? = createImageModel(profile?.profilePicture, 72, 72, null)
                // Sentinel models are replaced by bundled drawables
                if (profileImageModel == missingImageModel()) {
                    profileImageModel = R.drawable.ic_profile_default_hole
                } else if (profileImageModel == unavailableImageModel()) {
                    profileImageModel = R.drawable.ic_default_avatar
                }
                // The border and the clip use the same shape, so the 4 dp ring follows the clipped
                // outline.
                GlideImage(
                    model = profileImageModel,
                    contentDescription = "Profile picture",
                    modifier = Modifier
                        .size(110.dp)
                        .layoutId("image_view_profile_image")
                        .border(
                            width = 4.dp,
                            color = AppColors.accentColor(),
                            shape = g_2.e()
                        )
                        .clip(g_2.e()),
                )
                // fillMaxWidth followed by wrapContentWidth centres the measured text inside the
                // full width. A null profile gives an empty name argument.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentWidth()
                        .layoutId("text_view_profile_name"),
                    text = stringResource(
                        id = R.string.visitors_visitor_name_profile,
                        profile?.name.orEmpty()
                    ),
                    color = AppColors.textColor(),
                    textAlign = TextAlign.a(),
                    style = AppTextStyles.profileNameTextStyle(),
                )
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .layoutId("text_view_footprint_description"),
                    text = footprint?.description.orEmpty(),
                    color = AppColors.textColor(),
                    textAlign = TextAlign.a(),
                    style = AppTextStyles.descriptionTextStyle(),
                )
                // The arguments are positional: modifier, click handler, label.
                SecondaryButton(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentWidth()
                        .layoutId("button_view_profile"),
                    {
                        // The view model is told first, then the profile opens on tab 1, then the
                        // dialog closes.
                        viewModel.onViewProfileClicked()
                        context.startActivity(createProfileTabIntent(context, profile))
                        onDismiss()
                    },
                    stringResource(id = 2132017798),
                )
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .layoutId("button_send_message")
                        .clickable {
                            viewModel.onSendMessageClicked()
                            // Same sequence as the profile button, but the profile opens on tab 0.
                            context.startActivity(createProfileIntent(context, profile))
                            onDismiss()
                        },
                    text = stringResource(id = R.string.visitors_bottom_button_send_message_text),
                    color = AppColors.actionTextColor(),
                    textAlign = TextAlign.a(),
                    style = AppTextStyles.actionTextStyle(),
                )
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .layoutId("button_back_to_visits")
                        .clickable {
                            // Dismisses only, with no navigation.
                            viewModel.onBackToVisitsClicked()
                            onDismiss()
                        },
                    text = stringResource(id = R.string.visitors_bottom_button_back_to_visitors_text),
                    color = AppColors.textColor(),
                    textAlign = TextAlign.a(),
                    style = AppTextStyles.secondaryActionTextStyle(),
                )
            }
        }
    }
}

/**
 * Tab 0 is selected. The profile may be null and is still put as the extra. FLAG_ACTIVITY_NEW_TASK
 * lets startActivity work from a non-Activity context, and CLEAR_TOP brings an existing
 * ViewProfileActivity in the task forward, clearing activities above it.
 */
private fun createProfileIntent(context: Context, userData: ProfileDom?): Intent {
    return Intent(context, ViewProfileActivity::class.java)
        .putExtra("EXTRA_USER", userData)
        .putExtra("EXTRA_TAB_ID", 0)
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
}

/**
 * Identical to createProfileIntent except that it selects tab 1.
 */
private fun createProfileTabIntent(context: Context, userData: ProfileDom?): Intent {
    return Intent(context, ViewProfileActivity::class.java)
        .putExtra("EXTRA_USER", userData)
        .putExtra("EXTRA_TAB_ID", 1)
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
}
