/*
 * Shows a support menu screen with a top bar and a column of support items, and starts the outside
 * actions behind those items. Each item click first reports to the shared MoreMenuViewModel, then
 * acts: it starts the tour activity, calls the caller's help-center callback, or opens the app's
 * store listing. SupportScreenRoute only passes its arguments on to SupportScreen. The store and
 * tour launches go through small public functions that call private helpers, which build the
 * intents.
 */
package com.evberio.android.app.moreMenu.ui.support

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.evberio.android.app.R
import com.evberio.android.app.authentication.tour.TourActivity
import com.evberio.android.app.compose.screenBackgroundColor
import com.evberio.android.app.compose.topBarColor
import com.evberio.android.app.moreMenu.MoreMenuViewModel
import com.evberio.android.app.moreMenu.views.SupportMenuItem
import com.evberio.android.app.utils.DialogUtils

/**
 * The tour and help-center items always appear, while the rating and beta-tester items appear only
 * when their own flag is true and isUncut is false.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SupportScreen(
    viewModel: MoreMenuViewModel,
    isAppRatingEnable: Boolean,
    isBecomeBetaTesterEnable: Boolean,
    isUncut: Boolean,
    onBackPressed: () -> Unit = {},
    onGetSupportClick: () -> Unit
) {
    // Read here during composition because the click lambdas run later, outside composition, where
    // LocalContext cannot be read; they use this Context to start activities.
    val context = LocalContext.current

    // Only the top inset from paddingValues is applied to the column; the bottom value is not
    // used.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(id = R.string.support)) },
                modifier = Modifier.background(Color.a()),
                navigationIcon = {
                    IconButton(onClick = { onBackPressed() }) {
                        // With a null contentDescription, accessibility services get no label for
                        // this back button.
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = topBarColor)
            )
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(top = paddingValues.calculateTopPadding())
                    .fillMaxSize()
                    .background(color = screenBackgroundColor)
            ) {
                // The view model is told about the click before the activity starts, so the event
                // is still reported if startActivity throws.
                SupportMenuItem(
                    R.string.support_tour,
                    false,
                    onClick = {
                        viewModel.onTourClicked()
                        openTour(context)
                    }
                )
                SupportMenuItem(
                    R.string.support_help_center,
                    false,
                    onClick = {
                        viewModel.onGetSupportClicked()
                        onGetSupportClick()
                    }
                )
                // Example: isAppRatingEnable = true and isUncut = true gives true && false, so the
                // item is hidden.
                if (isAppRatingEnable && !isUncut) {
                    SupportMenuItem(
                        R.string.supportmenu_appbewertung_title,
                        true,
                        onClick = {
                            viewModel.onRateAppClicked()
                            rateApp(context)
                        }
                    )
                }
                // Same gate as the rating item; this click reports the beta-tester event and then
                // opens the store listing through rateApp.
                if (isBecomeBetaTesterEnable && !isUncut) {
                    SupportMenuItem(
                        R.string.support_become_beta_tester,
                        true,
                        onClick = {
                            viewModel.onBecomeBetaTesterClicked()
                            rateApp(context)
                        }
                    )
                }
            }
        }
    )
}
/**
 * Passes everything through unchanged; the wrapping lambdas call whichever callbacks were given to
 * this call.
 */
@Composable
fun SupportScreenRoute(
    viewModel: MoreMenuViewModel,
    isAppRatingEnable: Boolean,
    isBecomeBetaTesterEnable: Boolean,
    isUncut: Boolean,
    onBackPressed: () -> Unit = {},
    onGetSupportClick: () -> Unit
) {
    SupportScreen(
        viewModel = viewModel,
        isAppRatingEnable = isAppRatingEnable,
        isBecomeBetaTesterEnable = isBecomeBetaTesterEnable,
        isUncut = isUncut,
        onBackPressed = { onBackPressed() },
        onGetSupportClick = { onGetSupportClick() }
    )
}

/**
 * Called by both the rating item and the beta-tester item.
 */
fun rateApp(context: Context) {
    openStoreListing(context)
}

fun openTour(context: Context) {
    startTourActivity(context)
}

private fun openStoreListing(context: Context) {
    val goToMarket = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
    // If no installed app handles the market scheme, startActivity throws
    // ActivityNotFoundException; it is caught here so a message shows instead of a crash, and
    // other exceptions still propagate.
    try {
        context.startActivity(goToMarket)
    } catch (e: ActivityNotFoundException) {
        DialogUtils.showMessage(context, R.string.no_play_store)
    }
}

private fun startTourActivity(context: Context) {
    // An explicit intent to TourActivity with no extra flags, so it starts from the given Context
    // as-is.
    context.startActivity(Intent(context, TourActivity::class.java))
}
