/*
 * Shows a support screen with a toolbar, a title and five rows, each of which opens a Zendesk help
 * center for one category. A tap asks SupportViewModel for a Configuration keyed by a category
 * resource id and passes it to openZendeskHelp, which starts HelpCenterActivity with the
 * contact-us button hidden. GetSupportScreenRoute only wraps the back callback before it delegates
 * here.
 */
package app.support.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.core.ui.components.compose.views.DsToolbarPrimaryTitle
import theme.BackgroundColor
import theme.TitleTextStyle
import theme.colorSecondaryText
import zendesk.configurations.Configuration
import zendesk.support.guide.HelpCenterActivity

@Composable
fun GetSupportScreen(onBackPressed: () -> Unit, viewModel: SupportViewModel) {
    // The context is read here, during composition, because the click lambdas run later, outside
    // composition, where LocalContext.current cannot be read.
    val context: Context = LocalContext.current
    Scaffold(
        topBar = {
            DsToolbar(
                onBackButtonClicked = { onBackPressed.invoke() },
                title = { DsToolbarPrimaryTitle(R.string.support_title_messaging) }
            )
        },
        containerColor = BackgroundColor,
    ) { padding ->
        // Only the top and bottom padding come from the Scaffold; start and end stay 0.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = padding.calculateTopPadding(), bottom = padding.calculateBottomPadding()),
            verticalArrangement = Arrangement.Top,
        ) {
            // Three sides of the title use 16 and the bottom uses 8.
            Text(
                text = stringResource(R.string.support_title_title),
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
                color = colorSecondaryText,
                style = TitleTextStyle,
            )
            // configurationFor runs on each tap, not during composition, so the configuration is
            // built again for every click.
            SupportMenuItem(R.string.support_option_help_center, true) {
                // The five rows differ only in their string and category id, and each passes true,
                // so every row draws the external-link icon.
                openZendeskHelp(viewModel.configurationFor(R.id.support_zendesk_category_help_center), context)
            }
            SupportMenuItem(R.string.support_option_faq, true) {
                openZendeskHelp(viewModel.configurationFor(R.id.support_zendesk_category_faq), context)
            }
            SupportMenuItem(R.string.support_option_about, true) {
                openZendeskHelp(viewModel.configurationFor(R.id.support_zendesk_category_about), context)
            }
            SupportMenuItem(R.string.support_option_terms_of_use, true) {
                openZendeskHelp(viewModel.configurationFor(R.id.support_zendesk_category_terms_of_use), context)
            }
            SupportMenuItem(R.string.support_option_privacy, true) {
                openZendeskHelp(viewModel.configurationFor(R.id.support_zendesk_category_privacy), context)
            }
        }
    }
}

@Composable
fun GetSupportScreenRoute(onBackPressed: () -> Unit, viewModel: SupportViewModel) {
    // Keying remember on onBackPressed keeps the same wrapper lambda across recompositions until a
    // different callback arrives, so GetSupportScreen gets a stable argument.
    val backAction = remember(onBackPressed) { { onBackPressed.invoke() } }
    GetSupportScreen(backAction, viewModel)
}

/**
 * Every menu row calls this, and it only forwards to the private showHelpCenter.
 */
fun openZendeskHelp(configuration: Configuration, context: Context) {
    showHelpCenter(configuration, context)
}

private fun showHelpCenter(configuration: Configuration, context: Context) {
    // The contact-us button is turned off on the builder, and then show starts the activity from
    // the given context with the category configuration.
    HelpCenterActivity.builder().withContactUsButtonVisible(false).show(context, configuration)
}
