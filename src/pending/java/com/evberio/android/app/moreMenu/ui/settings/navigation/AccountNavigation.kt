/*
 * Registers the account screen as a destination in a Compose navigation graph and offers a
 * NavController helper that opens it. Both use one private route string, so accountScreen must be
 * added to the graph before navigateToAccountScreen is called.
 */
package com.evberio.android.app.moreMenu.ui.settings.navigation

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.evberio.android.app.moreMenu.ui.account.AccountScreen
import com.evberio.android.app.moreMenu.ui.account.AccountScreenViewModel

fun NavGraphBuilder.accountScreen(viewModelFactory: ViewModelProvider.Factory, onBackBtnClick: () -> Unit, onChangeEmailClick: (String) -> Unit) =
    composable(route = ROUTE_ACCOUNT) {
        // The view model comes from the supplied factory and is scoped to this destination's back
        // stack entry.
        val viewModel: AccountScreenViewModel = viewModel(factory = viewModelFactory)
        AccountScreen(
            viewModel = viewModel,
            onBackBtnClick = { onBackBtnClick() },
            onChangeEmailClick = { email -> onChangeEmailClick(email) }
        )
    }

/**
 * Unlike the other helpers, navOptions has no default here, so callers must pass null explicitly.
 */
fun NavController.navigateToAccountScreen(navOptions: NavOptions?) = navigate(ROUTE_ACCOUNT, navOptions)

private const val ROUTE_ACCOUNT = "accountScreenRoute"
