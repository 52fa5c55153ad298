/*
 * Adapts a Kotlin lambda into an AppBarConfiguration up-navigation listener. onNavigateUp returns
 * the lambda's result. Equality and hashing go through the wrapped lambda, so two wrappers around
 * one lambda compare equal.
 */
package com.evberio.android.app.authentication.signup.ui

import androidx.navigation.ui.AppBarConfiguration
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserverWrapper(private val function: () -> Boolean) :
    AppBarConfiguration.OnNavigateUpListener,
    FunctionAdapter {
    override fun onNavigateUp() = function.invoke()

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return other is AppBarConfiguration.OnNavigateUpListener && other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
