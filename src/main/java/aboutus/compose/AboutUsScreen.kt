/*
 * Builds a black screen whose top bar holds a title and a back button, above a column of three
 * tappable entries, each followed by a divider. A tap on any entry goes to one method on the view
 * model, and the back button goes to the callback the caller supplies. The route function passes
 * both of these through to the screen. The preview renders the screen with a back action that does
 * nothing.
 */
package aboutus.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evberio.android.app.R
import theme.TextColor as IconColor
import theme.TextColor as LightColor
import theme.colorSecondaryText as LightTextColor
import theme.TitleTextStyle as TextStyleRobotoMedium
import theme.BackgroundColor as TopBarColor

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutUsScreen(viewModel: AboutUsViewModel, onBackClick: () -> Unit) {
    // statusBarsPadding on the Scaffold itself keeps the top bar clear of the system status bar.
    Scaffold(
        modifier = Modifier.statusBarsPadding(),
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(R.string.about_us_navigation_bar_title),
                        color = LightColor,
                        style = TextStyleRobotoMedium,
                    )
                },
                modifier = Modifier.background(Color.Black),
                navigationIcon = {
                    IconButton(onClick = { onBackClick() }) {
                        // The content description is a fixed English string, not a string
                        // resource.
                        Icon(
                            painter = painterResource(R.drawable.ic_back_indicator),
                            contentDescription = "back button",
                            tint = IconColor,
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = TopBarColor),
            )
        },
    ) { paddingValues ->
        val modifier = Modifier
            .fillMaxWidth()
            .fillMaxSize()
            .padding(top = paddingValues.calculateTopPadding())
            .background(Color.Black)
        // Only the top inset from paddingValues is applied, so the column starts just below the
        // top bar and the bottom inset is ignored.
        Column(modifier = modifier) {
            // A tap here calls openFirstLink on the view model; AboutUsItem receives the url
            // string for display or use.
            AboutUsItem(
                title = stringResource(R.string.about_us_robo_title),
                url = stringResource(id = R.string.about_us_robo_subtitle),
                onClick = { viewModel.openFirstLink() }
            )
            // Each divider is inset 16dp on both sides and drawn in the secondary text colour; one
            // follows every entry, so the list also ends with a divider.
            Divider(
                modifier = Modifier.padding(horizontal = 16.dp),
                thickness = 1.dp,
                color = LightTextColor
            )
            // The terms entry calls openThirdLink and the privacy entry below calls
            // openSecondLink, so the number in each method name does not match the entry's
            // position on screen.
            AboutUsItem(
                title = stringResource(R.string.about_us_terms_of_service_title),
                url = stringResource(R.string.about_us_terms_of_service_subtitle),
                onClick = { viewModel.openThirdLink() }
            )
            Divider(
                modifier = Modifier.padding(horizontal = 16.dp),
                thickness = 1.dp,
                color = LightTextColor
            )
            AboutUsItem(
                title = stringResource(R.string.about_us_privacy_statement_title),
                url = stringResource(R.string.about_us_privacy_statement_subtitle),
                onClick = { viewModel.openSecondLink() }
            )
            Divider(
                modifier = Modifier.padding(horizontal = 16.dp),
                thickness = 1.dp,
                color = LightTextColor
            )
        }
    }
}

@Composable
fun AboutUsScreenRoute(viewModel: AboutUsViewModel, onBackClick: () -> Unit) {
    // The new lambda only invokes onBackClick, so back behaves exactly as if the caller's callback
    // were passed directly.
    val onBackClickLabda = { onBackClick() }
    AboutUsScreen(
        viewModel = viewModel,
        onBackClick = onBackClickLabda,
    )
}

@Preview
@Composable
private fun AboutUsScreenPreview() {
    AboutUsScreen(viewModel = viewModel(), onBackClick = {})
}
