/*
 * Connects DeleteAccountScreen to a GarvaRiaViewModel taken from the nearest ViewModelStoreOwner,
 * so recompositions reuse that owner's instance instead of creating a new one.
 */
package com.evberio.android.app.exit_interview.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

object DeleteAccountScreenHost {
    @Composable
    fun content() {
        val sharedViewModel = viewModel<GarvaRiaViewModel>()
        // Both callbacks do nothing here
        val onContinueClicked: () -> Unit = {}
        val onCancelClicked: () -> Unit = {}
        DeleteAccountScreen(sharedViewModel, onContinueClicked, onCancelClicked)
    }
}
