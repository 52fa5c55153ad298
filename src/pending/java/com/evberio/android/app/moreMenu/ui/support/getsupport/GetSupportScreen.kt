/*
 * Shows a support screen that lists five help topics, each opening the Zendesk help center with
 * its own configuration. Each item passes a distinct resource id to the view model's
 * configurationFor, and the returned Configuration goes to showHelpCenter together with the
 * Context captured during composition. The route composable only forwards its arguments to the
 * screen.
 */
package com.evberio.android.app.moreMenu.ui.support.getsupport

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.DsToolbar
import com.evberio.android.app.compose.views.DsToolbarPrimaryTitle
import com.evberio.android.app.moreMenu.views.SupportMenuItem
import zendesk.configurations.Configuration
import zendesk.support.guide.HelpCenterActivity

@Composable
fun GetSupportScreen(onBackPressed: () -> Unit, viewModel: GetSupportViewModel) {
    // The Context is read here during composition, because the click lambdas below run later,
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current
    Scaffold(topBar = {
        DsToolbar(onBack = { onBackPressed() }, title = { DsToolbarPrimaryTitle(R.string.f_support_getSupport) })
    }, containerColor = AppColors.backgroundColor()) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = padding.calculateTopPadding(), bottom = padding.calculateBottomPadding()),
        ) {
            Text(
                text = stringResource(R.string.f_support_getSupport_explanation),
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
                color = AppColors.textColor(),
                style = AppTypography.bodyStyle()
            )

            // The items appear on screen in the order they are written here. Each click builds a
            // fresh configuration from its own resource id.
            SupportMenuItem(title = R.string.f_support_getSupport_becomeMember, isShowArrow = true) {
                showHelpCenter(viewModel.configurationFor(R.id.zendesk_become_member), context)
            }
            SupportMenuItem(title = R.string.f_support_getSupport_passwordForgotten, isShowArrow = true) {
                showHelpCenter(viewModel.configurationFor(R.id.zendesk_password_forgotten), context)
            }
            SupportMenuItem(title = R.string.f_support_getSupport_paidFeatures, isShowArrow = true) {
                showHelpCenter(viewModel.configurationFor(R.id.zendesk_paid_features), context)
            }
            SupportMenuItem(title = R.string.f_support_getSupport_instantMessaging, isShowArrow = true) {
                showHelpCenter(viewModel.configurationFor(R.id.zendesk_instant_messaging), context)
            }
            SupportMenuItem(title = R.string.f_support_getSupport_gettingContacts, isShowArrow = true) {
                showHelpCenter(viewModel.configurationFor(R.id.zendesk_getting_contacts), context)
            }
        }
    }
}

@Composable
fun GetSupportScreenRoute(onBackPressed: () -> Unit, viewModel: GetSupportViewModel) {
    // Wraps onBackPressed in a new lambda rather than passing it through unchanged. The behaviour
    // is the same.
    GetSupportScreen(onBackPressed = { onBackPressed() }, viewModel = viewModel)
}

private fun showHelpCenter(configuration: Configuration, context: Context) {
    // Hides the help center's contact-us button, then starts the activity from the given context
    // with the chosen configuration.
    HelpCenterActivity.builder().withContactUsButtonVisible(false).show(context, configuration)
}
