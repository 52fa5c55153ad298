/*
 * Stores each composable object's content() as a fixed lambda value, so callers can pass the same
 * instance as a content slot across recompositions.
 */
package com.evberio.android.app.exit_interview.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object ComposableSingletons {
    val dismissIconLambda: @Composable () -> Unit =
        { DismissIconComposable.content() }

    /**
     * These receiver types let the lambdas fill scoped slots such as AnimatedVisibility or Row
     * content, though no body uses its receiver.
     */
    val animatedVisibilityLambda: @Composable AnimatedVisibilityScope.() -> Unit =
        { AnimatedVisibilityComposable.content() }

    val warningTextLambda: @Composable () -> Unit =
        { WarningTextComposable.content() }

    val confirmTextButtonLambda: @Composable RowScope.() -> Unit =
        { ConfirmTextButtonComposable.content() }

    private val viewModelScreenLambda: @Composable () -> Unit =
        { DeleteAccountScreenHost.content() }
}
