/*
 * Builds the ViewModelProvider.Factory qualified "viewprofile" from the same-qualified map of
 * ViewModel classes to their providers.
 */
package app.viewmodel.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di2.ViewModelFactory
import javax.inject.Named
import javax.inject.Provider

object ViewModelModule {

    @Named("viewprofile")
    fun provideViewModelFactory(
        @Named("viewprofile") viewModelFactories: Map<Class<out ViewModel>,
            @JvmSuppressWildcards Provider<ViewModel>>
    ): ViewModelProvider.Factory {
        return ViewModelFactory(viewModelFactories)
    }
}
