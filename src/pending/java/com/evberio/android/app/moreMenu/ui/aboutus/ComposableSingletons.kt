/*
 * Holds ready-made composable lambdas for the about-us screen: a toolbar title in the primary
 * color, a tinted back icon, and a call to AboutUsScreen. Text and icon come from resources looked
 * up by numeric id.
 */
package com.evberio.android.app.moreMenu.ui.aboutus

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

/**
 * Helper to access composable singleton instances
 */
object ComposableSingletons {
    object AboutUsScreenKt {
        val textLambda = @Composable { Text(
            text = stringResource(2132018068),
            color = AppColors.primaryColor(),
            style = AppTypography.toolbarTitleStyle(),
        ) }

        val backIconLambda = @Composable { Icon(
            painter = painterResource(2131231035),
            contentDescription = "back button",
            tint = AppColors.iconTintColor(),
        ) }

        /**
         * Gets the AboutUsViewModel from the nearest ViewModelStoreOwner. navigateBack is an empty
         * lambda, so pressing back from this instance does nothing.
         */
        val viewModelLambda = @Composable {
            AboutUsScreen(
                viewModel = viewModel<AboutUsViewModel>(),
                navigateBack = {},
            )
        }
    }
}
