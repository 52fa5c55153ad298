/*
 * Compose activity for the About us screen: Dagger injects its fields first, then the content
 * wraps the route in AppTheme and gets its view model from the injected factory.
 */
package com.evberio.android.app.more_menu.about_us

import aboutus.compose.AboutUsScreenRoute
import aboutus.compose.AboutUsViewModel
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import theme.AppTheme
import javax.inject.Inject

/**
 * Hosts the About us screen (opened from the more menu); back closes the activity.
 */
class AboutUsActivity : AppCompatActivity(), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injecting before super.onCreate sets both lateinit fields before any fragment restored
        // there asks for this activity's injector.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContent {
            AppTheme {
                // viewModel() reuses the instance kept across configuration changes; the factory
                // builds one only when none exists.
                AboutUsScreenRoute(
                    viewModel = viewModel<AboutUsViewModel>(factory = viewModelFactory),
                    onBackClick = { finish() }
                )
            }
        }
    }
}
