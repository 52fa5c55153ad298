package com.evberio.android.app.exit_interview.ui

import android.content.Intent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.evberio.android.app.R
import com.evberio.android.app.authentication.deactivated.ProfileDeactivatedActivity
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.core.ui.components.compose.views.findActivity
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.core.utils.UiMessageHelper

import app.core.ui.ApiResult

import app.radar.compose.ThemeColors
import app.radar.compose.labelMediumTextStyle
import app.radar.compose.bodyBoldTextStyle

/**
 * This composable displays a confirmation screen for pausing the user's account. It includes the title and message for the confirmation screen,
 * pause and cancel buttons.
 *
 * @param sharedViewModel GarvaRiaViewModel, provides necessary data and methods for pausing and setting the account to cancel
 * @param onPauseClicked pause callback, unused by this screen
 * @param onCancelClicked action to perform when the cancel button is clicked
 */

@Composable
fun ConfirmPauseAccountScreen(
    sharedViewModel: GarvaRiaViewModel, onPauseClicked: () -> Unit, onCancelClicked: () -> Unit
) {

    // when the pause request is sent and we are waiting for a response the loading screen appears
    val isLoading = remember { mutableStateOf(false) }

    // observeAsState yields null until the LiveData holds a value. The screen then recomposes for
    // each new result.
    when (val result = sharedViewModel.pauseAccountResult.observeAsState().value) {
        is ApiResult.Error -> {
            // Hides the loading view so the pause button can be tried again. A null message is
            // shown as an empty string.
            isLoading.value = false
            val context = LocalContext.current
            LaunchedEffect(result) {
                UiMessageHelper.showMessage(
                    context,
                    result.message ?: ""
                )
            }
        }

        // Loading is matched by value, not with is, because it has no per-result data.
        ApiResult.Loading -> {
            isLoading.value = true
        }

        is ApiResult.Success -> {
            // when the pause request was sent successfully, the deactivated profile screen is shown and the interview is dismissed
            // LocalContext can only be read during composition, so it is taken here and not inside
            // a callback.
            val context = LocalContext.current
            LaunchedEffect(result) {
                sharedViewModel.trackInterviewDismissed()
                // The profile goes under Intent.EXTRA_USER for the deactivated screen to read.
                context.startActivity(
                    Intent(
                        context, ProfileDeactivatedActivity::class.java
                    ).putExtra(Intent.EXTRA_USER, sharedViewModel.profile)
                )
                // findActivity may return null, and then only the new activity starts. Finishing it
                // removes the interview from the back stack, so back does not return to this screen.
                context.findActivity()?.finish()
            }
        }

        // No result yet, so the screen shows its default content with no loading view.
        null -> {
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {

        // Only the Loading branch sets this flag, and Success never clears it. The loading view
        // stays until the activity finishes.
        if (isLoading.value) {
            LoadingViewFullScreen(
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
        }

        // Confirmation screen title
        Text(
            text = stringResource(id = R.string.confirm_pause_page_title),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(
                    start = 16.dp,
                    end = 16.dp,
                    top = 32.dp,
                    bottom = 0.dp
                ),
            color = ThemeColors.colorSilver,
            style = labelMediumTextStyle,
            textAlign = TextAlign.Center,
        )

        Text(
            text = stringResource(id = R.string.confirm_pause_page_subtitle),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(
                    start = 16.dp,
                    end = 16.dp,
                    top = 16.dp,
                    bottom = 0.dp
                ),
            color = ThemeColors.colorMist,
            style = bodyBoldTextStyle,
            textAlign = TextAlign.Center
        )

        // weight(1f) takes the remaining height of the column, which pushes both buttons to the
        // bottom of the screen.
        Spacer(modifier = Modifier.wrapContentHeight().weight(1f))

        // pause button
        DsPrimaryButton(
            modifier = Modifier
                .padding(horizontal = 16.dp),
            onClick =  {
                sharedViewModel.submitGarvaRia(
                    action = GarvaRiaUserAction.PauseAccount
                )

                sharedViewModel.pauseAccount() // Also call the pauseAccount function
            },
            title = stringResource(id = R.string.confirm_pause_page_button_text)


        )

        // cancel button
        DsTertiaryButton(
            modifier = Modifier
                .wrapContentWidth()
                .padding(vertical = 24.dp)
                .align(Alignment.CenterHorizontally),
            onClick = {
                sharedViewModel.trackSubmitCompleted()
                onCancelClicked.invoke() // cancel the interview
            },
            title = stringResource(id = R.string.cancel)
        )
    }

}
