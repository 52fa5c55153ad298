/*
 * Shows one icon from a drawable resource, described to accessibility services as "Dismiss
 * button".
 */
package com.evberio.android.app.exit_interview.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

object DismissIconComposable {
    @Composable
    fun content() {
        Icon(painterResource(2131231469), contentDescription = "Dismiss button")
    }
}
