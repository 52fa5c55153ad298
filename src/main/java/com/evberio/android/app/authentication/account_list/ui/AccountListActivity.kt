/*
 * Hosts the account list screen: after injection it shows one frame layout holding an
 * AccountListFragment built from the launching intent's optional link extra. The fragment is
 * looked up by its class-name tag first, so an instance the fragment manager has already restored
 * is reused rather than created again.
 */
package com.evberio.android.app.authentication.account_list.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.databinding.FrameImageBinding
import dagger.android.AndroidInjection
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class AccountListActivity : AppCompatActivity(),
    HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    lateinit var binding: FrameImageBinding

    private var link: String = ""

    private fun readLinkFromIntent() {
        link = intent?.getStringExtra("link") ?: ""
        // Removing the extra after reading means a later read of this intent gets the empty
        // default.
        intent?.removeExtra("link")
    }

    override fun androidInjector() = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = FrameImageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        readLinkFromIntent()

        val fragment =
            supportFragmentManager.findFragmentByTag(AccountListFragment::class.java.simpleName)
                ?: AccountListFragment.newInstance(link)

        supportFragmentManager.beginTransaction()
            .replace(binding.frameLayout.id, fragment, AccountListFragment::class.java.simpleName)
            .commit()
    }
}
