/*
 * Renders an about screen: a top bar with a back arrow, above a white column of three tappable
 * rows separated by dividers. The back arrow calls the caller's onBackClick, while each row's tap
 * goes to the view model, which decides what opening that link does. Each row's title and url text
 * come from string resources resolved during composition. The route function passes its arguments
 * straight to the screen.
 */
package com.evberio.android.app.moreMenu.ui.aboutus

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import aboutus.compose.AboutUsItem
import aboutus.compose.AboutUsViewModel
import com.evberio.android.app.compose.AppColors

/**
 * The opt-in is required because TopAppBar and TopAppBarDefaults are experimental in Material3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutUsScreen(viewModel: AboutUsViewModel, onBackClick: () -> Unit) {
    // The content lambda uses only the top of innerPadding, so the column starts below the top
    // bar; the bottom inset from the scaffold is not applied to the column.
    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        modifier = Modifier.padding(WindowInsets.Companion.statusBars.asPaddingValues()),
                        text = stringResource(R.string.about_us_option),
                        color = Color.Black,
                    )
                },
                modifier = Modifier.background(Color.White),
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        // The icon gets the same status-bar padding as the title, so both shift
                        // down by the same inset and stay level.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null,
                            modifier = Modifier.padding(WindowInsets.Companion.statusBars.asPaddingValues())
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AppColors.topBarColor())
            )
        }) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(top= innerPadding.calculateTopPadding())
                .background(Color.White)
        ) {
            // Rows are bound to the view model by position: the first row calls openFirstLink,
            // the second openSecondLink and the third openThirdLink. Reordering rows means
            // moving their onClick handlers with them.
            AboutUsItem(
                title = stringResource(id = R.string.about_planet_romeo),
                url = stringResource(id = R.string.founders),
                onClick = { viewModel.openFirstLink() }
            )
            // Every divider is inset 16dp from each side and is 1dp thick, so the three separators
            // look identical; change them together.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                thickness = 1.dp,
                color = AppColors.dividerColor(),
            )
            // The url argument here is the team description text, shown as the row's second line;
            // the view model call, not this text, decides what the tap opens.
            AboutUsItem(
                title = stringResource(id = R.string.about_team_title),
                url = stringResource(id = R.string.about_team_description),
                onClick = { viewModel.openSecondLink() }
            )
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                thickness = 1.dp,
                color = AppColors.dividerColor(),
            )
            AboutUsItem(
                title = stringResource(id = R.string.about_partner),
                url = stringResource(id = R.string.about_partner_description),
                onClick = { viewModel.openThirdLink() }
            )
            // This divider follows the last row, so the list ends with a separator line rather
            // than directly against the white background.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                thickness = 1.dp,
                color = AppColors.dividerColor(),
            )
        }
    }
}

/**
 * Takes the same two parameters as AboutUsScreen and adds no state or logic, so navigation code
 * can target this name while the screen stays unchanged.
 */
@Composable
fun AboutUsScreenRoute(viewModel: AboutUsViewModel, onBackClick: () -> Unit) {
    AboutUsScreen(viewModel = viewModel, onBackClick = onBackClick)
}
