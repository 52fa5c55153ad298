/*
 * Renders the account settings screen: the user's email, a change-email entry, a change-password
 * entry and logout, inside a bottom-sheet scaffold whose sheet holds the email confirmation
 * content. AccountScreenRoute only forwards its callbacks to AccountScreen, which observes three
 * LiveData streams from AccountViewModel: the account, the password-change result and the
 * current-password check result. A password change runs through two dialogs in order, each
 * switched on by its own remembered flag: a confirmation dialog first, then the new-password
 * dialog, which asks the view model to check the current password and then to change it. The
 * password-change result then drives a loading spinner and a colored snackbar.
 */
package com.evberio.android.app.moreMenu.ui.account

import android.content.Intent

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SheetState
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import com.evberio.android.app.R
import com.evberio.android.app.compose.views.AppTopBar
import com.evberio.android.app.core.model.data.DataResource
import com.evberio.android.app.garvaria.ui.GarvaRiaActivity

import components.SettingsItem

import kotlinx.coroutines.launch

import theme.backgroundColor
import theme.dividerColor
import theme.primaryDarkColor
import theme.snackbarDefaultColor
import theme.snackbarTextColor
import theme.successColor
import theme.textPrimaryColor
import theme.titleTextStyle

/**
 * Holds no state of its own; it wraps each callback in a fresh lambda and hands everything to
 * AccountScreen unchanged.
 */
@Composable
fun AccountScreenRoute(
    viewModel: AccountViewModel,
    onBackClick: () -> Unit,
    onChangeEmailClick: (email: String) -> Unit
) {
    AccountScreen(
        viewModel = viewModel,
        onBackClick = { onBackClick() },
        onChangeEmailClick = { email -> onChangeEmailClick(email) }
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountScreen(
    viewModel: AccountViewModel,
    onBackClick: () -> Unit,
    onChangeEmailClick: (email: String) -> Unit,
) {
    // Null until the account LiveData emits, so every read below goes through safe calls and falls
    // back to an empty string for the email text.
    val accountData by viewModel.account.observeAsState()
    // Read as a plain value on each recomposition; it stays null until the view model posts a
    // password-change result, which selects the empty branch of the when below.
    val loginRequestData = viewModel.changePasswordResult.observeAsState().value
    // Passed on as a State rather than a value so NewPasswordDialog reads it itself; it starts as
    // an empty success, so the dialog sees success before any check has run.
    val passwordCheckResult = viewModel.passwordCheckResult.observeAsState(DataResource.DataResourceSuccess())
    val context = LocalContext.current

    // First step of the password change; switchDialog clears this flag and sets indexChangeDialog
    // to move to the second step.
    val showEmailDialog = remember { mutableStateOf(false) }
    val indexChangeDialog = remember { mutableStateOf(false) }
    // Set true by the loading branch and cleared when the error or success effect starts; it
    // controls the spinner beside the change-password row.
    val isLoading = remember { mutableStateOf(false) }
    // Written just before each snackbar is shown, so the custom snackbar host paints errors in
    // primaryDarkColor and successes in successColor.
    val snackBarColor = remember { mutableStateOf(snackbarDefaultColor) }
    val scope = rememberCoroutineScope()
    // The hidden state is not skipped, and with the zero peek height below the sheet shows nothing
    // until it is opened.
    val state = rememberBottomSheetScaffoldState(
        bottomSheetState = SheetState(
            false,
            Density(context),
            skipHiddenState = false
        )
    )
    when (val result = loginRequestData) {
        is DataResource.ErrorState -> {
            // Keyed on the snackbar host state, which does not change, so the effect starts when
            // this branch enters composition and is not restarted by a later value of the same
            // kind.
            LaunchedEffect(state.snackbarHostState) {
                showLoadingSet(isLoading, false)
                snackBarColor.value = primaryDarkColor
                // errorMessage holds a string resource id; showSnackbar suspends until the
                // snackbar is dismissed or its short duration ends.
                state.snackbarHostState.showSnackbar(
                    context.getString(result.errorMessage!!),
                    withDismissAction = true,
                    duration = SnackbarDuration.Short
                )
            }
        }
        // Written during composition, so the spinner stays on until an error or success value
        // arrives.
        DataResource.DataResourceLoading -> {
            isLoading.value = true
        }
        is DataResource.DataResourceSuccess -> {
            // Same keying as the error branch; here data holds the string resource id of the
            // success message.
            LaunchedEffect(state.snackbarHostState) {
                showLoadingSet(isLoading, false)
                snackBarColor.value = successColor
                state.snackbarHostState.showSnackbar(
                    context.getString(result.data!!),
                    withDismissAction = true,
                    duration = SnackbarDuration.Short
                )
            }
        }
        null -> {}
    }
    // Confirming this dialog calls switchDialog, which opens the new-password dialog in the same
    // click.
    if (isEmailDialogVisible(showEmailDialog)) {
        EmailConfirmationDialog(
            email = accountData?.credentials?.loginRequest?.password,
            onDismiss = { dismissDialog(showEmailDialog) },
            onClick = { switchDialog(showEmailDialog, indexChangeDialog) }
        )
    }
    if (isNewPasswordDialogVisible(indexChangeDialog)) {
        // A current password only triggers checkPassword and leaves the dialog open; a new
        // password closes it and calls changePassword, whose result comes back through
        // loginRequestData.
        NewPasswordDialog(
            onDismiss = { dismissPasswordDialog(indexChangeDialog) },
            onNewPasswordAvailable = { password ->
                submitNewPassword(viewModel, indexChangeDialog, password)
            },
            onCurrentPasswordAvailable = { password ->
                submitCurrentPassword(viewModel, password)
            },
            loginDataResult = passwordCheckResult
        )
    }
    // The sheet content shows the account email, or an empty string before the account loads.
    BottomSheetScaffold(sheetPeekHeight = 0.dp,
        modifier = Modifier
            .systemBarsPadding(), scaffoldState = state, sheetContent = {
            val email = accountData?.email ?: ""
            EmailConfirmationSheetContent(
                onClick = {
                    scope.launch { state.bottomSheetState.k() }
                },
                email = email
            )
        },
        sheetShape = BottomSheetDefaults.ExpandedShape,
        sheetContainerColor = primaryDarkColor,
        sheetDragHandle = { BottomSheetDefaults.DragHandle() },
        sheetSwipeEnabled = true,
        snackbarHost = { hostState ->
            SnackbarHost(hostState) { snackbarData ->
                Snackbar(
                    snackbarData,
                    containerColor = snackBarColor.value,
                    contentColor = snackbarTextColor,
                    actionColor = snackbarTextColor
                )
            }
        }, containerColor = backgroundColor,
        topBar = {
            AppTopBar(
                onClick = { onBackClick() },
                title = { Text(text = stringResource(R.string.prefs_account)) }
            )
        }) {
        Column(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            Text(
                text = accountData?.email ?: "",
                color = textPrimaryColor,
                style = titleTextStyle,
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp)
            )
            Row(
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                SettingsItem(
                    R.string.prefs_account_email,
                    onClick = {
                        accountData.let {
                            // When the account has not loaded yet, this test fails and the else
                            // branch calls onChangeEmailClick with an empty string.
                            if (it != null && !it.isEmailConfirmed) {
                                scope.launch {
                                    state
                                        .bottomSheetState
                                        .c()
                                }
                            } else {
                                onChangeEmailClick.invoke("")
                            }
                        }
                    },
                    Modifier.fillMaxWidth(.9f)
                )
                // Uses the same test as the click handler above, so the alert icon shows exactly
                // when a click opens the confirmation sheet.
                accountData.let {
                    if (it != null && !it.isEmailConfirmed) {
                        Image(
                            painter = painterResource(R.drawable.alert),
                            contentDescription = "Alert icon"
                        )
                    }
                }
            }
            HorizontalDivider(
                modifier = Modifier.padding(16.dp, 0.dp),
                thickness = 1.dp,
                color = dividerColor
            )

            Row(
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Opens the confirmation dialog rather than the new-password dialog, so every
                // change starts at the first step.
                SettingsItem(
                    R.string.prefs_account_change_password,
                    onClick = { setDialogVisibility(showEmailDialog, true) },
                    Modifier.fillMaxWidth(.9f)
                )
                // Follows isLoading, so the spinner appears on the loading result and fades once
                // an error or success effect starts.
                AnimatedVisibility(
                    visible = getLoadingFlag(isLoading)
                ) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp))
                }
            }
            HorizontalDivider(
                modifier = Modifier.padding(16.dp, 0.dp),
                thickness = 1.dp,
                color = dividerColor
            )

            // Logs out through the view model first, then starts GarvaRiaActivity without intent
            // flags; this code does not finish the current activity.
            SettingsItem(
                R.string.prefs_logout,
                onClick = {
                    viewModel.logout()
                    context.startActivity(Intent(context, GarvaRiaActivity::class.java))
                }
            )

            HorizontalDivider(
                modifier = Modifier.padding(16.dp, 0.dp),
                thickness = 1.dp,
                color = dividerColor
            )
        }
    }
}

/**
 * Used by both snackbar effects to turn the spinner off before the message is shown.
 */
private fun showLoadingSet(isLoading: MutableState<Boolean>, x: Boolean) {
    isLoading.value = x
}

private fun isEmailDialogVisible(showEmailDialog: MutableState<Boolean>): Boolean {
    return showEmailDialog.value
}

private fun setDialogVisibility(showEmailDialog: MutableState<Boolean>, x: Boolean) {
    showEmailDialog.value = x
}

private fun isNewPasswordDialogVisible(indexChangeDialog: MutableState<Boolean>): Boolean {
    return indexChangeDialog.value
}

private fun getLoadingFlag(isLoading: MutableState<Boolean>): Boolean {
    return isLoading.value
}

private fun dismissDialog(showEmailDialog: MutableState<Boolean>) {
    showEmailDialog.value = false
}

/**
 * Clears the first flag and sets the second in one call, so on this path the two dialogs are not
 * both open.
 */
private fun switchDialog(showEmailDialog: MutableState<Boolean>, indexChangeDialog: MutableState<Boolean>) {
    showEmailDialog.value = false
    indexChangeDialog.value = true
}

private fun dismissPasswordDialog(indexChangeDialog: MutableState<Boolean>) {
    indexChangeDialog.value = false
}

/**
 * Closes the dialog before sending the request, so the progress of the change shows as the row
 * spinner and then the snackbar.
 */
private fun submitNewPassword(viewModel: AccountViewModel, indexChangeDialog: MutableState<Boolean>, newPassword: String) {
    indexChangeDialog.value = false
    viewModel.changePassword(newPassword)
}

/**
 * Only forwards the password; the outcome arrives through passwordCheckResult, which the dialog
 * observes.
 */
private fun submitCurrentPassword(viewModel: AccountViewModel, password: String) {
    viewModel.checkPassword(password)
}
