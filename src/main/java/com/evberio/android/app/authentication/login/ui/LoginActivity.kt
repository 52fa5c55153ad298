/*
 * Hosts the login screen. It injects its own dependencies, reads the "link" and "EXTRA_USERNAME"
 * extras from the launching intent, and places a LoginFragment built from them into the frame
 * layout. As HasAndroidInjector it hands the injected dispatcher to child fragments for their own
 * injection.
 */
package com.evberio.android.app.authentication.login.ui

import android.os.Bundle
import com.evberio.android.app.R
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.FrameBinding
import javax.inject.Inject
import app.core.ui.BaseActivity

class LoginActivity : BaseActivity(), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate because fragments restored during super.onCreate
        // may ask this activity for its injector.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = FrameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val extraLink = intent?.getStringExtra("link") ?: ""
        // The deep link is handed to the fragment once and must not be picked up again
        intent?.removeExtra("link")
        val extraUsername = intent?.getStringExtra("EXTRA_USERNAME") ?: ""

        // After recreation the fragment manager restores the existing LoginFragment, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(binding.contentFrame.id, LoginFragment.newInstance(extraUsername, extraLink), LoginFragment::class.java.simpleName)
                    .commit()
        }
    }

    lateinit var binding: FrameBinding

    companion object
}
