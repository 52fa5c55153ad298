/*
 * Registers the get-support destination in a navigation graph and gives callers a way to open it
 * by the same route string. The destination gets a GetSupportViewModel from the supplied factory
 * and passes it, with the back callback, to GetSupportScreenRoute.
 */
package com.evberio.android.app.moreMenu.ui.support.navigation

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.evberio.android.app.moreMenu.ui.support.getsupport.GetSupportScreenRoute
import com.evberio.android.app.moreMenu.ui.support.getsupport.GetSupportViewModel

fun NavGraphBuilder.getSupportScreen(
    viewModelFactory: ViewModelProvider.Factory,
    onBackBtnClick: () -> Unit,
) {
    composable("getSupportScreenRoute") {
        val supportViewModel = viewModel<GetSupportViewModel>(factory = viewModelFactory)
        GetSupportScreenRoute({ onBackBtnClick() }, supportViewModel)
    }
}

/**
 * The route string must match the one registered in getSupportScreen, or navigate finds no
 * destination and throws.
 */
fun NavController.navigateToGetSupportScreen(navOptions: NavOptions?) {
    navigate("getSupportScreenRoute", navOptions)
}
