/*
 * Runs the launch screen: it installs the system splash, injects dependencies, keeps any incoming
 * "link" extra, then hands control to the presenter, which calls back through the SplashView
 * methods to choose where to go. Most routes start another activity that carries the link and
 * finish this one. The login route instead shows a fragment inside this activity. The
 * deactivated-profile route launches for a result and moves on to home only when that result is
 * RESULT_OK. The presenter is disposed in onDestroy.
 */
package com.evberio.android.app.authentication.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import analytics.AnalyticsManager
import com.evberio.android.app.R
import com.evberio.android.app.analytics.AnalyticsReceiver
import com.evberio.android.app.authentication.accountlist.AccountListActivity
import com.evberio.android.app.authentication.deactivated.ProfileDeactivatedActivity
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.home.HomeActivity
import com.evberio.android.app.migration.DataMigrationActivity
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import databinding.SplashBinding
import javax.inject.Inject
import login.LoginFragment
import U5.a_2

class SplashActivity : AppCompatActivity(), SplashView, HasAndroidInjector {

    @Inject
    lateinit var presenter: SplashMvpPresenter

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var analyticsManager: a_2<AnalyticsManager>

    private lateinit var binding: SplashBinding

    private var link: String = ""

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED; the callback forwards every result to handleActivityResult.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleActivityResult(result)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, as the splash screen library requires, so the system
        // splash transitions into this activity.
        installSplashScreen()
        // Injection happens before super.onCreate so presenter and analyticsManager are set before
        // any of them is used below.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)

        binding = SplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Copies the extra and then strips it from the intent, so later reads of this intent no
        // longer see it; link stays empty when none was passed.
        intent?.getStringExtra("link")?.let { link = it }
        intent?.removeExtra("link")

        // Bound last because presenter callbacks read binding (showLoading) and link, which are
        // set just above.
        presenter.onBind(this)
    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }

    /**
     * Any result other than RESULT_OK leaves the splash screen in place.
     */
    private fun handleActivityResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            openHome()
        }
    }

    private fun openHome() {
        // Clearing the task makes home the only activity in its task.
        Intent(this, HomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("link", link)
            .also {
                startActivity(it)
                finish()
            }
    }

    private fun showLoading() {
        binding.loading.apply {
            visibility = View.VISIBLE
            play()
        }
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    /**
     * Starts home with the link and no task flags; finishing removes the splash from the back
     * stack.
     */
    override fun navigateHome(instantLogin: Boolean) {
        Intent(this, HomeActivity::class.java).apply {
            putExtra("link", link)
        }.also {
            startActivity(it)
            finish()
        }
    }

    override fun openDataMigration() {
        Intent(this, DataMigrationActivity::class.java).apply {
            // Clears the task so the migration screen replaces the splash instead of stacking
            // above it.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }.also {
            startActivity(it)
        }
    }

    override fun showLoginFragment() {
        // Starts the loading animation before the transaction that supplies LoginFragment, built
        // from the stored link and tagged with its canonical class name.
        showLoading()
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(R.anim.intro_enter, R.anim.intro_exit)
            s(R.id.containerView, LoginFragment.newInstance(link), LoginFragment::class.java.canonicalName)
            j()
        }
    }

    override fun showProfileDeactivated(profile: ProfileDom) {
        Intent(this, ProfileDeactivatedActivity::class.java).apply {
            putExtra(Intent.EXTRA_USER, profile)
        }.also {
            // Launched for a result so handleActivityResult decides whether to continue to home.
            resultLauncher.launch(it)
        }
    }

    override fun logPlayStoreEvent() {
        // Sets the user property for the Firebase receiver only.
        analyticsManager.get().setUserProperty(
            this,
            listOf(AnalyticsReceiver.Firebase),
            "isPlayStore",
            "romeouncut",
        )
    }

    override fun logEvent(eventName: String) {
        analyticsManager.get().trackEvent(eventName)
    }

    override fun openAccountList() {
        Intent(this, AccountListActivity::class.java).apply {
            putExtra("link", link)
        }.also {
            startActivity(it)
            finish()
        }
    }

}
