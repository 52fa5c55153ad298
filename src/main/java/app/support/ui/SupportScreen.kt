/*
 * Builds the support screen: a top bar with a back button above a column of menu items that report
 * each tap to MoreMenuViewModel before acting. SupportScreenRoute passes its callbacks to
 * SupportScreen, which places drawTopBar and drawBody in a Scaffold. SupportScreen also hands the
 * composition's Context down so the store items can launch activities. The get-support item is
 * always shown, while the two store items depend on the flags. Store launches go through
 * openPlayStore, which shows a snackbar instead when no app handles the link.
 */
package app.support.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.more_menu.ui.MoreMenuViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.utils.UiMessageHelper
import app.radar.compose.ThemeColors

@Composable
fun SupportScreen(
    viewModel: MoreMenuViewModel,
    showRate: Boolean,
    showOpen: Boolean,
    hideActions: Boolean,
    onBack: () -> Unit = {},
    onGetSupportClick: () -> Unit,
) {
    // Context is read here during composition because the click handlers below are plain lambdas
    // and cannot read LocalContext themselves.
    val context = LocalContext.current
    Scaffold(
        topBar = { drawTopBar(onBack) },
        content = { paddingValues ->
            drawBody(viewModel, showRate, hideActions, showOpen, onGetSupportClick, context, paddingValues)
        },
    )
}
@Composable
fun SupportScreenRoute(
    viewModel: MoreMenuViewModel,
    showRate: Boolean,
    showOpen: Boolean,
    hideActions: Boolean,
    onBack: () -> Unit = {},
    onGetSupportClick: () -> Unit,
) {
    // Each callback is remembered keyed on itself, so the same instance is kept while the caller
    // passes an equal lambda and is replaced as soon as a different one arrives.
    val backAction = remember(onBack) { onBack }
    val getSupportAction = remember(onGetSupportClick) { onGetSupportClick }
    SupportScreen(viewModel, showRate, showOpen, hideActions, backAction, getSupportAction)
}
/**
 * The store listing is looked up by the running package name, so the link follows whatever
 * application id the installed build has.
 */
fun openPlayStore(
    context: Context,
) {
    launchPlayStore(context)
}
private fun launchPlayStore(context: Context) {
    // The market scheme is resolved by whichever installed app claims it; if none does,
    // startActivity throws and the catch below shows the message.
    val uri = Uri.parse("market://details?id=${context.packageName}")
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    } catch (_: ActivityNotFoundException) {
        // No app can handle the store link; show a message instead
        UiMessageHelper.showSnackbarWithResourceResult(context, R.string.profile_not_available)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun drawTopBar(onBack: () -> Unit) {
    TopAppBar(
        title = {
            Text(
                text = stringResource(R.string.title_support),
                fontSize = 24.sp
            )
        },
        navigationIcon = { drawBackIcon(onBack) },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = ThemeColors.colorFrost,
        ),
        modifier = Modifier.background(Color.Transparent)
    )
}

@Composable
private fun drawBackIcon(onBack: () -> Unit) {
    // Taps only forward to onBack, so with the default no-op from SupportScreen this button does
    // nothing.
    IconButton(onClick = onBack) {
        Icon(
            painter = painterResource(R.drawable.back_button_png),
            tint = ThemeColors.colorWhite,
            contentDescription = null
        )
    }
}

/**
 * hideActions comes before showOpen here, unlike in SupportScreen, and the call there already
 * follows this order; since both are Boolean, reordering one list without the other would silently
 * swap the flags.
 */
@Composable
private fun drawBody(
    viewModel: MoreMenuViewModel,
    showRate: Boolean,
    hideActions: Boolean,
    showOpen: Boolean,
    onGetSupportClick: () -> Unit,
    context: Context,
    paddingValues: PaddingValues
) {
    // Only the Scaffold's top inset is applied; bottom and side padding values are ignored.
    Column(
        modifier = Modifier
            .padding(top = paddingValues.calculateTopPadding())
            .fillMaxSize()
            .background(ThemeColors.colorTransparent),
        verticalArrangement = Arrangement.Top
    ) {
        SupportMenuItem(R.string.item_get_support_, false) {
            handleSupportAction(viewModel, onGetSupportClick)
        }
        // hideActions overrides both store flags: with showRate=true, showOpen=true and
        // hideActions=false three items show, but with hideActions=true only the get-support item
        // remains.
        if (showRate && !hideActions) {
            SupportMenuItem(R.string.item_rate_us, true) {
                handleRateAction(viewModel, context)
            }
        }
        if (showOpen && !hideActions) {
            SupportMenuItem(R.string.item_open_playstore, true) {
                handleOpenAction(viewModel, context)
            }
        }
    }
}
/**
 * Tracking runs before the action in all three handlers, so the tap is recorded even if the
 * callback or store launch afterwards fails.
 */
private fun handleSupportAction(
    viewModel: MoreMenuViewModel,
    onGetSupportClick: () -> Unit
) {
    viewModel.trackGetSupportTapped()
    onGetSupportClick()
}
private fun handleRateAction(
    viewModel: MoreMenuViewModel,
    context: Context
) {
    viewModel.trackRateTheAppTapped()
    openPlayStore(context)
}
/**
 * This logs a beta-tester event but opens the same store listing as the rate item.
 */
private fun handleOpenAction(
    viewModel: MoreMenuViewModel,
    context: Context
) {
    viewModel.trackBecomeBetaTesterTapped()
    openPlayStore(context)
}
