/*
 * Hosts the ad consent layout and serves as the Dagger injector for its children, so fragments
 * placed in it can be injected through the injector field.
 */
package com.evberio.android.app.advertisement.consent.ui

import android.os.Bundle
import com.evberio.android.app.R
import app.core.ui.BaseActivity
import dagger.android.AndroidInjection
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class AdConsentActivity : BaseActivity(), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    override fun androidInjector() = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the injector exists before any restored fragment
        // attaches and asks for it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_consent)
    }
}
