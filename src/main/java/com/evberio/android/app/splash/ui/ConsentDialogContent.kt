package com.evberio.android.app.splash.ui

import androidx.compose.runtime.Composable
import app.cookieconsent.CookieConsentDialog

/**
 * The analytics consent dialog of the splash screen. Accepting or declining closes it and hands
 * the answer to the presenter, which routes on.
 */
@Composable
internal fun SplashActivity.ConsentDialogContent(
    showDialog: () -> Boolean,
    onDismiss: () -> Unit,
) {
    if (showDialog()) {
        CookieConsentDialog(
            onAccept = {
                onDismiss()
                presenter.updateConsent(true)
            },
            onDecline = {
                onDismiss()
                presenter.updateConsent(false)
            },
        )
    }
}
