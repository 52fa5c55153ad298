/*
 * Renders the account settings page, built from the account, password-change and
 * password-validation LiveData of an AccountViewModel, and sends its user actions back to the view
 * model or to navigation callbacks. Changing the password is a chain: a confirmation dialog checks
 * the old password, a second dialog takes and validates the new one, and then the view model's
 * change result is shown as a coloured snackbar. The change-email row either opens a bottom sheet
 * with email content or calls the caller's change-email callback, depending on whether the
 * account's email is verified. Remembered flags hold the dialog, spinner and snackbar colour state
 * between recompositions.
 */
package com.evberio.android.app.more_menu.settings.account

import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetState
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.FullscreenTopBar
import com.evberio.android.app.exit_interview.ui.GarvaRiaActivity
import app.core.ui.ApiResult
import common.InvokeEmailSheetContent
import kotlinx.coroutines.launch
import app.radar.compose.ThemeColors
import app.radar.compose.titleTextStyle
import theme.BackgroundColor
import theme.TextColor
import app.more_menu.settings.SettingsItem

/**
 * Entry point for navigation that hands the view model and callbacks straight to AccountScreen;
 * the back and change-email callbacks are wrapped in new lambdas, while the analytics callback is
 * passed through as is.
 */
@Composable
fun AccountScreenRoute(
    viewModel: AccountViewModel,
    onBackClick: () -> Unit,
    onChangeEmailClick: (String) -> Unit,
    onAnalyticsClick: () -> Unit
) {
    AccountScreen(
        viewModel = viewModel,
        onBackClick = { onBackClick() },
        onChangeEmailClick = { email -> onChangeEmailClick(email) },
        onAnalyticsClick = onAnalyticsClick
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountScreen(
    viewModel: AccountViewModel,
    onBackClick: () -> Unit,
    onChangeEmailClick: (String) -> Unit,
    onAnalyticsClick: () -> Unit
) {
    // These two are unwrapped with delegates because only their current values are read; the
    // validation state below stays a State object so the new-password dialog can observe it
    // itself.
    val account by viewModel.account.observeAsState()
    val changePasswordState by viewModel.changePasswordState.observeAsState()
    // Starts as a Success before any validation has run, so the new-password dialog never sees a
    // null value.
    val passwordValidationState =
        viewModel.passwordValidationState.observeAsState(ApiResult.Success<Boolean>())
    val context = LocalContext.current
    var showConfirmPasswordDialog by remember { mutableStateOf(false) }
    var showNewPasswordDialog by remember { mutableStateOf(false) }
    var showLoading by remember { mutableStateOf(false) }
    // Both result branches write this before showing their snackbar, and the snackbarHost reads
    // it, so each message takes the colour of the result that produced it.
    var snackbarColor by remember { mutableStateOf(ThemeColors.colorSteel) }
    val coroutineScope = rememberCoroutineScope()
    // A hidden state is allowed so the sheet can be shown with expand() and dismissed with hide();
    // together with the zero peek height below it stays off-screen until then.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = SheetState(
            skipPartiallyExpanded = false,
            density = Density(context),
            skipHiddenState = false
        )
    )
    //show snackbar for the `changePassword` result
    when (val state = changePasswordState) {
        is ApiResult.Error -> {
            // Keyed on the host state, which stays the same object, so the effect runs when this
            // branch enters composition, for example after leaving Loading, and not on every
            // recomposition.
            LaunchedEffect(scaffoldState.snackbarHostState) {
                showLoading = false
                snackbarColor = BackgroundColor
                // The error carries a string resource ID that is resolved against the context
                // here.
                val message = context.getString(state.resId!!)
                scaffoldState.snackbarHostState.showSnackbar(
                    message = message,
                    withDismissAction = true,
                    duration = SnackbarDuration.Short
                )
            }
        }

        // Switches on the spinner in the password row; it stays visible until an Error or Success
        // effect clears it.
        ApiResult.Loading -> showLoading = true

        is ApiResult.Success -> {
            LaunchedEffect(scaffoldState.snackbarHostState) {
                showLoading = false
                snackbarColor = ThemeColors.colorGold
                // On success the payload is used as a string resource ID for the message.
                val message = context.getString(state.data!!)
                scaffoldState.snackbarHostState.showSnackbar(
                    message = message,
                    withDismissAction = true,
                    duration = SnackbarDuration.Short
                )
            }
        }

        // No change-password call has produced a state yet, so there is nothing to show.
        null -> {}
    }

    // First step of the password flow: the typed old password is checked against the one in the
    // stored credentials. On confirmation this dialog is closed before the next one opens, so the
    // two dialogs are never shown together.
    if (showConfirmPasswordDialog) {
        PasswordConfirmationDialog(
            password = account?.credentials?.toLoginRequest()?.password,
            onDismissDialog = {
                showConfirmPasswordDialog = false
            },
            onOldPasswordConfirmed = {
                showConfirmPasswordDialog = false
                showNewPasswordDialog = true
            }
        )
    }

    if (showNewPasswordDialog) {
        // Each typed password is sent to the view model through validate, and the outcome comes
        // back through passwordValidationState. Submitting closes the dialog and starts
        // changePassword, whose result then drives the snackbar branches above.
        NewPasswordDialog(
            onDismissDialog = {
                showNewPasswordDialog = false
            },
            onChangePassword = { newPassword ->
                showNewPasswordDialog = false
                viewModel.changePassword(newPassword)
            },
            validate = { password ->
                viewModel.validatePassword(password)
            },
            validationResult = passwordValidationState
        )
    }
    // The sheet content uses the account email and falls back to an empty string while the account
    // is still loading.
    BottomSheetScaffold(
        sheetContent = {
            val email = account?.email ?: ""
            InvokeEmailSheetContent(email) {
                // Hiding the sheet suspends, so it runs in the remembered coroutine scope rather
                // than in the click callback itself.
                coroutineScope.launch { scaffoldState.bottomSheetState.hide() }
            }
        },
        modifier = Modifier.systemBarsPadding(),
        scaffoldState = scaffoldState,
        sheetPeekHeight = 0.dp,
        sheetShape = BottomSheetDefaults.ExpandedShape,
        sheetContainerColor = BackgroundColor,
        sheetDragHandle = { BottomSheetDefaults.DragHandle() },
        sheetSwipeEnabled = true,
        topBar = {
            FullscreenTopBar(
                onBackClick = { onBackClick() },
                icon = {
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_back),
                        contentDescription = null
                    )
                }
            )
        },
        snackbarHost = { hostState ->
            SnackbarHost(hostState = hostState) { snackbarData ->
                Snackbar(
                    snackbarData = snackbarData,
                    containerColor = snackbarColor,
                    contentColor = ThemeColors.colorWhite,
                    actionColor = ThemeColors.colorWhite
                )
            }
        },
        containerColor = ThemeColors.colorSea,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            Text(
                text = account?.email ?: "",
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
                color = TextColor,
                style = titleTextStyle
            )
            // The settings item takes 90 percent of the row width and leaves space on the right
            // for the alert icon.
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                SettingsItem(
                    titleRes = 2132017188,
                    onClick = {
                        // an account with an unverified email gets the bottom sheet instead
                        if (account?.isEmailVerified == false) {
                            coroutineScope.launch { scaffoldState.bottomSheetState.expand() }
                        } else {
                            // When the account is still null, null == false is false, so this
                            // branch runs and the callback gets an empty string rather than any
                            // address.
                            onChangeEmailClick("")
                        }
                    },
                    modifier = Modifier.fillMaxWidth(0.9f)
                )
                // Uses the same condition as the click handler, so the icon appears exactly when a
                // click would open the sheet.
                if (account?.isEmailVerified == false) {
                    Image(
                        painter = painterResource(2131231018),
                        contentDescription = "Alert icon"
                    )
                }
            }
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                thickness = 1.dp,
                color = ThemeColors.colorGlassMedium
            )
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                SettingsItem(
                    titleRes = 2132017189,
                    onClick = { showConfirmPasswordDialog = true },
                    modifier = Modifier.fillMaxWidth(0.9f)
                )
                // Shares the row with the password item and follows showLoading, so progress is
                // shown next to the action that started it.
                AnimatedVisibility(visible = showLoading) {
                    CircularProgressIndicator()
                }
            }
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                thickness = 1.dp,
                color = ThemeColors.colorGlassMedium
            )
            // The view model is told about the action before GarvaRiaActivity is started from the
            // current context.
            SettingsItem(
                titleRes = 2132017751,
                onClick = {
                    viewModel.onMoreMenuAction()
                    context.startActivity(Intent(context, GarvaRiaActivity::class.java))
                }
            )
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                thickness = 1.dp,
                color = ThemeColors.colorGlassMedium
            )
            // The analytics action is left entirely to the caller's callback, and no view model
            // call is made here.
            SettingsItem(
                titleRes = 2132017208,
                onClick = { onAnalyticsClick() }
            )
        }
    }
}
