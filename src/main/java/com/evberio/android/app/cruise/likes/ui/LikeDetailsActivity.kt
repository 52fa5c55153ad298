/*
 * Hosts the like details screen. Dagger first injects the factory and child injector, then the
 * intent extras are copied into a LikeDetailsViewModel and the fetch starts. The screen is shown
 * last and closes the activity through its callback.
 */
package com.evberio.android.app.cruise.likes.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import theme.AppTheme

class LikeDetailsActivity: AppCompatActivity(), HasAndroidInjector {

    companion object

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    private lateinit var viewModel: LikeDetailsViewModel

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so viewModelFactory and injector are set before
        // anything, including restored fragments, reads them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory)[LikeDetailsViewModel::class.java]
        // Missing extras fall back to empty strings, and both values are set before
        // fetchLikeDetails runs below.
        viewModel.trackingSource = intent.getStringExtra("USER_NAME") ?: ""
        viewModel.profileId = intent.getStringExtra("USER_ID") ?: ""
        viewModel.fetchLikeDetails()

        setContent {
            AppTheme {
                LikeDetailsScreen(viewModel) {
                    finish()
                }
            }
        }
    }

}
