/*
 * Renders the deactivated-profile screen from a DeactivatedViewModel and the optional profile, and
 * turns the ViewModel's logout and activation results into local UI flags. Each composition first
 * reads both LiveData states, then sets the loading, error-visibility and message flags from them,
 * with the activation block running after the logout block. The layout shows a title, a circular
 * picture, the name, a message, an animated error line and the activate and logout buttons. A
 * full-screen loading view covers everything while either action is pending. Activation success is
 * reported through onAccountActivationSuccess, while logout in either outcome opens the account
 * entry screen on the Activity found by unwrapping the composition's context.
 */
package deactivated

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsSecondaryButtonDestructive
import com.evberio.android.app.core.ui.components.compose.views.glide.GlideImageView
import com.evberio.android.app.profile.data.model.ProfileDom

import app.core.support.Navigator2
import app.core.ui.ApiResult
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle
import app.radar.compose.headlineTextStyle
import app.radar.compose.labelTextStyle
import app.radar.compose.titleTextStyle

@Composable
fun ProfileDeactivatedScreen(
    viewModel: DeactivatedViewModel,
    sessionResponse: ProfileDom?,
    onAccountActivationSuccess: () -> Unit
) {
    // Each is null until its LiveData holds a value, which is the case before the first tap on the
    // matching button; the null branches below handle that.
    val logoutState = viewModel.logoutState.observeAsState()
    val activationState = viewModel.activationState.observeAsState()
    val isActivationLoading = remember { mutableStateOf(false) }
    val isLogoutLoading = remember { mutableStateOf(false) }
    // Shared by both flows: whichever Error was seen last decides the message, and a Success in
    // either flow hides the line again.
    val isErrorShown = remember { mutableStateOf(false) }
    // Starts at the generic error string, so the text is valid even before any Error arrives.
    val messageResId = remember { mutableIntStateOf(R.string.error_occurred) }

    // Both logout branches that finish, Error as well as Success, leave for the entry screen, so
    // the error text set here is only visible until navigation happens. The entry screen opens from
    // an effect keyed on the state, so a recomposition does not open it again.
    val context = LocalContext.current
    when (val state = logoutState.value) {
        is ApiResult.Error -> {
            // An Error without a resource id falls back to the generic message.
            messageResId.intValue = state.resId ?: R.string.error_occurred
            isErrorShown.value = true
            isLogoutLoading.value = false
            LaunchedEffect(state) { Navigator2.openAccountEntry(context.findActivity()) }
        }

        ApiResult.Loading -> {
            // Only the loading flag changes here, so an error line from an earlier attempt stays
            // visible while the new request runs.
            isLogoutLoading.value = true
        }

        is ApiResult.Success -> {
            isErrorShown.value = false
            isLogoutLoading.value = false
            LaunchedEffect(state) { Navigator2.openAccountEntry(context.findActivity()) }
        }

        null -> {
            isLogoutLoading.value = false
        }
    }
    // Evaluated after the logout block in the same pass, so when both states are Error the
    // activation message overwrites the logout one in messageResId.
    when (val state = activationState.value) {
        is ApiResult.Error -> {
            messageResId.intValue = state.resId ?: R.string.error_occurred
            isErrorShown.value = true
            isActivationLoading.value = false
        }

        ApiResult.Loading -> {
            isActivationLoading.value = true
        }

        is ApiResult.Success -> {
            // This runs once per Success value, even though LiveData keeps its last value across
            // recompositions.
            LaunchedEffect(state) { onAccountActivationSuccess.invoke() }
            isErrorShown.value = false
            isActivationLoading.value = false
        }

        // With no activation attempted yet, the loading overlay stays off.
        null -> isActivationLoading.value = false
    }

    // Children are drawn in order, so the loading view added last lies over the rest of the
    // content.
    Box(
        modifier = Modifier
            .displayCutoutPadding()
            .imePadding()
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // The title and picture sit at the top, pushed down by the 136 dp here plus the title's
        // own 56 dp top padding.
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 136.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.profile_deactivated_title)
                    .uppercase(),
                color = ThemeColors.colorSilver,
                modifier = Modifier
                    .padding(
                        start = 16.dp,
                        top = 56.dp,
                        end = 16.dp
                    )
                    .fillMaxWidth(),
                style = headlineTextStyle,
                textAlign = TextAlign.Center
            )

            // The width and height passed to the image view are the same 150 as the size modifier;
            // with no profile, a null picture is passed on.
            GlideImageView(
                dom = sessionResponse?.previewPicture,
                width = 150,
                height = 150,
                modifier = Modifier
                    .padding(
                        top = 24.dp
                    )
                    .size(
                        150.dp
                    )
                    .clip(CircleShape),
            )
        }

        // Centered in the whole Box rather than placed in either Column; a missing profile or name
        // shows as empty text.
        Text(
            text = sessionResponse?.name ?: "",
            color = ThemeColors.colorMist,
            modifier = Modifier
                .padding(
                    start = 16.dp,
                    top = 56.dp,
                    end = 16.dp
                )
                .fillMaxWidth()
                .align(Alignment.Center),
            style = titleTextStyle,
            textAlign = TextAlign.Center
        )

        Column(
            modifier = Modifier
                .wrapContentHeight()
                .align(Alignment.BottomCenter)
        ) {
            Text(
                text = stringResource(R.string.profile_deactivated_message),
                modifier = Modifier
                    .padding(
                        horizontal = 64.dp,
                        vertical = 16.dp
                    )
                    .fillMaxWidth(),
                color = ThemeColors.colorSilver,
                style = bodyBoldTextStyle,
                textAlign = TextAlign.Center,
            )

            // Shows the text of messageResId only while isErrorShown is true; the resource id is
            // kept after the line hides.
            AnimatedVisibility(visible = isErrorShown.value) {
                Text(
                    text = stringResource(messageResId.intValue),
                    modifier = Modifier
                        .padding(
                            horizontal = 16.dp,
                            vertical = 8.dp
                        )
                        .fillMaxWidth(),
                    color = ThemeColors.colorPearl,
                    style = labelTextStyle,
                    textAlign = TextAlign.Center
                )
            }

            // Calls activateAccount on every tap; the ViewModel sets Loading itself, which turns
            // on the overlay below.
            DsPrimaryButton(
                modifier = Modifier.padding(
                    start = 16.dp,
                    end = 16.dp
                ),
                onClick = { viewModel.activateAccount() },
                title = stringResource(R.string.profile_deactivated_activate)
            )

            DsSecondaryButtonDestructive(
                modifier = Modifier
                    .padding(16.dp),
                onClick = { viewModel.logout() },
                title = stringResource(R.string.main_menu_item_logout)
            )
        }

        // Either pending action shows the same full-screen loading view; each flag is cleared by
        // its flow's Error, Success or null state.
        if (isActivationLoading.value || isLogoutLoading.value) {
            LoadingViewFullScreen(
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }
}

/**
 * The activity this context belongs to, unwrapping context wrappers.
 */
private tailrec fun Context.findActivity(): Activity = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> throw IllegalStateException("No activity for this context")
}
