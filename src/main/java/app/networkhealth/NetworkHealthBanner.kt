/*
 * Shows a full-width banner with white text while the network status from NetworkHealthViewModel
 * is an error. When the API is unreachable, it also opens a service-unavailable message once. The
 * status arrives as LiveData, is read as Compose state, and drives two remembered flags that
 * decide which texts appear.
 */
package app.networkhealth

import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.radar.compose.ThemeColors
import app.radar.compose.bodyStyle
import com.evberio.android.app.R
import com.evberio.android.app.core.network.NetworkHealth
import com.evberio.android.app.core.utils.UiMessageHelper

@Composable
fun NetworkHealthBanner(
    networkHealthViewModel: NetworkHealthViewModel
) {
    // The value is null until the LiveData holds a status. Null falls into the else branch below,
    // so both messages start hidden.
    val networkHealthState = networkHealthViewModel.getNetworkStatusData().observeAsState()
    val networkStatus = networkHealthState.value
    // Each error status sets its own flag; any other status clears both, so the banner goes away
    // once the network recovers.
    val noConnectionVisible = remember { mutableStateOf(false) }
    val apiUnavailableVisible = remember { mutableStateOf(false) }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // The flags are written during composition, so each new status updates them on
        // recomposition. If API_UNAVAILABLE_ERROR follows NO_CONNECTION_ERROR, noConnectionVisible
        // stays true because only the else branch clears it, and both texts show.
        if (networkStatus == NetworkHealth.Status.API_UNAVAILABLE_ERROR) {
            apiUnavailableVisible.value = true
        } else if (networkStatus == NetworkHealth.Status.NO_CONNECTION_ERROR) {
            noConnectionVisible.value = true
        } else {
            noConnectionVisible.value = false
            apiUnavailableVisible.value = false
        }
        if (noConnectionVisible.value) {
            Text(
                text = stringResource(R.string.alert_networking),
                color = ThemeColors.colorWhite,
                style = MaterialTheme.typography.bodyStyle
            )
        }
        if (apiUnavailableVisible.value) {
            Text(
                text = stringResource(R.string.server_error_alert_title),
                color = ThemeColors.colorWhite,
                style = MaterialTheme.typography.bodyStyle
            )
            // LocalContext can only be read in composable scope, so it is captured here for use
            // inside the effect.
            val context = LocalContext.current
            // Keyed on Unit, the effect runs when this branch enters composition and again only if
            // the branch leaves and re-enters. The message therefore opens once per API outage,
            // not on every recomposition.
            LaunchedEffect(Unit) {
                UiMessageHelper.openServiceUnavailable(context)
            }
        }
    }
}
