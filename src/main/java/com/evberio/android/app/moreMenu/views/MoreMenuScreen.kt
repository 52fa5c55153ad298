/*
 * Renders the scrollable "more" menu from the view model's LiveData and sends each tap to a caller
 * callback, a view model call or a local dialog flag. MoreMenuScreen turns every LiveData into
 * Compose state, reloads the user location on each resume through a lifecycle observer, and
 * launches the billing screen through an activity-result launcher whose OK result calls
 * hideProfileStatus. Logout goes one way: the route's logout callback calls viewModel.logout(),
 * the observed result toggles the loading overlay, and a finished call opens the account entry.
 * MoreMenuScreenRoute is the entry point that adds a tracking call after most caller callbacks.
 */
package com.evberio.android.app.moreMenu.views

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
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.evberio.android.app.BuildConfig
import com.evberio.android.app.R
import app.core.support.Navigator2
import app.core.ui.ApiResult
import app.groups.SideMenuGroupsDialog
import app.more_menu.ui.MoreMenuDescriptionItem
import app.more_menu.ui.MoreMenuSettingsItem
import app.more_menu.ui.MoreMenuSettingsItemModel
import app.more_menu.ui.MoreMenuViewModel
import app.more_menu.ui.MyProfileItem
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButtonPlus
import com.evberio.android.app.core.ui.components.compose.views.findActivity
import onlinestatus.OnlineStatusPicker

/**
 * Takes the view model plus one callback per menu entry and draws the menu, two optional dialogs
 * and the loading overlay. The only state it owns is the three remembered flags; everything else
 * comes from the view model or the caller.
 */
@Composable
fun MoreMenuScreen(
    viewModel: MoreMenuViewModel,
    isUserUnverified: State<Boolean?>,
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
    onGetVerifiedClick: (deviceId: String) -> Unit,
) {
    // Used both to find the hosting activity for navigation and to build the billing intent.
    val context = LocalContext.current
    // Observed without an initial value, so it is null until the view model first emits; that null
    // case is handled by the logout effect.
    val logoutViewState = viewModel.uiStateLiveData.observeAsState()
    val profile = viewModel.profileLiveData.observeAsState()
    val onlineStatus = viewModel.onlineStatusLiveData.observeAsState()
    val userLocation = viewModel.userLocationLiveData.observeAsState()
    // The false initial values here and below give the checked items and the Plus branch a
    // non-null Boolean on the first frame, before any LiveData emission.
    val hasRejectedPictures = viewModel.rejectedLive.observeAsState(false)
    val userHasPlusState = viewModel.flaggedLiveData.observeAsState(false)
    val accountVerified = viewModel.unverifiedLiveData.observeAsState(false)
    // No initial value, so null and false both pick the green status icon; only an explicit true
    // picks the orange warning icon.
    val locationEnabled = viewModel.locationEnabledLiveData.observeAsState()

    // Kept as a State object rather than a delegate and toggled through .value. Like the flags
    // below, it is held with remember, so it survives recomposition but not activity recreation.
    val showOnlineStatusDialog = remember { mutableStateOf(false) }
    // Written only by the logout effect; a true value adds the full-screen loading view at the end
    // of this function.
    var isLoading by remember { mutableStateOf(false) }
    var showGroupsDialog by remember { mutableStateOf(false) }

    // The logout result drives the full-screen overlay. Idle shows it, while Error, Success and no
    // value yet hide it (Loading is the view model's Idle). This runs in an effect keyed on the logout result, so it re-runs only when that result changes.
    LaunchedEffect(logoutViewState.value) {
    // findActivity()!! throws if the composition's context is not backed by an activity. In each
    // branch the overlay flag is cleared before navigating.
    when (logoutViewState.value) {
        is ApiResult.Error -> {
            isLoading = false
            // A failed logout still leaves for the account entry, exactly as a successful one
            // does.
            Navigator2.openAccountEntry(context.findActivity()!!)
        }
        ApiResult.Loading -> isLoading = true
        is ApiResult.Success -> {
            isLoading = false
            Navigator2.openAccountEntry(context.findActivity()!!)
        }
        null -> isLoading = false
    }
    }

    // Reload the user location on every resume so that the location item is up to date
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so a new owner disposes the old observer before a new one is
    // added. When an observer is added to a lifecycle that is already resumed, ON_RESUME is
    // delivered at once, so the location also loads on first composition.
    DisposableEffect(lifecycleOwner) {
        // the observer only reacts to the ON_RESUME event
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> viewModel.loadUserLocation()
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            // remove the observer when the effect leaves the composition
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Notifies the view model when the payment screen returns successfully
    val resultContract = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Any other result code, such as a cancelled purchase, leaves the profile status
            // untouched.
            viewModel.hideProfileStatus()
        }
    }

    // The dialogs and the overlay are emitted after this column as siblings, not inside it, so
    // they do not scroll with the menu.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // My profile item
        MyProfileItem(
            profile = profile,
            onProfileItemClick = onProfileItemClick
        )

        // online status settings item
        MoreMenuDescriptionItem(
            stringResId = R.string.onlinestatus_header,
            statusState = onlineStatus,
            onItemClicked = {
                showOnlineStatusDialog.value = true
                viewModel.trackMyOnlineStatusNavMenuTapped()
            }
        )

        // my Location settings item
        MoreMenuDescriptionItem(
            stringResId = R.string.my_location_header,
            userLocationState = userLocation,
            iconRes = if (locationEnabled.value == true) R.drawable.warning_orange else R.drawable.status_online_green,
            onItemClicked = onMyLocationClick
        )

        // manage pictures settings item
        MoreMenuSettingsItem(
            model = MoreMenuSettingsItemModel(R.string.manage_pictures),
            onClick = { onManagePicturesClick() },
            checked = hasRejectedPictures,
        )

        // Plus members get the Get verified and Plus management items. Everyone else gets the
        // promotion button, plus the groups item when its flag is on, and the Get verified item,
        // which then has its own trailing gap.
        if (userHasPlusState.value) {
            // An empty spacer with 24dp of top padding acts as a 24dp vertical gap between item
            // groups.
            Spacer(modifier = Modifier.padding(top = 24.dp))

            // get verified item
            if (isUserUnverified.value == true && viewModel.isRemoteFeatureEnabled) {
                // Shown only when the caller's unverified state is exactly true and the remote
                // feature is enabled. It passes viewModel.remoteConfigText as the deviceId
                // argument of onGetVerifiedClick.
                MoreMenuSettingsItem(
                    model = MoreMenuSettingsItemModel(R.string.get_verified, R.drawable.settings_verified),
                    onClick = { onGetVerifiedClick(viewModel.remoteConfigText) }
                )
            }

            // Plus item
            MoreMenuSettingsItem(
                model = MoreMenuSettingsItemModel(R.string.nav_plus, R.drawable.sidemenu_plus),
                onClick = {
                    viewModel.trackMyPlusMembershipNavMenuTapped()
                    resultContract.launch(
                        Navigator2.createBillingIntent(
                            context,
                            TrackingSource.SETTINGS,
                            ""
                        )
                    )
                }
            )

            // Closes the Plus group with the same 24dp gap that opened it.
            Spacer(modifier = Modifier.padding(top = 24.dp))
        } else {
            // Plus promotion button
            DsPrimaryButtonPlus(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 24.dp),
                {
                    // The promotion button reports trackNavMenuItemTapped, where the Plus item
                    // reports trackMyPlusMembershipNavMenuTapped.
                    viewModel.trackNavMenuItemTapped()
                    // Uses the same launcher as the Plus item, so an OK result here also calls
                    // hideProfileStatus.
                    resultContract.launch(
                        Navigator2.createBillingIntent(
                            context,
                            TrackingSource.SETTINGS,
                            ""
                        )
                    )
                },
                stringResource(R.string.get_plus),
                true
            )

            // groups item
            if (viewModel.isShowGroupsOnSideMenuEnabled) {
                // Opens the groups dialog locally instead of going through a caller callback.
                MoreMenuSettingsItem(
                    model = MoreMenuSettingsItemModel(R.string.more_groups, R.drawable.sidemenu_groups),
                    onClick = {
                        viewModel.trackGroupsNavMenuTapped()
                        showGroupsDialog = true
                    }
                )
                Spacer(modifier = Modifier.padding(top = 24.dp))
            }

            // get verified item
            if (isUserUnverified.value == true && viewModel.isRemoteFeatureEnabled) {
                // Same condition and argument as the Get verified item for Plus members, but here
                // it is followed by a spacer.
                MoreMenuSettingsItem(
                    model = MoreMenuSettingsItemModel(R.string.get_verified, R.drawable.settings_verified),
                    onClick = { onGetVerifiedClick(viewModel.remoteConfigText) }
                )
                Spacer(modifier = Modifier.padding(top = 24.dp))
            }
        }

        // Settings item
        MoreMenuSettingsItem(
            model = MoreMenuSettingsItemModel(R.string.more_settings, R.drawable.sidemenu_settings),
            onClick = { onSettingsClick() },
            checked = accountVerified,
        )

        // Support item
        MoreMenuSettingsItem(
            model = MoreMenuSettingsItemModel(R.string.more_support, R.drawable.sidemenu_support),
            onClick = { onSupportClick() }
        )

        // About us item
        MoreMenuSettingsItem(
            model = MoreMenuSettingsItemModel(R.string.more_aboutus, R.drawable.sidemenu_about),
            onClick = { onAboutUsClick() }
        )

        // Separates the support and about items from the legal links.
        Spacer(modifier = Modifier.padding(top = 24.dp))

        // Privacy statement item
        MoreMenuSettingsItem(
            model = MoreMenuSettingsItemModel(R.string.privacy_statement),
            onClick = { onPrivacyStatementClick() }
        )

        // Terms of use item
        MoreMenuSettingsItem(
            model = MoreMenuSettingsItemModel(R.string.terms_of_use),
            onClick = { onTermsOfUseClick() }
        )

        // Separates the legal links from the logout item.
        Spacer(modifier = Modifier.padding(top = 24.dp))

        // Logout item
        MoreMenuSettingsItem(
            model = MoreMenuSettingsItemModel(R.string.more_logout, R.drawable.sidemenu_logout),
            onClick = { onLogoutClick() }
        )

        // footer info
        Column(
            modifier = Modifier.padding(start = 16.dp, top = 34.dp, end = 16.dp, bottom = 86.dp)
        ) {
            // The footer's three caption lines share the same text color and caption style.
            Text(
                text = stringResource(R.string.more_version),
                color = AppColors.text,
                style = AppTypography.caption
            )

            // Formats the app_version string with the build's version name and version code.
            Text(
                text = stringResource(R.string.app_version, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE),
                color = AppColors.text,
                style = AppTypography.caption
            )

            Text(
                text = stringResource(R.string.more_rights),
                color = AppColors.text,
                style = AppTypography.caption
            )
        }
    }

    // Picking any status closes the picker first. Choosing INVISIBLE without Plus opens the
    // caller's dialog instead of saving the status, and every other choice goes to
    // setOnlineStatus.
    if (showOnlineStatusDialog.value) {
        OnlineStatusPicker(
            onlineStatus = onlineStatus,
            onStatusSelected = {
                showOnlineStatusDialog.value = false
                if (it == OnlineStatus.INVISIBLE && !userHasPlusState.value) {
                    // Through MoreMenuScreenRoute, this callback also reports
                    // trackNavMenuItemTapped after the caller's action.
                    showValdaZoDialog()
                } else {
                    viewModel.setOnlineStatus(it)
                }
            },
            onDismiss = { showOnlineStatusDialog.value = false }
        )
    }

    // Dismissing clears the flag; nothing else closes this dialog.
    if (showGroupsDialog) {
        SideMenuGroupsDialog(onDismissRequest = {
            showGroupsDialog = false
        })
    }

    // Emitted last as a sibling of the column, so where it sits relative to the menu depends on
    // the layout the caller places this screen in.
    if (isLoading) {
        LoadingViewFullScreen()
    }
}

/**
 * Wraps each callback so the caller's action runs first, followed by the matching view model call.
 * Logout is the exception: it only calls viewModel.logout(), whose result drives the loading
 * overlay. showValdaZoDialog is also reported as trackNavMenuItemTapped, the same call the promo button
 * makes.
 */
@Composable
fun MoreMenuScreenRoute(
    viewModel: MoreMenuViewModel,
    isUserUnverified: State<Boolean?>,
    onProfileItemClick: () -> Unit,
    showValdaZoDialog: () -> Unit,
    onMyLocationClick: () -> Unit,
    onManagePicturesClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onAboutUsClick: () -> Unit,
    onSupportClick: () -> Unit,
    onPrivacyStatementClick: () -> Unit,
    onTermsOfUseClick: () -> Unit,
    onGetVerifiedClick: (deviceId: String) -> Unit,
) {
    // Logout is not a parameter here; it always maps to viewModel.logout(). The Terms of use tap
    // reports the general trackNavMenuEntryTapped, and the location, pictures, settings, about,
    // support, privacy and verify taps each report their own tracking call after the caller's
    // action.
    MoreMenuScreen(
        viewModel = viewModel,
        isUserUnverified = isUserUnverified,
        onProfileItemClick = {
            onProfileItemClick()
            viewModel.trackMyProfileNavMenuTapped()
        },
        showValdaZoDialog = {
            showValdaZoDialog()
            viewModel.trackNavMenuItemTapped()
        },
        onMyLocationClick = {
            onMyLocationClick()
            viewModel.trackMyLocationNavMenuTapped()
        },
        onManagePicturesClick = {
            onManagePicturesClick()
            viewModel.trackManagePicturesNavMenuTapped()
        },
        onSettingsClick = {
            onSettingsClick()
            viewModel.trackSettingsNavMenuTapped()
        },
        onLogoutClick = { viewModel.logout() },
        onAboutUsClick = {
            onAboutUsClick()
            viewModel.trackAboutUsNavMenuTapped()
        },
        onSupportClick = {
            onSupportClick()
            viewModel.trackSupportNavMenuTapped()
        },
        onPrivacyStatementClick = {
            onPrivacyStatementClick()
            viewModel.trackPrivacyStatementNavMenuTapped()
        },
        onTermsOfUseClick = {
            onTermsOfUseClick()
            viewModel.trackNavMenuEntryTapped()
        },
        onGetVerifiedClick = {
            onGetVerifiedClick(it)
            viewModel.trackGetVerifiedNavMenuTapped()
        }
    )
}
