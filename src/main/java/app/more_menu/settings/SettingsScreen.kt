/*
 * Draws the settings menu as a toolbar above three tappable rows (preferences, notifications,
 * account), each followed by a divider. The preferences and notifications rows first call the view
 * model, which records an analytics event, and then run the navigation callback passed in by the
 * caller. The account row only runs its callback. The screen also watches the view model's account
 * data and shows an alert icon beside the account row while the email is not verified.
 */
package app.more_menu.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import androidx.compose.ui.res.painterResource
import app.radar.compose.ThemeColors
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar

@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel,
    onBackBtnClick: () -> Unit,
    onAccountClick: () -> Unit,
    navigateToPreferences: () -> Unit,
    onNotificationsClick: () -> Unit,
) {
    // observeAsState yields null until the LiveData first emits, and each later account change
    // recomposes the screen.
    val account by viewModel.account.observeAsState()

    Scaffold(
        topBar = {
            DsToolbar(
                title = { Text(text = stringResource(id = R.string.settings)) },
                onBackButtonClicked = onBackBtnClick,
            )
        },
    ) { paddings ->
        Column(
            modifier =
                Modifier
                    .padding(top = paddings.calculateTopPadding())
                    .fillMaxWidth()
                    .background(ThemeColors.colorTransparent),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            SettingsItem(
                titleRes = R.string.settings_menu_preferences,
                onClick = {
                    viewModel.onPreferencesClick()
                    navigateToPreferences()
                },
            )

            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                thickness = 1.dp,
                color = ThemeColors.colorGlassMedium,
            )

            SettingsItem(
                titleRes = R.string.settings_menu_notifications,
                onClick = {
                    viewModel.onNotificationsClick()
                    onNotificationsClick()
                },
            )

            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                thickness = 1.dp,
                color = ThemeColors.colorGlassMedium,
            )

            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Taking 90% of the available width leaves room for the alert icon on the same
                // row, and the account row records no analytics event.
                SettingsItem(
                    titleRes = R.string.more_menu_account,
                    onClick = onAccountClick,
                    modifier = Modifier.fillMaxWidth(0.9f),
                )
                // Comparing with false shows the icon only for an account that is known to be
                // unverified; a null account, such as before the first emission, hides it.
                if (account?.isEmailVerified == false) {
                    Image(
                        painter = painterResource(id = R.drawable.info_error_icon),
                        contentDescription = "Alert icon",
                    )
                }
            }

            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                thickness = 1.dp,
                color = ThemeColors.colorGlassMedium,
            )
        }
    }
}
