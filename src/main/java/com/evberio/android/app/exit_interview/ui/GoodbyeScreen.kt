/*
 * Runs a short exit flow in Compose. A thank-you message shows for 3000 ms, and then one of two
 * things happens. If the caller's flag allows it, a subscription panel slides in. If not, the user
 * goes straight to the account entry. GoodbyeScreen owns the only local state, the message flag
 * and the exit-dialog flag, and the other composables report clicks back through lambdas. From the
 * panel, the close button opens a confirmation dialog whose leave button navigates through
 * Navigator2, and the primary button opens the store's subscription page in another activity.
 */
package com.evberio.android.app.exit_interview.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsSecondaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.core.ui.components.compose.views.findActivity
import kotlinx.coroutines.delay
import app.core.support.Navigator2
import app.radar.compose.bodyBoldTextStyle as bodyBoldStyle
import theme.colorBorder
import app.radar.compose.ThemeColors.colorGlassLight
import app.radar.compose.ThemeColors.colorMist
import app.radar.compose.ThemeColors.colorSilver
import app.radar.compose.ThemeColors.colorWhite
import app.radar.compose.headlineTextStyle as headlineStyle
import app.radar.compose.labelTextStyle as labelStyle
import app.radar.compose.titleTextStyle as titleStyle

/**
 * Screen that guides users how to cancel auto-renewed subscriptions.
 */
@Composable
fun GoodbyeScreen(
    sharedViewModel: GarvaRiaViewModel,
    showGoodbyeMessageParam: Boolean
) {
    val context = LocalContext.current
    // findActivity may give null, so each navigation below runs inside activity?.let and does
    // nothing when no activity is found.
    val activity = context.findActivity()
    // Starts true so the thank-you view is shown first; remember keeps the value across
    // recompositions, but it resets if GoodbyeScreen leaves the composition.
    var showGoodbyeMessage by remember { mutableStateOf(true) }
    // Only the panel's close button sets this flag, and only the dialog's dismiss callback clears
    // it.
    var showExitDialog by remember { mutableStateOf(false) }

    // Keyed on the message flag, so the effect starts on first composition and starts again when
    // the flag changes. After the 3000 ms delay it clears the flag, which hides the thank-you view
    // and opens the branches below.
    LaunchedEffect(showGoodbyeMessage) {
        sharedViewModel.trackInterviewShown()
        delay(3000)
        showGoodbyeMessage = false
    }

    // A plain if, not animated, so the message disappears at once when the timer ends while the
    // panel below slides in.
    if (showGoodbyeMessage) {
        GoodbyeMessageView()
    }

    // Shown only after the timer and only when the caller asked for it. The enter offset starts
    // the panel half its own height below its place and slides it up; for an 800 px tall panel,
    // that is 400 px down.
    AnimatedVisibility(
        visible = showGoodbyeMessageParam && !showGoodbyeMessage,
        enter = slideInVertically(initialOffsetY = { fullHeight -> fullHeight / 2 }),
        exit = slideOutVertically()
    ) {
        // Closing the panel does not leave the screen; it only asks for confirmation through the
        // dialog.
        ManageSubscriptionView { showExitDialog = true }
    }

    if (showExitDialog) {
        // Leave navigates without clearing showExitDialog. Stay, back press and outside taps close
        // the dialog by setting the flag to false.
        ConfirmExitDialog(
            onDismissDialog = { showExitDialog = false },
            onExitClick = { activity?.let { Navigator2.openAccountEntry(it) } }
        )
    }

    // This runs in an effect, so the call happens once when both flags become false, not on every
    // recomposition. With the param false, the subscription view never
    // appears and the user goes straight to the account entry once the 3000 ms pass.
    if (!showGoodbyeMessageParam && !showGoodbyeMessage) {
        LaunchedEffect(Unit) {
            activity?.let { Navigator2.openAccountEntry(it) }
        }
    }
}

/**
 * Hands a view intent for the store's subscriptions page to whichever activity handles it, with no
 * options bundle.
 */
fun launchSubscriptionsPage(context: Context) {
    val url = "https://play.google.com/store/account/subscriptions"
    ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)), null)
}

/**
 * The preview works because this composable takes no parameters; GoodbyeScreen also uses it as the
 * real thank-you view.
 */
@Preview(showBackground = true)
@Composable
fun GoodbyeMessageView() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorWhite),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A Spacer has no content of its own, so its 192 dp top padding becomes its whole height
        // and pushes the icon and texts down.
        Spacer(modifier = Modifier.padding(top = 192.dp))
        Icon(
            painter = painterResource(id = R.drawable.ic_heart),
            contentDescription = "Heart icon",
            modifier = Modifier.size(72.dp),
            tint = Color.White
        )
        // The short bold line sits above the longer headline; each is centred and spaced 16 dp and
        // 8 dp from the item before it.
        Text(
            text = stringResource(R.string.exit_interview_thank_you),
            color = colorSilver,
            style = bodyBoldStyle,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 16.dp)
        )
        Text(
            text = stringResource(R.string.exit_interview_thank_you_text),
            color = colorMist,
            style = headlineStyle,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 8.dp)
        )
    }
}

/**
 * Takes only the close callback, because the subscription button launches the store page itself
 * using the local context.
 */
@Composable
fun ManageSubscriptionView(
    onCloseButtonClick: () -> Unit,
) {
    val context = LocalContext.current

    // Children are layered in the Box and placed by their own align modifiers: close button at top
    // start, text column at top centre, primary button at bottom centre. The system bar paddings
    // keep them clear of the status and navigation bars.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorWhite)
            .navigationBarsPadding()
            .statusBarsPadding()
    ) {
        IconButton(
            onClick = { onCloseButtonClick() },
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(16.dp)
        ) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Close icon",
                tint = colorSilver,
            )
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 112.dp)
        ) {

            // size is applied before padding, so the icon keeps a 48 dp box but its glyph is drawn
            // in the 32 dp left above the 16 dp bottom padding.
            Icon(
                painter = painterResource(R.drawable.ic_travel_warning),
                contentDescription = "Warning icon",
                tint = colorGlassLight,
                modifier = Modifier
                    .size(48.dp)
                    .padding(bottom = 16.dp),
            )

            Text(
                text = stringResource(id = R.string.exit_interview_subscription_info_title),
                color = colorSilver,
                style = titleStyle,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
            )

            Text(
                text = stringResource(id = R.string.exit_interview_subscription_info_text),
                color = colorSilver,
                style = titleStyle,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
            )
        }

        // Only launches the store page; it changes no state here, so the panel stays as it is.
        DsPrimaryButton(
            title = stringResource(id = R.string.exit_interview_manage_subscription),
            onClick = { launchSubscriptionsPage(context) },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp),
        )
    }
}

/**
 * Stateless: the caller owns showing and hiding, and each button only forwards to one of the two
 * callbacks.
 */
@Composable
fun ConfirmExitDialog(
    onDismissDialog: () -> Unit,
    onExitClick: () -> Unit,
) {
    // Back press and outside taps both go to onDismissDialog. With the platform default width
    // turned off, the dialog's width is limited only by the window less the column's 16 dp side
    // padding.
    Dialog(
        onDismissRequest = { onDismissDialog() },
        DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .background(colorWhite)
                .border(2.dp, colorBorder, MaterialTheme.shapes.medium)
        ) {
            Text(
                text = stringResource(id = R.string.modal_title_confirm_left_app_without_cancelling_subscription),
                color = colorSilver,
                style = labelStyle,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(16.dp),
            )

            // Each button takes weight 0.5f, so the two share the row's width equally. The outer
            // paddings are 16 dp and the inner ones 8 dp each, which gives a 16 dp gap between the
            // buttons, the same as at the edges.
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier,
            ) {
                DsTertiaryButton(
                    title = stringResource(id = R.string.exit_interview_stay_button),
                    onClick = { onDismissDialog() },
                    modifier = Modifier
                        .padding(16.dp, 16.dp, 8.dp, 16.dp)
                        .weight(0.5f),
                )

                // Invokes onExitClick only; closing the dialog is left to the caller.
                DsSecondaryButton(
                    title = stringResource(id = R.string.exit_interview_leave_button),
                    onClick = { onExitClick() },
                    modifier = Modifier
                        .padding(8.dp, 16.dp, 16.dp, 16.dp)
                        .weight(0.5f),
                )
            }
        }
    }
}
