/*
 * Hosts the home screen: a Compose view driven by HomeActivityViewModel plus one fragment per home
 * tab, all placed in one container. Tab choice flows one way: intents, back presses and fragments
 * call the ViewModel's selectTab, and the selectedTab observer then switches which fragment is
 * visible. Other ViewModel LiveData trigger dialogs, the notification permission flow, database
 * deletion, the location screen and picture uploads. Local broadcasts from the upload service and
 * the cruise updates are registered in onCreate and unregistered in onDestroy, and each one is
 * passed back into the ViewModel.
 */
package com.evberio.android.app.home

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.content.PermissionRequestHandler
import com.evberio.android.app.cruise.CruiseTab
import com.evberio.android.app.deeplink.DeepLinkActivity
import com.evberio.android.app.location.UserLocationActivity
import com.evberio.android.app.network.api.services.SettingsService
import com.evberio.android.app.picturemanagement.upload.UploadPictureService
import com.evberio.android.app.radar.ui.RadarHostFragment
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.utils.DimensionUtils
import com.evberio.android.app.utils.SettingsUtils
import compose.HomeActivityContent
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import databinding.ActivityHomeBinding
import dialogs.LinkDialogUtils
import javax.inject.Inject
import update.UpdateManager

/**
 * Its overrides below serve the hosted fragments and PermissionRequestHandler, and each one
 * forwards to the ViewModel or to a platform API.
 */
class HomeActivity : BaseActivity(), HomeFragment.HomeActivityCallback, PermissionRequestHandler.Callback,
    HasAndroidInjector {

    companion object

    /**
     * androidInjector returns this injector, so dagger.android can inject children of this
     * activity.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var settingsService: SettingsService


    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var updateManager: UpdateManager


    /**
     * Assigned in onCreate before any receiver or observer is registered, because all of them
     * dereference it.
     */
    private lateinit var homeActivityViewModel: HomeActivityViewModel
    private lateinit var binding: ActivityHomeBinding
    /**
     * Created on the first getRecycledViewPool call; every later caller gets that same instance.
     */
    private var recycledViewPool: RecyclerView.RecycledViewPool? = null
    private var clickedHashtag: String? = null
    /**
     * Fragment tag of the visible tab, always derived from selectedTab through
     * HomeTabs.getFragmentName; onResume uses it to find the fragment to notify.
     */
    private lateinit var selectedFragmentName: String
    /**
     * Replaced from the intent in onCreate and afterwards only by the selectedTab observer, so it
     * tracks the last tab that was delivered.
     */
    private var selectedTab: HomeTab = HomeTabs.getDefaultTab()

    /**
     * Registered for both the PICTURE_UPLOADED and PICTURE_DUPLICATE actions and handles them the
     * same way. An intent with no extras is ignored.
     */
    private val pictureReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.extras != null) {
                val pictureUri: Uri =
                    intent.extras!!.get("EXTRA_PICTURE_URL") as Uri
                handlePictureUri(pictureUri)
            }
        }
    }

    /**
     * Lazy, so the handler is only built the first time the permission observer needs it. The
     * activity is passed both as host and as callback.
     */
    private val contentComponent by lazy {
        PermissionRequestHandler(this, this)
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return this.injector
    }

    /**
     * Registered at construction because the Activity Result API requires registration before the
     * activity starts. The grant result is forwarded as is, so a denial disables notifications in
     * the ViewModel.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            setNotificationsEnabled(isGranted)
        }

    /**
     * Any cruise-visitors broadcast makes the ViewModel reload visitors; the intent content is not
     * read.
     */
    private val visitorsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            homeActivityViewModel.onVisitorsUpdated()
        }
    }

    /**
     * Same as visitorsReceiver, but for the likes action.
     */
    private val likesReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            homeActivityViewModel.onLikesUpdated()
        }
    }


    private fun registerUpdateListener() {
        updateManager.registerListener(this)
    }


    /*
   Event handlers
    */
    override fun onPermissionRationaleRequired(permission: String) {
        // Cancelable dialog: the positive button opens this app's system notification settings,
        // and the negative button only dismisses.
        AlertDialog.Builder(this)
            .setTitle(
                this.resources.getString(R.string.popup_titleNotificationPermissionRequired)
            )
            .setMessage(
                this.resources.getString(R.string.popup_messageNotificationPermissionRequired)
            )
            .setCancelable(true)
            .setPositiveButton(
                this.resources.getString(R.string.settings)
            ) { _, _ ->
                openNotificationSettings()
            }
            .setNegativeButton(this.resources.getString(R.string.cancel)) { di, _ ->
                di.dismiss()
            }.show()
        // Runs as soon as show() returns, when the dialog appears, not when the user picks a
        // button.
        homeActivityViewModel.onPermissionRationaleShown()
    }

    override fun getRecycledViewPool(): RecyclerView.RecycledViewPool {
        if (recycledViewPool == null) {
            recycledViewPool = RecyclerView.RecycledViewPool()
        }
        return recycledViewPool!!
    }



    /**
     * Below API 33 this does nothing, since POST_NOTIFICATIONS is only a runtime permission from
     * Tiramisu on.
     */
    override fun requestNotificationPermission(permissions: List<String>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    override fun setNotificationsEnabled(enabled: Boolean) {
        homeActivityViewModel.setNotificationsEnabled(enabled)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // ensure when back is pressed in a fragment which is flagged with needsBackButtonHandling()
        // the activity's back handling and the system back behaviour will be skipped
        if (!hasFragmentFlagSet()) {
            // Order: a flagged fragment consumes back first, then handleBackPressed may switch
            // tabs, and only if neither happens does system back run.
            if (!handleBackPressed()) {
                super.onBackPressed()
            }
        }
    }

    private fun handleBackPressed(): Boolean {
        var handled = false
        // any tab other than this one goes back to the default tab
        if (2131362684 != selectedTab.id) {
            // Back is consumed here, and the tab change itself happens later in the selectedTab
            // observer. When the selected id equals the fixed id, false is returned and system
            // back handling follows.
            handled = true
            homeActivityViewModel.selectTab(HomeTabs.getDefaultTab())
        }
        return handled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come before super.onCreate so that injected fields are ready if fragments
        // are restored during super.onCreate.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        homeActivityViewModel =
            ViewModelProvider(this, viewModelFactory).get(HomeActivityViewModel::class.java)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        binding.composeView.apply {
            // Disposes the composition when the view tree's lifecycle is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                HomeActivityContent(homeActivityViewModel)
            }
        }
        setContentView(binding.root)
        // A missing EXTRA_TAB passes -1 to HomeTabs.fromIndex.
        selectedTab = HomeTabs.fromIndex(
            intent.getIntExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", -1)
        )
        // VISITORS is used both when the extra is absent and when fromTabIndex returns null for an
        // unknown index.
        val intentSubTab: CruiseTab =
            CruiseTab.fromTabIndex(
                intent.getIntExtra(
                    "com.evberio.android.app.core.activities.HomeActivity.EXTRA_SUB_TAB",
                    CruiseTab.VISITORS.tabIndex
                )
            ) ?: CruiseTab.VISITORS
        homeActivityViewModel.setCruiseTab(intentSubTab)
        selectedFragmentName = HomeTabs.getFragmentName(selectedTab)
        // Fragments must exist before the first visibility update, or setFragmentVisibility only
        // logs missing tags.
        addFragments(selectedFragmentName)
        homeActivityViewModel.setScreenSize(DimensionUtils.getScreenSize(this))
        // This runs before observeViewModel. LiveData still delivers the latest value once the
        // observer becomes active, so this initial tab drives the first visibility update.
        homeActivityViewModel.selectTab(selectedTab)
        registerUpdateListener()
        registerReceivers()
        handleDeepLink()
        observeViewModel()
        SettingsUtils.checkSettings(this, settingsService)

        val hashtag = intent.getStringExtra("EXTRA_CLICKED_HASHTAG")
        hashtag?.let {
            clickedHashtag = it
        }
    }

    /**
     * Removing the extra from the activity's intent means a later read of the same intent will not
     * launch the link again.
     */
    private fun handleDeepLink() {
        val link = intent?.getStringExtra("link")
        if (!link.isNullOrBlank()) {
            intent.removeExtra("link")
            startActivity(
                Intent(this, DeepLinkActivity::class.java)
                    .setData(Uri.parse(link))
            )
        }
    }

    private fun hideFragment(fragmentTag: String) {
        setFragmentVisibility(fragmentTag, false, false)
    }

    /*
        observers
     */
    private fun observeViewModel() {
        // observe tab change
        homeActivityViewModel.selectedTab.observe(this) { tab: HomeTab ->
            val changed = selectedTab.id != tab.id
            // changed is computed before the field is overwritten. For example, going from tab A
            // to tab B gives true and refreshes B, while reselecting A only shows it without a
            // refresh.
            selectedTab = tab
            selectedFragmentName = HomeTabs.getFragmentName(tab)
            updateFragmentVisibility(changed)
        }

        homeActivityViewModel.linkDialogRequested.observe(this) { enabled: Boolean ->
            if (enabled) {
                LinkDialogUtils.show(this)
            }
        }

        // request the notification permission
        homeActivityViewModel.notificationPermissionRequested.observe(this) { enabled: Boolean ->
            if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 32 and below the request is ignored. Otherwise the handler checks the
                // permission and reports back through this activity's callbacks.
                contentComponent
                    .checkPermissions(
                        listOf(Manifest.permission.POST_NOTIFICATIONS)
                    )
            }
        }

        // Display a popup message
        homeActivityViewModel.popupMessage.observe(this) { integer: Int? ->
            if (integer != -1) {
                // -1 means no message; any other value is used as a string resource id.
                DialogUtils.showMessage(this, getString(integer!!))
            }
        }

        homeActivityViewModel.clearDatabase.observe(this) { clear: Boolean ->
            if (clear) {
                // Deletes the Room database file by name through the application context.
                applicationContext.deleteDatabase("evberio-room.db")
            }
        }

        homeActivityViewModel.userLocationRequested.observe(this) { reload: Boolean ->
            if (reload) {
                openUserLocation()
            }
        }

        // Every emitted Uri starts a new upload; duplicates are not filtered.
        homeActivityViewModel.profilePictureUpload.observe(this) { uri: Uri -> uploadProfilePicture(uri) }

        homeActivityViewModel.pictureUpload.observe(this) { uri: Uri -> uploadPicture(uri) }
    }

    /**
     * @return true if any fragment flags the back button under "needsBackButtonHandling()"
     */
    private fun hasFragmentFlagSet(): Boolean {
        // Every fragment in the manager is checked, hidden tabs included. Fragments that are not
        // HomeFragment count as false.
        val fragments: List<Fragment> = supportFragmentManager.fragments
        return fragments
            .map { fragment -> fragment is HomeFragment && fragment.needsBackButtonHandling() }
            .contains(true)
    }


    private fun handlePictureUri(pictureUri: Uri) {
        homeActivityViewModel.onPictureUploaded(pictureUri.toString())
    }

    private fun openNotificationSettings() {
        // Targets this package's notification settings page and is started with
        // FLAG_ACTIVITY_NEW_TASK.
        val i = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("android.provider.extra.APP_PACKAGE", packageName)
        ContextCompat.startActivity(this, i, null)
    }

    private fun registerReceivers() {
        // LocalBroadcastManager delivers only in-process broadcasts. One filter carries two
        // actions for pictureReceiver, while visitors and likes get one action each.
        var intentFilter =
            IntentFilter("com.evberio.android.app.picturemanagement.upload.UploadPictureService.action.PICTURE_UPLOADED")
        intentFilter.addAction("com.evberio.android.app.picturemanagement.upload.UploadPictureService.action.PICTURE_DUPLICATE")
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(pictureReceiver, intentFilter)

        intentFilter =
            IntentFilter("com.evberio.android.app.action.ACTION_UPDATE_CRUISE_VISITORS")
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(visitorsReceiver, intentFilter)

        intentFilter = IntentFilter("com.evberio.android.app.action.ACTION_UPDATE_CRUISE_LIKES")
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(likesReceiver, intentFilter)
    }

    /**
     * Mirrors registerReceivers one for one and is called from onDestroy.
     */
    private fun unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pictureReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(visitorsReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(likesReceiver)
    }

    private fun setFragmentVisibility(
        fragmentTag: String,
        shouldBeVisible: Boolean,
        refresh: Boolean
    ) {
        val fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
        // A missing tag is logged to the crash reporter instead of throwing.
        if (fragment == null) {
            logFragmentError(fragmentTag, shouldBeVisible)
        } else {
            applyFragmentTransaction(fragment, shouldBeVisible, refresh)
        }
    }

    private fun logFragmentError(fragmentTag: String, shouldBeVisible: Boolean) {
        val action = if (shouldBeVisible) "show" else "hide"
        // Example: hiding an absent tag X logs "Exception in HomeActivity setFragmentVisibility.
        // Could not hide X".
        val errorMsg = "Exception in HomeActivity setFragmentVisibility. Could not $action $fragmentTag"
        EvbeRioApplication.instance.crashReporter.log(errorMsg)
    }

    private fun applyFragmentTransaction(
        fragment: Fragment,
        shouldBeVisible: Boolean,
        refresh: Boolean
    ) {
        // Builds one transaction per call.
        val ft = supportFragmentManager.beginTransaction()
        if (shouldBeVisible) {
            ft.A(fragment).j()
            // Every fragment passed here must be a HomeFragment, or this cast throws
            // ClassCastException. refresh() is called only on the visible branch and only when
            // requested.
            val homeFragment = fragment as HomeFragment
            homeFragment.onShown()
            if (refresh) {
                homeFragment.refresh()
            }
        } else {
            ft.o(fragment).j()
            val homeFragment = fragment as HomeFragment
            homeFragment.onHidden()
        }
    }

    private fun openUserLocation() {
        UserLocationActivity.start(this)
    }


    private fun showFragment(tag: String, refresh: Boolean) {
        setFragmentVisibility(tag, true, refresh)
    }

    private fun updateFragmentVisibility(refresh: Boolean) {
        // Walks every tab's fragment tag: exactly the selected tag takes the show path with the
        // refresh flag, and all others are hidden. For example, with tags X, Y and Z where Y is
        // selected, the result is hide X, show Y, hide Z.
        val fragments = HomeTabs.getFragmentNamesByTab().values.toList()
        for (fragmentTag in fragments) {
            if (fragmentTag == this.selectedFragmentName) {
                showFragment(this.selectedFragmentName, refresh)
            } else {
                hideFragment(fragmentTag)
            }
        }
    }

    private fun uploadProfilePicture(profilePictureUri: Uri) {
        UploadPictureService.startUpload(
            this,
            profilePictureUri,
            "PROFILE",
            false,
            null,
            1000,
            1500
        )
    }

    private fun uploadPicture(pictureUri: Uri) {
            // Uses the service's default upload parameters, unlike the fixed arguments in
            // uploadProfilePicture.
            UploadPictureService.startDefaultUpload(this, pictureUri)
    }


    private fun addFragments(selectedTag: String) {
        val fragments = HomeTabs.getFragmentNamesByTab().values.toList()
        for (tag in fragments) {
            // Only tags missing from the fragment manager are created, so fragments restored after
            // recreation are not added twice.
            if (this.supportFragmentManager.findFragmentByTag(tag) == null) {
                // Each tag doubles as the fragment's class name, because
                // fragmentFactory.instantiate resolves the class from it.
                val fragment = this.supportFragmentManager.fragmentFactory.instantiate(
                    this.classLoader,
                    tag
                )
                val ft = this.supportFragmentManager.beginTransaction()
                ft.c(R.id.fl_content, fragment, tag)
                if (tag != selectedTag) {
                    ft.o(fragment)
                }
                clickedHashtag?.let {
                    // Only RadarHostFragment receives the hashtag, under "clicked_hashtag_arg".
                    // Its arguments are replaced by a new Bundle.
                    if (fragment is RadarHostFragment) {
                        val bundle = Bundle()
                        bundle.putString("clicked_hashtag_arg", it)
                        fragment.arguments = bundle
                    }
                }
                ft.i()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the selected tab's fragment is notified. A missing fragment is skipped, but a
        // non-HomeFragment under that tag would fail the cast.
        val contentHomeFragment: HomeFragment? =
            supportFragmentManager.findFragmentByTag(selectedFragmentName) as HomeFragment?

        contentHomeFragment?.onActivityResumed()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceivers()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls read this one.
        setIntent(intent)
        val tabNumber = intent.getIntExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", -1)
        val intentSubTab: CruiseTab =
            CruiseTab.fromTabIndex(
                intent.getIntExtra(
                    "com.evberio.android.app.core.activities.HomeActivity.EXTRA_SUB_TAB",
                    CruiseTab.VISITORS.tabIndex
                )
            ) ?: CruiseTab.VISITORS
        // The sub-tab is always reset and falls back to VISITORS when the new intent has no
        // sub-tab extra.
        homeActivityViewModel.setCruiseTab(intentSubTab)
        // Unlike onCreate, a missing EXTRA_TAB leaves the current tab unchanged instead of passing
        // -1 to fromIndex.
        if (tabNumber != -1) {
            val tab = HomeTabs.fromIndex(tabNumber)
            homeActivityViewModel.selectTab(tab)
        }
    }
}
