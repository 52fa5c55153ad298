/*
 * Wraps a lifecycle owner and an observer as a Compose DisposableEffect result whose dispose
 * removes that observer from the owner's lifecycle.
 */
package com.evberio.android.app.moreMenu.ui.settings.preferences

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) :
    DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
