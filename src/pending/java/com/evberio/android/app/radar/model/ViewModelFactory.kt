/*
 * Creates view models through the injected map of providers, which is keyed by the exact view
 * model class.
 */
package com.evberio.android.app.radar.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

/**
 * Injectable factory for creating ViewModels.
 */
class ViewModelFactory @Inject constructor(
    private val viewModels: @JvmSuppressWildcards Map<Class<out ViewModel>, Provider<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A class with no entry in the map gives null, which is then cast to T.
        val child = viewModels[modelClass]?.get()
        return child as T
    }
}
