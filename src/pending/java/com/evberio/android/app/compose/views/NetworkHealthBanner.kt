package com.evberio.android.app.compose.views

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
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
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.location.NetworkHealthViewModel
import com.evberio.android.app.network.api.NetworkHealth
import com.evberio.android.app.utils.DialogUtils

/**
 * Composable function to display network health status as a banner.
 * This component shows different UI elements based on the network status:
 * - Displays "No Connection" message when network is unavailable
 * - Displays "Service Unavailable" message and shows a dialog for backend issues
 */
@Composable
fun NetworkHealthBanner(
    networkHealthViewModel: NetworkHealthViewModel
) {
    // status stays null until the LiveData emits, and null falls through to the else branch, so
    // nothing is shown at first.
    val status by networkHealthViewModel.status.observeAsState()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Remembered flags for which message is shown; any non-error status clears them
        var showNoConnection by remember { mutableStateOf(false) }
        // Both can be true at once, stacking both messages.
        var showServiceUnavailable by remember { mutableStateOf(false) }

        // Handle different network status scenarios
        when (status) {
            // This assignment runs during composition. Any other status clears both flags, so
            // the banner is hidden after recovery.
            NetworkHealth.Status.NO_CONNECTION_ERROR -> showNoConnection = true
            NetworkHealth.Status.API_UNAVAILABLE_ERROR -> showServiceUnavailable = true
            else -> {
                showNoConnection = false
                showServiceUnavailable = false
            }
        }

        // Display "No Connection" message when network is unavailable
        if (showNoConnection) {
            Text(
                text = stringResource(R.string.no_connection_1), color = AppColors.bannerText(), style = AppTypography.bannerText()
            )
        }

        // Display "Service Unavailable" message and show dialog for backend service issues
        if (showServiceUnavailable) {
            Text(
                text = stringResource(R.string.landing_problems), color = AppColors.bannerText(), style = AppTypography.bannerText()
            )
            // The hosting context must be an AppCompatActivity to reach supportFragmentManager;
            // any other context makes this cast throw.
            val activity = LocalContext.current as AppCompatActivity
            // Show the service unavailable dialog
            LaunchedEffect(Unit) {
                DialogUtils.createServiceUnavailableDialog().show(
                    activity.supportFragmentManager,
                    "com/evberio/android/app/widget/ServiceUnavailableDialogFragment.kt"
                )
            }
        }
    }

}
