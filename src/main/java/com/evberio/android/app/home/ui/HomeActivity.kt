/*
 * Hosts the home screen: one container holding a fragment per home tab, which are shown or hidden
 * instead of replaced, plus a Compose bottom navigation bound to the shared view model. onCreate
 * injects dependencies and reads the tab, sub-tab, hashtag and deep-link extras. It then adds the
 * tab fragments, registers local broadcast receivers and starts observing the view model's
 * LiveData. Tab changes from the bottom bar, back presses and new intents go through the view
 * model's selectTab and return via the tab selection LiveData to onTabSelectionChanged, which
 * toggles fragment visibility. The activity also drives the notification permission flow, cookie
 * consent, picture uploads and database deletion from view model signals.
 */
package com.evberio.android.app.home.ui

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView.RecycledViewPool

import app.core.ui.BaseActivity

import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.settings.SettingsService
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.cruise.core.ui.CruiseTab
import com.evberio.android.app.deep_link.DeepLinkActivity
import com.evberio.android.app.location.ui.UserLocationActivity
import com.evberio.android.app.media_viewer.picture_management.albums.data.UploadPictureService

import dagger.android.AndroidInjection
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import app.databinding.DrawerBannerBinding

import javax.inject.Inject

import app.core.support.Navigator2
import navigationbar.HomeBottomNavigation
import radar.ui2.RadarHostFragment
import com.evberio.android.app.compose.RomeoTheme
import app.cookieconsent.CookieConsentDialog
import app.update.AppUpdateInitializer
import app.imageformat.AppUtils
import app.imageformat.AppUtils2
import app.imageformat.PermissionRequester
import app.imageformat.PictureFormatManager

/**
 * Acts as the tab host callback for HomeFragment, the permission requester's callback and the
 * Dagger injector provider for its fragments.
 */
@Suppress("TooManyFunctions")
class HomeActivity : BaseActivity(),
    HomeFragment.HomeActivityCallback,
    PermissionRequester.PermissionCallback,
    HasAndroidInjector {

    /**
     * Returned by androidInjector so fragments attached here can be injected through this
     * activity.
     */
    @Inject
    public lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    public lateinit var settingsService: SettingsService

    /**
     * Used in onCreate to build HomeActivityViewModel, so it must be injected before that call.
     */
    @Inject
    public lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var updateManager: AppUpdateInitializer

    /**
     * Set in onCreate before receivers are registered, because the visitor and likes receivers
     * call into it.
     */
    private lateinit var homeActivityViewModel: HomeActivityViewModel
    /**
     * Read only from the launch intent in onCreate; when non-null, addTabFragments hands it to a
     * newly created RadarHostFragment as "clicked_hashtag_arg".
     */
    private var clickedHashtag: String? = null
    private lateinit var binding: DrawerBannerBinding

    /**
     * Created lazily by getRecyclerView and then reused, so all callers share one pool.
     */
    private var recycledViewPool: RecycledViewPool? = null

    /**
     * Fragment manager tag of the current tab's fragment, used to find, show and scroll it; null
     * until onCreate sets it.
     */
    private var selectedFragmentName: String? = null
    /**
     * Starts as the radar tab and is replaced in onCreate; onTabSelectionChanged compares its id
     * with each incoming tab to decide whether content must reload.
     */
    private var selectedTab = HomeNavigation.radarTab

    /**
     * Handles the upload service's uploaded and duplicate actions; the Uri under
     * "EXTRA_PICTURE_URL" goes to handlePictureUrl, which removes it from the view model's pending
     * list. Intents without extras are ignored.
     */
    private val pictureUploadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.extras != null) {
                val urlAsString = intent.extras!!["EXTRA_PICTURE_URL"] as Uri
                handlePictureUrl(urlAsString)
            }
        }
    }

    /**
     * Triggered by the cruise visitors update action; reloads the session through the loading
     * variant.
     */
    private val visitorsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            homeActivityViewModel.reloadSessionWithLoading()
        }
    }

    /**
     * Triggered by the cruise likes update action; reloads the session without the loading variant
     * used for visitors.
     */
    private val likesReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            homeActivityViewModel.reloadSession()
        }
    }

    /**
     * Built on first use, from the onboarding observer, with this activity as both host and
     * callback.
     */
    private val permissionRequester by lazy {
        PermissionRequester(this, this)
    }

    /**
     * Registered as a property initializer because the Activity Result API needs launchers
     * registered before the activity starts; the result goes to onResult, the same path as the
     * requester callback.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            onResult(isGranted)
        }

    override fun androidInjector() = injector

    /**
     * The positive button opens this app's notification settings; setUserFlag is called right
     * after show(), before and regardless of the user's choice.
     */
    override fun onRationaleNeeded(permission: String) {
        AlertDialog.Builder(this).setTitle(resources.getString(R.string.permission_title))
            .setMessage(resources.getString(R.string.permission_text)).setCancelable(true)
            .setPositiveButton(resources.getString(R.string.go_to_settings)) { _, _ ->
                openNotificationSettings()
            }.setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ -> dialog?.dismiss() }.show()

        homeActivityViewModel.setUserFlag()
    }

    /**
     * Stores the grant result through the view model, whether it came from the launcher or the
     * requester.
     */
    override fun onResult(granted: Boolean) {
        homeActivityViewModel.setFlagPreference(granted)
    }

    /**
     * Requests POST_NOTIFICATIONS again through the system launcher, only on API 33 (TIRAMISU) and
     * above where that permission exists; the denied list itself is not inspected.
     */
    override fun onPermissionsDenied(permissions: List<String>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private fun openNotificationSettings() {
        // The package extra makes the settings screen open on this app's notification page.
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(
                Settings.EXTRA_APP_PACKAGE, this@HomeActivity.packageName
            )
        ContextCompat.startActivity(this, intent, null)
    }

    /**
     * Returns the shared pool, creating and storing it on the first call.
     */
    override fun getRecyclerView() =
        recycledViewPool ?: RecycledViewPool().also { recycledViewPool = it }

    /**
     * Back handling order: a tab fragment that can scroll up stops it first, then any non-radar
     * tab switches to radar, and only on the radar tab does default back handling run.
     */
    override fun onBackPressed() {
        if (isBackHandledByFragment()) return
        if (!popSelectedTabToHome()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so fragments restored during super find their
        // dependencies, and viewModelFactory is set before the view model is built.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        homeActivityViewModel = ViewModelProvider(this, viewModelFactory)[HomeActivityViewModel::class.java]
        binding = DrawerBannerBinding.inflate(layoutInflater)
        binding.composeTwo.apply {
            // Disposes the bottom navigation composition when the view tree's lifecycle is
            // destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                HomeBottomNavigation(homeActivityViewModel)
            }
        }
        setContentView(binding.root)
        // A missing EXTRA_TAB yields -1, which is passed as is to findTabById.
        selectedTab = HomeNavigation.findTabById(intent.getIntExtra(EXTRA_TAB, -1))
        // A missing sub-tab extra defaults to the VISITORS index, and an index with no matching
        // CruiseTab also falls back to VISITORS.
        val tabInIntent = CruiseTab.findByTabIndex(intent.getIntExtra(EXTRA_SUB_TAB, CruiseTab.VISITORS.tabIndex)) ?: CruiseTab.VISITORS
        homeActivityViewModel.selectedTab = tabInIntent
        selectedFragmentName = HomeNavigation.getFragmentName(selectedTab)

        // Read before the tabs are added: the radar host takes a clicked hashtag as its argument.
        clickedHashtag = intent.getStringExtra(EXTRA_CLICKED_HASHTAG)
        // Only the fragment named here is left visible; every other tab fragment is added hidden.
        addTabFragments(selectedFragmentName!!)
        // Passes the current GPS state so the view model can decide whether to emit the location
        // prompt observed below.
        homeActivityViewModel.showLocationPromptIfNeeded(AppUtils2.isGpsEnabled(this))
        homeActivityViewModel.selectTab(selectedTab)
        checkForAppUpdate()

        // Paired with unregisterReceivers in onDestroy, so the receivers live as long as the
        // activity.
        registerReceivers()
        handleDeepLinkIntent()

        observeViewModel()
        PictureFormatManager.init(this, settingsService)
    }

    /**
     * Each tab fragment is tagged with its name and added in its own transaction, skipping tags
     * the fragment manager already holds, such as fragments restored after recreation. Hiding the
     * non-selected ones in that same transaction keeps them from ever showing together.
     */
    private fun addTabFragments(selectedFragmentName: String) {
        HomeNavigation.tabFragments.values.toList().forEach { fragmentName ->
            if (supportFragmentManager.findFragmentByTag(fragmentName) == null) {
                val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentName)

                supportFragmentManager.beginTransaction()
                    .add(R.id.container, fragment, fragmentName)
                    .also {
                        if (fragmentName != selectedFragmentName) it.hide(fragment)
                    }.also {
                        // Only a RadarHostFragment created here receives the hashtag; existing
                        // fragments keep their arguments.
                        if (clickedHashtag != null) {
                            (fragment as? RadarHostFragment)?.let {
                                val bundle = Bundle()
                                bundle.putString("clicked_hashtag_arg", clickedHashtag)
                                fragment.arguments = bundle
                            }
                        } }.commit()
            }
        }
    }

    private fun checkForAppUpdate() {
        updateManager.attachActivity(this)
    }

    private fun observeViewModel() {
        homeActivityViewModel.getTabSelection().observe(this, ::onTabSelectionChanged)
        // A true value opens the account entry flow.
        homeActivityViewModel.getAccountLoadFailed().observe(this, {
            if (it) Navigator2.openAccountEntry(this)
        })
        homeActivityViewModel.showOnboardingLive.observe(this, {
            // Onboarding starts the notification permission request only on API 33 and above.
            if (it && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionRequester.requestPermissions(listOf(Manifest.permission.POST_NOTIFICATIONS))
            }
        })

        homeActivityViewModel.getErrorMessage().observe(this, {
            // -1 means no message to show; any other value is a string resource id passed to
            // getString.
            if (it != UNKNOWN_ERROR_MESSAGE) {
                UiMessageHelper.showSnackbarWithCallback(
                    this, getString(
                        it!!
                    )
                )
            }
        })

        homeActivityViewModel.getShowUpdateDialog().observe(this, {
            // Deletes the app database file named DB_NAME when the view model signals the update
            // dialog.
            if (it) applicationContext.deleteDatabase(DB_NAME)
        })

        homeActivityViewModel.getShowLocationPrompt().observe(this, {
            if (it) {
                openUserLocation()
            }
        })

        homeActivityViewModel.getUploadUri().observe(this, {
            // Profile uploads go through startUploadService, while pending Uris go through
            // uploadPicture below.
            uploadProfilePicture(it)
        })

        homeActivityViewModel.getPendingUri().observe(this, {
            uploadPicture(it)
        })

        homeActivityViewModel.getAnalyticsConsent().observe(this, {
            // Consent dialog is shown only when the view model emits true.
            if (it)
                showCookieConsentDialog()
        })
    }

    private fun openUserLocation() {
        UserLocationActivity.start(this)
    }

    private fun showCookieConsentDialog() {
        // The remembered dialogOpen state hides the dialog after accept or decline, each of which
        // records the choice through the view model; composeOne itself stays visible.
        binding.composeOne.visibility = View.VISIBLE
        binding.composeOne.setContent {
            val dialogOpen = remember { mutableStateOf(true) }
            RomeoTheme(false) {
                if (dialogOpen.value) {
                    CookieConsentDialog(
                        onAccept = {
                            homeActivityViewModel.setAnalyticsConsent(true)
                            dialogOpen.value = false
                        },
                        onDecline = {
                            homeActivityViewModel.setAnalyticsConsent(false)
                            dialogOpen.value = false
                        }
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceivers()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later intent reads see this one. The sub-tab is always reset, with
        // VISITORS as fallback, while the home tab changes only when EXTRA_TAB is present; hashtag
        // and deep-link extras are not read here.
        setIntent(intent)
        val tabId = intent.getIntExtra(EXTRA_TAB, -1)
        val subTabId = intent.getIntExtra(EXTRA_SUB_TAB, CruiseTab.VISITORS.tabIndex)
        homeActivityViewModel.selectedTab = CruiseTab.findByTabIndex(subTabId) ?: CruiseTab.VISITORS
        if (tabId != -1) {
            homeActivityViewModel.selectTab(HomeNavigation.findTabById(tabId))
        }
    }

    override fun onResume() {
        super.onResume()
        // If no fragment carries the tag, the cast gives null and scrolling is skipped.
        val fragment = supportFragmentManager.findFragmentByTag(selectedFragmentName) as HomeTabContent?
        fragment?.scrollToTop2()
    }

    private fun onTabSelectionChanged(tab: HomeTab) {
        // Example: switching from radar to another tab sets needsReload, so the newly shown
        // fragment reloads; reselecting the same tab id only re-applies visibility.
        val needsReload = selectedTab.id != tab.id
        selectedTab = tab
        selectedFragmentName = HomeNavigation.getFragmentName(selectedTab)
        updateFragmentVisibility(needsReload)
    }

    private fun isBackHandledByFragment(): Boolean {
        // Checks canScrollUp on every HomeTabContent fragment in the manager; a single true makes
        // onBackPressed return without further handling.
        return supportFragmentManager.fragments.map { fragment -> (fragment is HomeTabContent) && fragment.canScrollUp() }.contains(true)
    }

    // Back from any other tab returns to the radar tab
    private fun popSelectedTabToHome(): Boolean {
        // Returns true after switching to radar so onBackPressed consumes the event.
        return if (R.id.menu_radar != selectedTab.id) {
            homeActivityViewModel.selectTab(HomeNavigation.radarTab)
            true
        } else {
            false
        }
    }

    private fun uploadPicture(picture: Uri) {
        UploadPictureService.uploadProfilePicture(this, picture)
    }

    private fun handlePictureUrl(url: Uri) {
        homeActivityViewModel.removePendingUri(url.toString())
    }

    private fun handleDeepLinkIntent() {
        // A non-blank "link" extra is removed from the intent before forwarding it as the data Uri
        // of DeepLinkActivity, so reading the same intent again won't reopen it; blank values are
        // ignored.
        intent?.getStringExtra(DEEP_LINK_LINK_KEY)?.let {
            if (it.isNotBlank()) {
                intent.removeExtra(DEEP_LINK_LINK_KEY)
                val deepLinkIntent = Intent(this, DeepLinkActivity::class.java).setData(Uri.parse(it))
                startActivity(deepLinkIntent)
            }
        }
    }

    private fun updateFragmentVisibility(needsReload: Boolean) {
        // Shows the selected fragment with the reload flag and hides all others.
        HomeNavigation.tabFragments.values.toList().forEach { fragmentName ->
            if (fragmentName == selectedFragmentName) {
                showFragment(selectedFragmentName!!, needsReload)
            } else {
                hideFragment(fragmentName)
            }
        }
    }

    private fun showFragment(fragmentName: String, needsReload: Boolean) {
        setFragmentVisibility(fragmentName, true, needsReload)
    }

    private fun hideFragment(fragmentName: String) {
        setFragmentVisibility(fragmentName, false, false)
    }

    private fun setFragmentVisibility(fragmentName: String, isVisible: Boolean, needsReload: Boolean) {
        val fragment = supportFragmentManager.findFragmentByTag(fragmentName)
        // A fragment missing from the manager is logged instead of raising an error.
        if (fragment != null) {
            applyFragmentVisibility(fragment, isVisible, needsReload)
        } else {
            logFragmentVisibilityError(fragmentName, isVisible)
        }
    }

    private fun applyFragmentVisibility(fragment: Fragment, isVisible: Boolean, needsReload: Boolean) {
        // commitAllowingStateLoss lets visibility change even after state is saved; onShown,
        // reloadContent and onHidden run as soon as the commit is scheduled, because commits are
        // asynchronous. Each tab fragment is cast to HomeTabContent.
        val transaction = supportFragmentManager.beginTransaction()
        if (isVisible)
            transaction.show(fragment).commitAllowingStateLoss().also {
                (fragment as HomeTabContent).apply {
                    onShown()
                    if (needsReload) reloadContent()
                }
            }
        else transaction.hide(fragment).commitAllowingStateLoss().also { (fragment as HomeTabContent).onHidden() }
    }

    private fun logFragmentVisibilityError(fragmentName: String, isVisible: Boolean) {
        // Produces a log like "Could not show <fragmentName>" through the application's
        // crashlytics logger.
        val action = if (isVisible) "show" else "hide"
        EvbeRioApplication.instance.crashlytics.log(
            "Exception in HomeActivity setFragmentVisibility. Could not $action $fragmentName"
        )
    }

    private fun registerReceivers() {
        // A single filter covers both the uploaded and duplicate actions for
        // pictureUploadReceiver.
        val filter =
            IntentFilter("com.evberio.android.app.media_viewer.albums.data.UploadPictureService.action.PICTURE_UPLOADED")
        filter.addAction("com.evberio.android.app.media_viewer.albums.data.UploadPictureService.action.PICTURE_DUPLICATE")
        LocalBroadcastManager.getInstance(this).registerReceiver(pictureUploadReceiver, filter)
        LocalBroadcastManager.getInstance(this).registerReceiver(
            visitorsReceiver,
            IntentFilter("com.evberio.android.app.action.ACTION_UPDATE_CRUISE_VISITORS")
        )
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(likesReceiver, IntentFilter("com.evberio.android.app.action.ACTION_UPDATE_CRUISE_LIKES"))
    }

    private fun unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pictureUploadReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(visitorsReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(likesReceiver)
    }

    private fun uploadProfilePicture(uri: Uri?) {
        // Starts the upload service with the "PROFILE" type; the numeric arguments are passed as
        // given.
        UploadPictureService.startUploadService(
            this,
            uri,
            "PROFILE",
            false,
            null,
            1000,
            1500
        )
    }

    companion object {
        private const val EXTRA_TAB = "com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB"
        private const val EXTRA_SUB_TAB = "com.evberio.android.app.core.activities.HomeActivity.EXTRA_SUB_TAB"
        private const val EXTRA_CLICKED_HASHTAG = "EXTRA_CLICKED_HASHTAG"
        private const val DEEP_LINK_LINK_KEY = "link"
        /**
         * Sentinel compared in the error message observer to suppress the snackbar.
         */
        private const val UNKNOWN_ERROR_MESSAGE = -1
        private const val DB_NAME = "evberio-room.db"
    }
}
