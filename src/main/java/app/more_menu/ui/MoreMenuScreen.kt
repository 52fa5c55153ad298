/*
 * Builds a scrollable "more" menu in Compose from the view model's LiveData, and wraps it in a
 * route that pairs each navigation callback with an analytics call. MoreMenuScreen observes the
 * profile, online status, location, several flags and a request state. An effect turns the request
 * state into a loading overlay and a jump to account entry, and a lifecycle observer reloads the
 * location on every resume. Three remembered booleans decide which overlays are drawn after the
 * menu column: the status picker, the groups dialog and the full-screen loader. The flagged value
 * switches the middle of the menu between membership rows and an upgrade button, and both paths
 * start a billing activity.
 */
package app.more_menu.ui

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.core.ui.ApiResult
import com.evberio.android.app.R
import app.radar.compose.labelTextStyle
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButtonPlus
import com.evberio.android.app.core.ui.components.compose.views.findActivity
import app.core.support.Navigator2
import onlinestatus.OnlineStatusPicker
import app.groups.SideMenuGroupsDialog
import app.radar.compose.ThemeColors

/**
 * Only the three overlay flags are held here; every navigation and action goes out through the
 * callbacks or the view model. Most observed values stay as State objects and are handed to the
 * child items, so each child reads its own value.
 */
@Composable
fun MoreMenuScreen(
    viewModel: MoreMenuViewModel,
    isUserUnverified: State<Boolean>,
    onProfileItemClick: () -> Unit,
    showValdaZoDialog: () -> Unit,
    onMyLocationClick: () -> Unit,
    onManagePicturesClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onLogoutClick: () -> Unit,
    onAboutUsClick: () -> Unit,
    onSupportClick: () -> Unit,
    onPrivacyStatementClick: () -> Unit,
    onTermsOfUseClick: () -> Unit,
    onGetVerifiedClick: (String) -> Unit
) {

    // The context serves two purposes: resolving the hosting activity for account-entry
    // navigation, and building the billing intent.
    val context = LocalContext.current

    // With no initial value this is null until the LiveData first emits, which the effect below
    // treats as idle.
    val result by viewModel.uiStateLiveData.observeAsState()
    // These are kept without `by` so the State objects themselves can be passed down to the item
    // composables.
    val profile = viewModel.profileLiveData.observeAsState()
    val onlineStatus = viewModel.onlineStatusLiveData.observeAsState()
    val location = viewModel.userLocationLiveData.observeAsState()
    // An initial value of false means the children see an unchecked state before the first
    // emission rather than null.
    val isRejected = viewModel.rejectedLive.observeAsState(initial = false)
    val flagged by viewModel.flaggedLiveData.observeAsState(initial = false)
    val isUnverified = viewModel.unverifiedLiveData.observeAsState(initial = false)
    // This value is nullable, and only an exact true selects the link icon below; both null and
    // false select the wanderlust icon.
    val isLocationEnabled by viewModel.locationEnabledLiveData.observeAsState()

    // These flags survive recomposition but reset to false whenever the screen leaves the
    // composition.
    val showOnlineStatusPicker = remember { mutableStateOf(false) }
    val showLoading = remember { mutableStateOf(false) }
    val showDialog = remember { mutableStateOf(false) }

    // This runs in an effect keyed on the ui state, so it re-runs only when the state changes. Loading shows the
    // full-screen overlay. Success and Error both close the overlay and open the account entry
    // screen. Null means no request has been made yet.
    LaunchedEffect(result) {
    when (result) {
        ApiResult.Loading -> showLoading.value = true

        is ApiResult.Success<*> -> {
            showLoading.value = false
            Navigator2.openAccountEntry(context.findActivity()!!)
        }

        is ApiResult.Error -> {
            showLoading.value = false
            Navigator2.openAccountEntry(context.findActivity()!!)
        }

        null -> {
            showLoading.value = false
        }
    }
    }

    // The effect is keyed on the current lifecycle owner. If the owner changes, the old observer
    // is removed in onDispose and a new one is attached to the new owner.
    val activity = (LocalLifecycleOwner.current)
    DisposableEffect(key1 = activity) {
        // Reload the user's location whenever the screen resumes
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // AndroidX lifecycles replay events up to the current state when an observer
                    // is added, so the location also loads right away if the owner is already
                    // resumed.
                    viewModel.loadUserLocation()
                }
                else -> Unit
            }

        }

        activity.lifecycle.addObserver(observer)
        // Removing the observer keeps repeated effect runs from stacking observers on one
        // lifecycle.
        onDispose {
            activity.lifecycle.removeObserver(observer)
        }
    }

    // In this callback, `result` is the ActivityResult and shadows the outer UI state of the same
    // name.
    val resultLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK hides the profile status; a cancelled or failed billing flow
                // leaves it unchanged.
                viewModel.hideProfileStatus()
            }
        }

    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        MyProfileItem(profile, onProfileItemClick)

        MoreMenuDescriptionItem(
            stringResId = R.string.more_menu_status_details_MD_deviceOnline_labelText,
            statusState = onlineStatus
        ) {
            // The picker itself is drawn further down, outside the column, whenever this flag is
            // true.
            showOnlineStatusPicker.value = true
            viewModel.trackMyOnlineStatusNavMenuTapped()
        }

        // For example, when isLocationEnabled is true the row shows ic_pr_link; when it is false
        // or not yet emitted, it shows ic_pr_wanderlust.
        MoreMenuDescriptionItem(
            stringResId = R.string.more_menu_details_location_labelText,
            userLocationState = location,
            iconRes = if (isLocationEnabled == true) R.drawable.ic_pr_link else R.drawable.ic_pr_wanderlust,
            onItemClicked = onMyLocationClick
        )

        MoreMenuSettingsItem(
            model = MoreMenuSettingsItemModel(
                title = R.string.profile_preview_card_picture_text
            ),
            onClick = {
                onManagePicturesClick()
            },
            checked = isRejected
        )

        // When flagged, this block shows an optional get-verified row followed by the Plus row.
        // Otherwise it shows the upgrade button, then an optional groups row and an optional
        // get-verified row.
        if (flagged) {
            Spacer(modifier = Modifier.padding(top = 24.dp))

            // The caller's State and the view model's remote flag must both be true for this row
            // to appear.
            if (isUserUnverified.value && viewModel.isRemoteFeatureEnabled) {
                MoreMenuSettingsItem(
                    model = MoreMenuSettingsItemModel(
                        title = R.string.more_id_verification_get_verified,
                        icon = R.drawable.ic_pr_verified_plus
                    ),
                    onClick = {
                        viewModel.remoteConfigText.let { onGetVerifiedClick(it) }
                    }
                )
            }

            MoreMenuSettingsItem(
                model = MoreMenuSettingsItemModel(
                    title = R.string.more_menu_subscription_paidFeature_title,
                    icon = R.drawable.ic_pr_plus
                ),
                onClick = {
                    viewModel.trackMyPlusMembershipNavMenuTapped()
                    val message = Navigator2.createBillingIntent(
                        context,
                        TrackingSource.SETTINGS,
                        ""
                    )
                    resultLauncher.launch(message)
                }
            )
            Spacer(modifier = Modifier.padding(top = 24.dp))
        } else {
            // The arguments are positional: modifier, click handler, label, and a trailing true.
            DsPrimaryButtonPlus(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 24.dp),
                {
                    viewModel.trackNavMenuItemTapped()
                    val message = Navigator2.createBillingIntent(
                        context,
                        TrackingSource.SETTINGS,
                        ""
                    )
                    resultLauncher.launch(message)
                },
                stringResource(id = R.string.more_menu_upgrade_button_label),
                true
            )

            // Tapping this row only raises showDialog; the dialog is drawn after the column.
            if (viewModel.isShowGroupsOnSideMenuEnabled) {
                MoreMenuSettingsItem(
                    model = MoreMenuSettingsItemModel(
                        title = R.string.more_menu_view_content_group_settings_title,
                        icon = R.drawable.ic_pr_chat
                    ),
                    onClick = {
                        viewModel.trackGroupsNavMenuTapped()
                        showDialog.value = true
                    }
                )

                Spacer(modifier = Modifier.padding(top = 24.dp))

            }

            if (isUserUnverified.value && viewModel.isRemoteFeatureEnabled) {
                MoreMenuSettingsItem(
                    model = MoreMenuSettingsItemModel(
                        title = R.string.more_id_verification_get_verified,
                        icon = R.drawable.ic_pr_verified_plus
                    ),
                    onClick = {
                        viewModel.remoteConfigText.let { onGetVerifiedClick(it) }
                    }
                )

                Spacer(modifier = Modifier.padding(top = 24.dp))
            }
        }

        // The checked state here comes from the view model's unverifiedLiveData, not from the
        // isUserUnverified parameter that gates the get-verified rows.
        MoreMenuSettingsItem(
            model = MoreMenuSettingsItemModel(
                title = R.string.more_menu_mainMenu_settings_title,
                icon = R.drawable.ic_pr_settings
            ),
            onClick = {
                onSettingsClick()
            },
            checked = isUnverified
        )

        MoreMenuSettingsItem(
            model = MoreMenuSettingsItemModel(
                title = R.string.userTricks_title,
                icon = R.drawable.ic_pr_t_and_t
            ),
            onClick = {
                onSupportClick()
            }
        )

        MoreMenuSettingsItem(
            model = MoreMenuSettingsItemModel(
                title = R.string.more_menu_mainMenu_aboutUs_title,
                icon = R.drawable.ic_pr_info
            ),
            onClick = {
                onAboutUsClick()
            }
        )

        Spacer(modifier = Modifier.padding(top = 24.dp))

        MoreMenuSettingsItem(
            model = MoreMenuSettingsItemModel(
                title = R.string.more_menu_mainMenu_privacyStatement_title
            ),
            onClick = {
                onPrivacyStatementClick()
            }
        )

        MoreMenuSettingsItem(
            model = MoreMenuSettingsItemModel(
                title = R.string.more_menu_mainMenu_termsOfUse_title
            ),
            onClick = {
                onTermsOfUseClick()
            }
        )

        Spacer(modifier = Modifier.padding(top = 24.dp))

        // This row invokes onLogoutClick, which the route below wires to viewModel.logout().
        MoreMenuSettingsItem(
            model = MoreMenuSettingsItemModel(
                title = R.string.more_menu_mainMenu_logout_title,
                icon = R.drawable.ic_pr_devices
            ),
            onClick = {
                onLogoutClick()
            }
        )

        // The footer's 86dp bottom padding leaves space below the last text line at the end of the
        // scroll.
        Column(
            modifier = Modifier.padding(start = 16.dp, top = 34.dp, end = 16.dp, bottom = 86.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Text(
                text = stringResource(id = R.string.app_made_in_texts),
                color = ThemeColors.colorMist,
                style = labelTextStyle
            )

            // The format string is filled with two literal arguments rather than values read at
            // runtime.
            Text(
                text = stringResource(
                    id = R.string.more_menu_mainMenu_appBuildVersion_bodyText,
                    "3.41.1",
                    1100000546
                ),
                color = ThemeColors.colorMist,
                style = labelTextStyle
            )

            Text(
                text = stringResource(id = R.string.app_rights_texts),
                color = ThemeColors.colorMist,
                style = labelTextStyle
            )
        }
    }

    // The picker is composed only while its flag is true. Its trailing lambda handles dismissal
    // and just clears the flag, leaving the status unchanged.
    if (showOnlineStatusPicker.value) {
        // For example, choosing INVISIBLE while flagged is false calls showValdaZoDialog and
        // leaves the status as it was. Choosing any other status, or INVISIBLE while flagged is
        // true, goes to viewModel.setOnlineStatus.
        OnlineStatusPicker(
            onlineStatus = onlineStatus,
            onStatusSelected = {
                showOnlineStatusPicker.value = false
                // Going invisible is only set directly when flagged; otherwise the buy-Plus dialog is shown
                if (it == OnlineStatus.INVISIBLE && !flagged)
                    showValdaZoDialog()
                else
                    viewModel.setOnlineStatus(it)
            }
        ) {
            showOnlineStatusPicker.value = false
        }
    }

    // The dialog stays up until its dismiss request clears showDialog.
    if (showDialog.value) {
        SideMenuGroupsDialog(onDismissRequest = {
            showDialog.value = false
        })
    }

    // This flag is set and cleared only by the LaunchedEffect on result.
    if (showLoading.value) {
        LoadingViewFullScreen()
    }

}

/**
 * The parameters match MoreMenuScreen except that onLogoutClick is missing. Each wrapper calls the
 * caller's callback first and the tracking method second.
 */
@Composable
fun MoreMenuScreenRoute(
    viewModel: MoreMenuViewModel,
    isUserUnverified: State<Boolean>,
    onProfileItemClick: () -> Unit,
    showValdaZoDialog: () -> Unit,
    onMyLocationClick: () -> Unit,
    onManagePicturesClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onAboutUsClick: () -> Unit,
    onSupportClick: () -> Unit,
    onPrivacyStatementClick: () -> Unit,
    onTermsOfUseClick: () -> Unit,
    onGetVerifiedClick: (String) -> Unit
) {
    MoreMenuScreen(
        viewModel,
        isUserUnverified,
        {
            onProfileItemClick()
            viewModel.trackMyProfileNavMenuTapped()
        },
        {
            // This wrapper is also what the online-status picker calls for INVISIBLE when not
            // flagged, so that path records trackNavMenuItemTapped as well.
            showValdaZoDialog()
            viewModel.trackNavMenuItemTapped()
        },
        {
            onMyLocationClick()
            viewModel.trackMyLocationNavMenuTapped()
        },
        {
            onManagePicturesClick()
            viewModel.trackManagePicturesNavMenuTapped()
        },
        {
            onSettingsClick()
            viewModel.trackSettingsNavMenuTapped()
        },
        {
            // Logout has no caller callback and no tracking call here; it goes straight to the
            // view model.
            viewModel.logout()
        },
        {
            onAboutUsClick()
            viewModel.trackAboutUsNavMenuTapped()
        },
        {
            onSupportClick()
            viewModel.trackSupportNavMenuTapped()
        },
        {
            onPrivacyStatementClick()
            viewModel.trackPrivacyStatementNavMenuTapped()
        },
        {
            onTermsOfUseClick()
            viewModel.trackNavMenuEntryTapped()
        },
        {
            // The remote config text from the get-verified row is forwarded to the caller
            // unchanged before the tap is tracked.
            onGetVerifiedClick(it)
            viewModel.trackGetVerifiedNavMenuTapped()
        }
    )
}
