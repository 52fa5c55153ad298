/*
 * Renders the settings screen: a toolbar with a back action above a column of three tappable
 * setting rows, each followed by a divider. Navigation is handed to the caller through the four
 * callback parameters, while the view model supplies account state and records clicks. The account
 * LiveData is observed as Compose state, so each new emission recomposes the screen and can show
 * or hide an alert icon beside the account row.
 */
package com.evberio.android.app.moreMenu.ui.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.views.DsToolbar
import com.evberio.android.app.compose.views.DsToolbarPrimaryTitle
import com.evberio.android.app.moreMenu.views.SettingsItem

/**
 * Apart from the observed account, the screen keeps no state, and tapping a row only invokes the
 * matching callback, so the caller owns all navigation.
 */
@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel,
    onBackBtnClick: () -> Unit,
    onAccountClick: () -> Unit,
    navigateToPreferences: () -> Unit,
    onNotificationsClick: () -> Unit
) {

    // observeAsState yields null until the LiveData emits, so accountState must be treated as
    // nullable below.
    val accountState by viewModel.accountLiveData().observeAsState()

    // Only the top inset from the scaffold is applied to the column, so content starts below the
    // toolbar.
    Scaffold(
        topBar = {
            DsToolbar(
                onBackBtnClick = { onBackBtnClick() },
                title = { DsToolbarPrimaryTitle(R.string.dsToolbar_title) }
            )
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(top = innerPadding.calculateTopPadding())
                    .fillMaxSize()
                    .background(AppColors.background()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The click is recorded on the view model before the navigation callback runs.
                SettingsItem(R.string.settings_category_preferences, onClick = {
                    viewModel.trackAccountClick()
                    navigateToPreferences()
                })
                Divider(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    thickness = 1.dp,
                    color = AppColors.divider()
                )
                SettingsItem(
                    R.string.settings_notifications,
                    onClick = {
                        viewModel.trackNotificationsClick()
                        onNotificationsClick()
                    }
                )
                Divider(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    thickness = 1.dp,
                    color = AppColors.divider()
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Takes 90% of the row width, leaving the rest for the alert icon.
                    SettingsItem(
                        R.string.settings_account, onClick = { onAccountClick() },
                        modifier = Modifier.fillMaxWidth(0.9f)
                    )
                    // The icon appears only when isVerified() returns false; a null state before
                    // any emission gives null == false, which is false, so nothing is drawn.
                    if (accountState?.isVerified() == false) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_alert),
                            contentDescription = "Alert icon"
                        )
                    }
                }
                Divider(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    thickness = 1.dp,
                    color = AppColors.divider()
                )
            }
        }
    )
}
