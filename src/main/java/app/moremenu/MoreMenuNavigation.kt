/*
 * Registers the one more-menu destination and binds its screen to two view models built by the
 * shared factory. MoreMenuViewModel's account LiveData supplies the user id at tap time for the
 * profile and picture actions. AuthenticityViewModel supplies the verification flag as Compose
 * state, which reads false until its LiveData emits. All other actions are forwarded unchanged, so
 * every real navigation stays with the caller.
 */
package app.moremenu

import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import app.more_menu.ui.MoreMenuScreenRoute
import app.more_menu.ui.MoreMenuViewModel
import com.evberio.android.app.profile.authenticity.ui.AuthenticityViewModel

/**
 * The two String callbacks only ever receive a non-null user id, because the screen wiring below
 * filters out a missing account first.
 */
fun NavGraphBuilder.addMoreMenuGraph(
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
    onGetVerifiedClicked: (String) -> Unit,
) {
    // This route string must equal the startDestination given to MoreMenuNavHost.
    composable(
        route = "moreMenuScreenRoute"
    ) {
        // viewModel() scopes the instance to this back stack entry, so the same object is returned
        // on every recomposition while the destination stays on the stack.
        val moreMenuViewModel =
            viewModel<MoreMenuViewModel>(factory = viewModelFactory)
        val authenticityViewModel =
            viewModel<AuthenticityViewModel>(factory = viewModelFactory)
        // This runs on every recomposition, so setProfile() has to tolerate repeated calls.
        authenticityViewModel.setProfile()

        // Profile and picture taps read accountLiveData.value at click time, so a tap made before
        // the account has loaded is silently ignored.
        MoreMenuScreenRoute(
            viewModel = moreMenuViewModel,
            isUserUnverified = authenticityViewModel.verificationState.observeAsState(false),
            onProfileItemClick = {
                moreMenuViewModel.accountLiveData.value?.userId?.let { onProfileItemClicked(it) }
            },
            showValdaZoDialog = onShowValdaZoDialogClicked,
            onMyLocationClick = onMyLocationClicked,
            onManagePicturesClick = {
                moreMenuViewModel.accountLiveData.value?.userId?.let { onManagePicturesClicked(it) }
            },
            onSettingsClick = onSettingsClicked,
            onAboutUsClick = onAboutUsClicked,
            onSupportClick = onSupportClicked,
            onPrivacyStatementClick = onPrivacyStatementClicked,
            onTermsOfUseClick = onTermsOfUseClicked,
            onGetVerifiedClick = { url ->
                onGetVerifiedClicked(url)
            },
        )
    }
}
