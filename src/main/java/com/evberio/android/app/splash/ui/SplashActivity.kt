/*
 * Shows the launch splash and serves as the SplashView that the presenter drives. onCreate
 * installs the splash screen, injects dependencies, copies and strips the incoming "link" extra,
 * and then binds the presenter, which loads accounts and later calls back one of the navigation
 * methods. Home, the account list and the login fragment receive the stored link. The
 * deactivated-profile screen is launched for a result, and only RESULT_OK moves on to home.
 * onDestroy disposes the presenter so that its subscriptions end with the activity.
 */
package com.evberio.android.app.splash.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account_list.ui.AccountListActivity
import com.evberio.android.app.authentication.deactivated.ProfileDeactivatedActivity
import com.evberio.android.app.core.analytics.AnalyticsReceiver
import com.evberio.android.app.core.analytics.AnalyticsSender
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.messages.data_migration.ui.DataMigrationActivity
import com.evberio.android.app.profile.data.model.ProfileDom
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.SplashLayoutBinding
import loginsignup.LoginOrSignupFragment
import dagger.Lazy
import com.evberio.android.app.compose.RomeoTheme
import javax.inject.Inject

class SplashActivity : AppCompatActivity(), SplashView, HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var presenter: SplashPresenterContract


    @Inject
    lateinit var analyticsManager: Lazy<AnalyticsSender>

    private lateinit var binding: SplashLayoutBinding

    /**
     * The launcher is registered as a property initializer, so registration happens during
     * construction, before the activity starts. That is the point where registerForActivityResult
     * must be called.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleActivityResult(result)
    }

    /**
     * Holds the "link" extra copied in onCreate, or an empty string when the extra is absent. It
     * is forwarded to home, the account list and the login fragment.
     */
    private var link = ""

    private fun handleActivityResult(result: ActivityResult) {
        // Any other result code, such as a cancel, leaves the splash on screen without navigating.
        if (result.resultCode == Activity.RESULT_OK) openHome()
    }

    /**
     * Opens home and finishes the current activity
     */
    private fun openHome() {
        // CLEAR_TASK combined with NEW_TASK starts home in a fresh task, so pressing back cannot
        // return to the splash or the deactivated-profile screen.
        val intent = Intent(this, HomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("link", link)
        startActivity(intent)
        finish()
    }

    /**
     * Reveals and starts the splash animation view. It is only called from showLoginFragment, so
     * the animation runs behind the login fragment.
     */
    private fun showLoading() {
        binding.splashView.visibility = View.VISIBLE
        binding.splashView.start()
    }

    override fun openAccountList() {
        val intent = Intent(this, AccountListActivity::class.java)
        intent.putExtra("link", link)
        startActivity(intent)
        finish()
    }

    override fun showDeactivatedProfile(profile: ProfileDom) {
        val intent = Intent(this, ProfileDeactivatedActivity::class.java)
            .putExtra(Intent.EXTRA_USER, profile)
        // This launches for a result instead of calling startActivity and does not call finish().
        // The splash therefore stays alive to receive the outcome in handleActivityResult.
        resultLauncher.launch(intent)
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    override fun trackEvent(eventName: String) {
        analyticsManager.get().sendEvent(eventName)
    }

    override fun navigateToHome(loginInstant: Boolean) {
        // No task flags are set here, unlike openHome; finish() is what removes the splash from
        // the back stack.
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("link", link)
        startActivity(intent)
        finish()
    }

    override fun openDataMigration() {
        // Unlike the other routes, this passes no link and does not call finish(). The CLEAR_TASK
        // flag removes the splash with the rest of the task.
        val intent = Intent(this, DataMigrationActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun showLoginFragment() {
        showLoading()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_left, R.anim.fragment_slide_out_left)
        val fragment = LoginOrSignupFragment.newInstance(link)

        // replace discards any fragment already in frameContainer, and the fragment's canonical
        // class name serves as its tag.
        fragmentTransaction.replace(
            binding.frameContainer.id,
            fragment,
            LoginOrSignupFragment::class.java.canonicalName
        ).commit()
    }

    override fun logPlayStoreCheck() {
        // Sends the "isPlayStore" event with its label to the Firebase receiver only.
        analyticsManager.get().sendEventWithLabel(
            this,
            listOf(AnalyticsReceiver.Firebase),
            "isPlayStore",
            "romeouncut"
        )
    }

    override fun onCreate(bundle: Bundle?) {
        // Both the splash screen and Dagger injection are set up before super.onCreate, so
        // injected fields exist before any restored fragments attach.
        installSplashScreen()
        AndroidInjection.inject(this)

        super.onCreate(bundle)
        binding = SplashLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The extra is removed right after it is copied, so later reads of this same intent do not
        // find the link again.
        link = intent?.getStringExtra("link") ?: ""
        intent?.removeExtra("link")

        // bind comes last because the presenter's callbacks read both binding and link.
        presenter.bind(this)
    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }

    override fun showCookieConsentDialog() {
        binding.composeView.visibility = View.VISIBLE
        // setContent replaces any earlier content of composeView. showDialog starts true, is
        // passed as a lambda so the dialog always reads the current value, and onDismiss hides the
        // dialog by setting it to false.
        binding.composeView.setContent {
            var showDialog by androidx.compose.runtime.remember { mutableStateOf(true) }

            RomeoTheme {
                ConsentDialogContent(
                    showDialog = { showDialog },
                    onDismiss = { showDialog = false },
                )
            }
        }
    }

}
