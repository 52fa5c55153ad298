/*
 * Renders a settings page whose single row shows and changes the analytics consent held by
 * AccountViewModel. The switch reads viewModel.analyticsConsent as Compose state, so it changes
 * only after the view model emits a new value. A request to turn consent on sets a saveable flag
 * that shows CookieConsentDialog, whose callbacks clear the flag and write consent true or false.
 * Turning the switch off writes false directly. Snackbars are launched on a composition-scoped
 * coroutine against the one SnackbarHostState given to the Scaffold.
 */
package com.evberio.android.app.more_menu.settings.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import app.cookieconsent.CookieConsentDialog
import kotlinx.coroutines.launch
import app.radar.compose.ThemeColors
import theme.AccentColor
import app.radar.compose.bodyTextStyle
import app.radar.compose.labelTextStyle

/**
 * Settings screen with a switch for the analytics consent.
 * Turning the switch on asks for confirmation first; turning it off applies at once.
 */
@Composable
internal fun AnalyticsScreenRoute(
    viewModel: AccountViewModel,
    onBackClick: () -> Unit,
) {
    val context = LocalContext.current
    // Starts as false until the flow's first emission, so the switch briefly shows off even when
    // consent is already on.
    val analyticsEnabled by viewModel.analyticsConsent.collectAsState(initial = false)

    // Controls the confirmation dialog; rememberSaveable keeps it open across configuration
    // changes such as rotation.
    var showDisableDialog by rememberSaveable { mutableStateOf(false) }
    // remember keeps a single host across recompositions, so a snackbar already showing is not
    // dropped.
    val snackbarHostState = remember { SnackbarHostState() }
    // Coroutines launched here are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    fun showDisableConfirmationDialog() {
        showDisableDialog = true
    }

    // The Switch passes the requested state. True means the switch was off, so only the dialog
    // opens and nothing is written yet. False writes consent off at once, then shows a snackbar.
    fun onAnalyticsToggle(newValue: Boolean) {
        if (newValue) {
            showDisableConfirmationDialog()
        } else {
            viewModel.setAnalyticsConsent(false)
            // showSnackbar suspends until the snackbar is dismissed, so it must run in a coroutine
            // rather than directly in the callback.
            scope.launch {
                snackbarHostState.showSnackbar(
                    context.getString(R.string.r_441_refactor_error_analytics_disabled),
                )
            }
        }
    }

    Scaffold(
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        topBar = {
            DsToolbar(
                onBackButtonClicked = onBackClick,
                title = { Text(text = stringResource(R.string.analytics_screen_title)) },
            )
        },
        containerColor = ThemeColors.colorTransparent,
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .background(ThemeColors.colorTransparent),
        ) {
            // Tapping anywhere on the row opens the dialog, whatever the current consent.
            // Role.Switch lets accessibility services announce the row as a switch.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(role = Role.Switch) { showDisableConfirmationDialog() }
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the text the leftover width, so the Switch keeps its natural
                // size at the end of the row.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 16.dp)
                ) {
                    Text(
                        text = stringResource(R.string.r_441_refactor_data_collection_header),
                        color = ThemeColors.colorSilver,
                        style = bodyTextStyle,
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = stringResource(R.string.r_441_refactor_data_collection_text),
                        color = ThemeColors.colorMist,
                        style = labelTextStyle,
                    )
                }
                // checked only mirrors the collected value. When the dialog opens, the switch
                // stays off until accept writes true and the flow emits it.
                Switch(
                    checked = analyticsEnabled,
                    onCheckedChange = { onAnalyticsToggle(it) },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = ThemeColors.colorWhite,
                        checkedTrackColor = AccentColor,
                        checkedBorderColor = Color.DarkGray,
                        uncheckedThumbColor = ThemeColors.colorWhite,
                        uncheckedTrackColor = ThemeColors.colorSteel,
                        uncheckedBorderColor = Color.DarkGray,
                    ),
                )
            }
        }

        // Composed only while the flag is true; clearing it removes the dialog on the next
        // recomposition.
        if (showDisableDialog) {
            // Both callbacks clear the flag before writing consent. Accept writes true and shows
            // an info snackbar; decline writes false and shows no message.
            CookieConsentDialog(
                onAccept = {
                    showDisableDialog = false
                    viewModel.setAnalyticsConsent(true)
                    scope.launch {
                        snackbarHostState.showSnackbar(
                            context.getString(R.string.r_441_refactor_explanation_analytics_info),
                        )
                    }
                },
                onDecline = {
                    showDisableDialog = false
                    viewModel.setAnalyticsConsent(false)
                },
            )
        }
    }
}
