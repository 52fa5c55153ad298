/*
 * Shows the screen for a deactivated profile and reacts to two view-model LiveData results,
 * reactivation and logout, that are observed as Compose state. Each result's Resource state is
 * mapped into local flags for loading and failure, plus one shared error string id. The reactivate
 * and logout buttons only call the view model, and their outcomes come back through the observed
 * state. Those flags then drive the error caption and the full-screen loading overlay, while the
 * profile's picture and name fill the header.
 */
package com.evberio.android.app.authentication.deactivated

import analytics.AnalyticsHelper
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.LoadingViewFullScreen
import com.evberio.android.app.compose.views.buttons.PrimaryButton
import com.evberio.android.app.compose.views.buttons.SecondaryButtonDestructive
import com.evberio.android.app.compose.views.findAppCompatActivity
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.core.model.data.Resource

/**
 * A null profile still renders: the picture receives null and the name shows as an empty string.
 */
@Composable
fun ProfileDeactivatedScreen(
    viewModel: ProfileDeactivatedViewModel,
    profile: ProfileDom?,
    onAccountActivationSuccess: () -> Unit,
) {
    // Without an initial value, observeAsState yields null until the LiveData emits, and the
    // branches below treat null as not loading.
    val logoutResponse by viewModel.logoutResult.observeAsState()
    val activatedResponse by viewModel.activateProfileResult.observeAsState()

    // These flags survive recomposition and are written only by the two when blocks below, never
    // by the buttons.
    var isActivationLoading by remember { mutableStateOf(false) }
    var isDeactivationLoading by remember { mutableStateOf(false) }
    var isFailureVisible by remember { mutableStateOf(false) }
    // Holds a string resource id rather than text, and both flows share it, so the most recently
    // handled error decides the caption.
    var errorText by remember { mutableIntStateOf(R.string.common_network_error) }

    // These branches run in the composable body, not in an effect, so they re-run on every
    // recomposition while the observed value stays the same, including the tracking calls. The
    // activation success callback runs in an effect keyed on the result.
    when (val state = logoutResponse) {
        is Resource.Error<*> -> {
            // A Resource.Error without its own message id falls back to the generic network error
            // string.
            errorText = state.errorResId ?: R.string.common_network_error
            isFailureVisible = true
            isDeactivationLoading = false
            AnalyticsHelper.trackActivity(LocalContext.current.findAppCompatActivity())
        }

        // Idle is treated as a request in flight, so it turns the overlay on.
        Resource.Idle -> isDeactivationLoading = true
        is Resource.Success -> {
            isFailureVisible = false
            isDeactivationLoading = false
            AnalyticsHelper.trackActivity(LocalContext.current.findAppCompatActivity())
        }

        // Null means no logout result has arrived yet, so the overlay stays off.
        null -> isDeactivationLoading = false
    }

    // Because this block runs after the logout block, its writes win. For example, a logout Error
    // followed by an activation Success first sets isFailureVisible to true and then back to
    // false, so no caption shows.
    when (val state = activatedResponse) {
        is Resource.Error<*> -> {
            errorText = state.errorResId ?: R.string.common_network_error
            isFailureVisible = true
            isActivationLoading = false
        }

        // Same mapping as for logout: Idle means a reactivation request is running.
        Resource.Idle -> isActivationLoading = true
        is Resource.Success -> {
            // The callback fires once per Success value, from an effect.
            LaunchedEffect(state) { onAccountActivationSuccess() }
            // This clears the caption even when it was raised by the logout flow.
            isFailureVisible = false
            isActivationLoading = false
        }

        null -> isActivationLoading = false
    }

    // The Box layers its children in declaration order: header at the top, name at the centre,
    // actions at the bottom, and the overlay last so it is drawn above everything.
    Box(
        modifier = Modifier
            .navigationBarsPadding()
            .statusBarsPadding()
            .fillMaxSize()
            .background(Color.Black)
    ) {

        // The title's own 56dp top padding adds to this 136dp offset, so the title sits 192dp
        // below the status bar.
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 136.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = stringResource(id = R.string.account_deactivating_title).uppercase(),
                modifier = Modifier
                    .padding(start = 16.dp, top = 56.dp, end = 16.dp)
                    .fillMaxWidth(),
                color = AppColors.primary(),
                style = AppTypography.headline(),
                textAlign = TextAlign.Center
            )

            GlideImageView(
                modifier = Modifier
                    .padding(top = 24.dp)
                    .size(150.dp)
                    .clip(CircleShape),
                picture = profile?.picture,
                width = 150,
                height = 150
            )
        }

        // The name is aligned to the Box centre on its own and does not belong to the header
        // column.
        Text(
            text = profile?.name ?: "",
            modifier = Modifier
                .padding(start = 16.dp, top = 56.dp, end = 16.dp)
                .fillMaxWidth()
                .align(Alignment.Center),
            color = AppColors.secondary(),
            style = AppTypography.title(),
            textAlign = TextAlign.Center
        )

        Column(
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.BottomCenter)
        ) {
            Text(
                text = stringResource(R.string.account_deactivated_info),
                modifier = Modifier
                    .padding(horizontal = 64.dp, vertical = 16.dp)
                    .fillMaxWidth(),
                color = AppColors.primary(),
                style = AppTypography.body(),
                textAlign = TextAlign.Center
            )

            // The caption animates in and out whenever isFailureVisible changes, and its text
            // follows errorText.
            AnimatedVisibility(visible = isFailureVisible) {
                Text(
                    text = stringResource(errorText),
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .fillMaxWidth(),
                    color = AppColors.error(),
                    style = AppTypography.caption(),
                    textAlign = TextAlign.Center
                )
            }

            // Only starts the request; loading and error handling happen when
            // activateProfileResult changes.
            PrimaryButton(
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp),
                onClick = { viewModel.activateProfile() },
                text = stringResource(id = R.string.account_btn_reactivate)
            )

            // Only starts logout; its outcome arrives through logoutResult and the first when
            // block.
            SecondaryButtonDestructive(
                modifier = Modifier.padding(16.dp),
                onClick = { viewModel.logoutUser() },
                text = stringResource(id = R.string.account_btn_logout)
            )
        }

        // Overlay while either the reactivation or the logout request is running
        if (isActivationLoading || isDeactivationLoading) {
            // Declared last in the Box, so it is drawn over the buttons and text while either flag
            // is true.
            LoadingViewFullScreen(modifier = Modifier.align(Alignment.Center))
        }
    }
}
