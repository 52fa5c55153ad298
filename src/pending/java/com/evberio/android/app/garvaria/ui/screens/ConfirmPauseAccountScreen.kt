/*
 * Confirms an account pause and reacts to the outcome of the pause request held on the shared view
 * model. Tapping the primary button starts the request through pauseAccount(), and its result
 * comes back through the pauseAccountState LiveData rather than through a callback. Each
 * recomposition maps the current state to a loading flag or a one-off effect. An error shows a
 * dialog, and success opens the deactivated-profile screen and closes the hosting activity. Cancel
 * records a tracking step and hands control back to the caller.
 */
package com.evberio.android.app.garvaria.ui.screens

import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.authentication.deactivated.ProfileDeactivatedActivity
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.LoadingViewFullScreen
import com.evberio.android.app.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.compose.views.buttons.PrimaryButton
import com.evberio.android.app.compose.views.findAppCompatActivity
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.garvaria.ui.GarvaRiaSharedViewModel
import com.evberio.android.app.garvaria.ui.GarvaRiaUserAction
import com.evberio.android.app.utils.DialogUtils

@Composable
fun ConfirmPauseAccountScreen(
    sharedViewModel: GarvaRiaSharedViewModel,
    onPauseClicked: () -> Unit,
    onCancelClicked: () -> Unit,
) {
    // Remembered across recompositions, so once a state sets it, the spinner stays up or down
    // until another state changes it. The success branch leaves it as it is.
    var loading by remember { mutableStateOf(false) }
    // Null until the LiveData first emits, and that case falls into the empty else branch.
    val pauseAccountState = sharedViewModel.pauseAccountState.observeAsState().value

    when (pauseAccountState) {
        is Resource.Error -> {
            loading = false
            // The context is read here in composable scope because the LaunchedEffect block below
            // is a coroutine and cannot read composition locals.
            val context = LocalContext.current
            // Keyed on the state object, so the dialog appears once for each new error value and
            // not on every recomposition. A null message is passed as an empty string.
            LaunchedEffect(pauseAccountState) {
                DialogUtils.showError(
                    context,
                    pauseAccountState.message ?: "",
                )
            }
        }
        // The Idle state is treated as a request in progress, so the full-screen loader is shown
        // over the column.
        Resource.Idle -> loading = true
        is Resource.Success<*> -> {
            val context = LocalContext.current
            // Runs once for each new success value. It records tracking step 2 and then launches
            // ProfileDeactivatedActivity with the view model's profile attached under EXTRA_USER.
            LaunchedEffect(pauseAccountState) {
                sharedViewModel.trackStep2()

                val newActivity: Intent = Intent(
                    context,
                    ProfileDeactivatedActivity::class.java,
                ).putExtra(Intent.EXTRA_USER, sharedViewModel.profile)
                // The new activity is started before the current one is finished, so the task does
                // not go empty in between. The finish call is skipped when no AppCompatActivity is
                // found for the context.
                context.startActivity(newActivity)
                (context.findAppCompatActivity())?.finish()
            }
        }
        else -> { /*do nothing*/
        }
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // The loader is placed as the first child of the same column, not as a separate overlay.
        if (loading) {
            LoadingViewFullScreen(
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )
        }
        Text(
            text = stringResource(id = R.string.garvaria_pause_account_confirm_header),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 32.dp, bottom = 0.dp, start = 16.dp, end = 16.dp),
            style = AppTypography.headlineSmall,
            color = AppColors.textPrimary,
            textAlign = TextAlign.Center,
        )
        Text(
            text = stringResource(id = R.string.garvaria_pause_account_confirm_content),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 16.dp, bottom = 0.dp, start = 16.dp, end = 16.dp),
            style = AppTypography.bodyLarge,
            color = AppColors.textSecondary,
            textAlign = TextAlign.Center,
        )
        // The weighted spacer takes all the leftover height, which pins both buttons to the bottom
        // of the column.
        Spacer(modifier = Modifier.wrapContentHeight().weight(1f))
        // The action is tracked before the request starts. Repeated taps call pauseAccount()
        // again, and every result arrives through the state handled above.
        PrimaryButton(
            modifier = Modifier.padding(horizontal = 16.dp),
            text = stringResource(id = R.string.exit_interview_pause_account),
            onClick = {
                sharedViewModel.trackAction(GarvaRiaUserAction.PauseAccount)
                sharedViewModel.pauseAccount()
            },
        )
        // Tracking step 6 is recorded before the caller's cancel navigation runs.
        DsTertiaryButton(
            modifier = Modifier
                .wrapContentWidth()
                .padding(vertical = 24.dp)
                .align(Alignment.CenterHorizontally),
            onClick = {
                sharedViewModel.trackStep6()
                onCancelClicked()
            },
            text = stringResource(id = R.string.cancel),
        )
    }
}
