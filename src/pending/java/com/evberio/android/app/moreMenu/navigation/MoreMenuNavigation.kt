/*
 * Adds the more-menu screen to a navigation graph under the route "moreMenuScreenRoute", creating
 * its two view models from the caller's factory and passing the screen's clicks out to the
 * caller's callbacks. The profile-based clicks read the loaded account's profileId at click time,
 * so the callbacks receive an id.
 */
package com.evberio.android.app.moreMenu.navigation

import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evberio.android.app.moreMenu.MoreMenuViewModel
import com.evberio.android.app.moreMenu.views.MoreMenuScreenRoute
import com.evberio.android.app.profile.model.AuthenticityViewModel

/**
 * The String callbacks expect a profile id, except onGetVerifiedClicked, which gets the URL
 * supplied by the screen.
 */
fun NavGraphBuilder.startDestinationMoreMenuScreen(
    viewModelFactory: ViewModelProvider.Factory,
    onAboutUsClicked: () -> Unit,
    onProfileItemClicked: (String) -> Unit,
    onShowValdaZoDialogClicked: () -> Unit,
    onMyLocationClicked: () -> Unit,
    onManagePicturesClicked: (String) -> Unit,
    onSettingsClicked: () -> Unit,
    onSupportClicked: () -> Unit,
    onPrivacyStatementClicked: () -> Unit,
    onTermsOfUseClicked: () -> Unit,
    onGetVerifiedClicked: (String) -> Unit
) {
    composable("moreMenuScreenRoute") {
        // Inside a navigation destination, viewModel() keeps these instances for the lifetime of
        // the back stack entry.
        val moreMenuViewModel: MoreMenuViewModel = viewModel(factory = viewModelFactory)
        val authenticityViewModel: AuthenticityViewModel = viewModel(factory = viewModelFactory)
        authenticityViewModel.loadThresholds()
        MoreMenuScreenRoute(
            moreMenuViewModel = moreMenuViewModel,
            isUserUnverifiedState = authenticityViewModel.isUserUnverified.observeAsState(),
            onProfileItemClicked = {
                moreMenuViewModel.account.value?.profileId?.let { onProfileItemClicked(it) }
            },
            onShowValdaZoDialogClicked = { onShowValdaZoDialogClicked() },
            onMyLocationClicked = { onMyLocationClicked() },
            onManagePicturesClicked = {
                moreMenuViewModel.account.value?.profileId?.let { onManagePicturesClicked(it) }
            },
            onSettingsClicked = { onSettingsClicked() },
            onAboutUsClicked = { onAboutUsClicked() },
            onSupportClicked = { onSupportClicked() },
            onPrivacyStatementClicked = { onPrivacyStatementClicked() },
            onTermsOfUseClicked = { onTermsOfUseClicked() },
            onGetVerifiedClicked = { url -> onGetVerifiedClicked(url) }
        )
    }
}
