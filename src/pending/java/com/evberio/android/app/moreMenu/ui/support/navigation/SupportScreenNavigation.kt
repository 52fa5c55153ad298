/*
 * Registers the support destination, which gets a MoreMenuViewModel from the given factory. Each
 * time the destination composes, it reads the view model's online-status visibility, online flag
 * and debug-build values and passes them, with the view model, to SupportScreenRoute. The back and
 * get-support actions go unchanged to the caller's callbacks.
 */
package com.evberio.android.app.moreMenu.ui.support.navigation

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evberio.android.app.moreMenu.MoreMenuViewModel
import com.evberio.android.app.moreMenu.ui.support.SupportScreenRoute

fun NavGraphBuilder.supportScreen(
    viewModelFactory: ViewModelProvider.Factory,
    onBackBtnClick: () -> Unit,
    onGetSupportClick: () -> Unit
) {
    composable("supportScreenRoute") {
        // viewModel ties the instance to this destination's back-stack entry, so it survives
        // recomposition while the entry stays on the stack.
        val supportViewModel = viewModel<MoreMenuViewModel>(factory = viewModelFactory)
        val isOnlineStatusVisible = supportViewModel.onlineStatusVisibility
        val onlineFlagEnabled = supportViewModel.isOnlineFlagEnabled
        val buildDebug = supportViewModel.buildDebug
        SupportScreenRoute(
            supportViewModel = supportViewModel,
            isOnlineStatusVisible = isOnlineStatusVisible,
            onlineFlagEnabled = onlineFlagEnabled,
            isDebugMode = buildDebug,
            onBackBtnClick = { onBackBtnClick() },
            onGetSupportClick = { onGetSupportClick() }
        )
    }
}
