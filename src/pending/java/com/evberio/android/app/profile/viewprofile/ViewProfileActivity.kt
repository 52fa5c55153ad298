/*
 * Shows a profile screen: it reads a ProfileDom from the launching intent, passes it to two view
 * models and runs a nested navigation graph whose start tab comes from an intent extra. onCreate
 * injects first, then stops with an error dialog if no profile was passed, which leaves binding
 * unset. Otherwise it inflates the layout, subscribes to the view models, builds the graph, binds
 * the header and installs a back handler, in that order. Toolbar styling and the authenticity
 * badge are applied only once both the toolbar config and the verification info have values,
 * merged through a MediatorLiveData.
 */
package com.evberio.android.app.profile.viewprofile

import views.ViewVisibility
import links.LinkDialogUtils
import base.BaseActivity
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import viewmodels.ProfileViewModel
import viewmodels.ViewProfileViewModel
import com.evberio.android.app.R
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.profile.model.data.ProfileToolbarConfig
import com.evberio.android.app.profile.model.data.VerificationInfoDom
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.reportandblock.ReportAndBlockContract
import com.evberio.android.app.utils.ChatDateHelper
import com.evberio.android.app.utils.CrashlyticsInterface
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.utils.NavOptionsFactory
import com.evberio.android.app.widget.AuthenticityView
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import javax.inject.Named
import databinding.ViewProfileBinding
import navigators.ProfileFragmentNavigator

class ViewProfileActivity : BaseActivity(), UserGridAdapterCallback, HasAndroidInjector {

    /**
     * Returned from androidInjector, so injection requests from components hosted here resolve
     * through this activity's injector.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> = injector

    @Inject
    lateinit var crashlyticsInterface: CrashlyticsInterface

    /**
     * One named factory builds both ViewProfileViewModel and ProfileViewModel, so it must be able
     * to create each of them.
     */
    @Inject
    @Named("viewprofile")
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Assigned only in onCreate after a non-null profile is found, which is why
     * onRestoreInstanceState checks isInitialized.
     */
    lateinit var binding: ViewProfileBinding

    /**
     * Lazy, so the factory is first used after AndroidInjection.inject has set viewModelFactory.
     */
    val viewModel by lazy { createViewModel() }

    val profileViewModel by lazy { createProfileViewModel() }

    /**
     * findNavController needs the nav host view from the content layout, so this must not be read
     * before setContentView.
     */
    private val navController by lazy { createNavController() }

    /**
     * API 33 added the class-typed getParcelableExtra; older versions use the untyped form. Yields
     * null when the extra is absent.
     */
    private fun getUserItemExtra(): ProfileDom? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra(EXTRA_USER, ProfileDom::class.java)
        } else {
            intent?.getParcelableExtra<ProfileDom>(EXTRA_USER)
        }

    private fun observeViewModels() {
        viewModel.profileLiveData().observe(this, Observer { profileDom ->
            handleProfileUpdate(profileDom)
        })

        // Each source handler reads the other source's current value, so a pair is emitted only
        // when both are non-null; until then nothing reaches the observer.
        val toolbarAuthenticityData = MediatorLiveData<Pair<ProfileToolbarConfig, VerificationInfoDom>>()

        toolbarAuthenticityData.addSource(viewModel.toolbarConfigLiveData()) { toolbarUiData ->
            handleToolbarConfig(toolbarAuthenticityData, toolbarUiData)
        }

        toolbarAuthenticityData.addSource(profileViewModel.verificationInfoLiveData()) { verificationData ->
            handleVerificationUpdate(toolbarAuthenticityData, verificationData)
        }

        toolbarAuthenticityData.observe(this, Observer { pair ->
            handleCombinedUpdate(pair)
        })
    }

    /**
     * A profile counts as active only when it is not deactivated and has a null or blank
     * deletionDate; any other case, null included, just hides the online views.
     */
    private fun handleProfileUpdate(profileDom: ProfileDom?) {
        if (profileDom != null && !profileDom.isDeactivated && profileDom.deletionDate.isNullOrBlank()) {
            invalidateOptionsMenu()
            profileViewModel.onProfileLoaded(profileDom)
            updateOnlineStatus(profileDom)
        } else {
            ViewVisibility.hide(binding.onlineStatusIcon)
            ViewVisibility.hide(binding.onlineText)
        }
    }

    private fun handleToolbarConfig(
        toolbarAuthenticityData: MediatorLiveData<Pair<ProfileToolbarConfig, VerificationInfoDom>>,
        toolbarUiData: ProfileToolbarConfig?
    ) {
        // A null on either side drops this update, and the observer keeps the last pair it
        // applied.
        val verification = profileViewModel.verificationInfoLiveData().value
        if (toolbarUiData != null && verification != null) {
            toolbarAuthenticityData.value = toolbarUiData to verification
        }
    }

    private fun handleVerificationUpdate(
        toolbarAuthenticityData: MediatorLiveData<Pair<ProfileToolbarConfig, VerificationInfoDom>>,
        verificationData: VerificationInfoDom?
    ) {
        val ui = viewModel.toolbarConfigLiveData().value
        if (verificationData != null && ui != null) {
            toolbarAuthenticityData.value = ui to verificationData
        }
    }

    /**
     * The authenticity view is bound first; applyToolbarConfig then sets its badge visibility, so
     * that call's result is what stays.
     */
    private fun handleCombinedUpdate(pair: Pair<ProfileToolbarConfig, VerificationInfoDom>) {
        val (toolbarUi, verification) = pair
        bindAuthenticity(verification)
        applyToolbarConfig(toolbarUi)
    }

    private fun bindProfile(profileDom: ProfileDom) {

        // setup toolbar
        binding.toolbar.setNavigationOnClickListener { handleBackNavigation(profileDom) }
        setSupportActionBar(binding.toolbar)


        //set title
        binding.title.text = profileDom.name ?: getString(R.string.error_generic_title)
        binding.title.setOnClickListener { navigateToSecondaryTab() }

        //apply new badge
        binding.newBadge.visibility = if (profileDom.isNew) View.VISIBLE else View.GONE

        //show online status
        updateOnlineStatus(profileDom)
    }

    private fun createNavController(): NavController {
        return Navigation.findNavController(this, R.id.viewprofile_nav_host_fragment)
    }

    private fun createViewModel() =
        ViewModelProvider(this, viewModelFactory).get(ViewProfileViewModel::class.java)

    /**
     * Passes the profile under "profileArg", the same key setupNavigation uses for the overview's
     * start arguments; it does nothing when already on the overview.
     */
    private fun navigateToProfileOverview(profileDom: ProfileDom) {
        val currentDestination = navController.currentDestination
        if (currentDestination == null || currentDestination.id != R.id.overviewFragment) {
            val bundle = bundleOf("profileArg" to profileDom)
            navController.navigate(R.id.overviewFragment, bundle)
        }
    }

    /**
     * From profileDetailsFragment the move uses NavOptionsFactory options. From any other
     * destination, or when there is none, it uses the graph's defaults.
     */
    private fun navigateToSecondaryTab() {
        val currentDestination = navController.currentDestination
        when (currentDestination?.id) {
            R.id.secondaryFragment -> return
            R.id.profileDetailsFragment -> navController.navigate(R.id.secondaryFragment, null, NavOptionsFactory.create())
            else -> navController.navigate(R.id.secondaryFragment)
        }
    }

    /**
     * The start-destination check is matched first. If the graph started at overviewFragment, back
     * on the overview finishes the activity instead of switching to the secondary tab. At any
     * unlisted destination back does nothing.
     */
    private fun handleBackNavigation(profileDom: ProfileDom) {
        when (navController.currentDestination?.id) {
            navController.graph.startDestinationId -> finish()
            R.id.profileDetailsFragment,
            R.id.overviewFragment -> navigateToSecondaryTab()
            R.id.secondaryFragment -> navigateToProfileOverview(profileDom)
        }
    }

    /**
     * The custom navigator is registered under "profileFragments" before the graph is inflated, so
     * destinations of that type resolve at inflation. It uses the nav host's child fragment
     * manager and falls back to the activity's own.
     */
    private fun setupNavigation(tabid: Int, profileDom: ProfileDom) {
        val host = supportFragmentManager.findFragmentById(R.id.viewprofile_nav_host_fragment)
        val fragmentManager = host?.childFragmentManager ?: supportFragmentManager
        navController.navigatorProvider.addNavigator(
            "profileFragments",
            ProfileFragmentNavigator(
                this,
                fragmentManager,
                R.id.viewprofile_nav_host_fragment
            )
        )
        val navigation = navController.navInflater.inflate(R.navigation.graph_viewprofile)
        // Only tab ids 0 and 1 set a graph. The overview start gets the reload flag and the
        // profile as arguments, while the secondary start gets none.
        when (tabid) {
            EXTRA_TAB_OVERVIEW -> {
                navigation.setStartDestination(R.id.overviewFragment)
                navController.setGraph(
                    navigation, bundleOf(
                        EXTRA_RELOAD_REQUESTED to intent.getBooleanExtra(EXTRA_RELOAD_REQUESTED, false),
                        "profileArg" to profileDom
                    )
                )
            }
            EXTRA_TAB_SECONDARY -> {
                navigation.setStartDestination(R.id.secondaryFragment)
                navController.setGraph(navigation)
            }
        }

        // Added after setGraph; the Navigation library calls a new listener at once for the
        // current destination, so the view model also hears about the start screen.
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            onDestinationChanged(controller, destination, arguments)
        }


    }

    private fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        viewModel.onDestinationChanged(destination)
    }

    /**
     * Only a RadarUserItem at position 0 opens the profile dialog; every other item or position is
     * ignored.
     */
    override fun onUserAction(radarItem: RadarItem, position: Int) {
        if (radarItem is RadarUserItem && position == 0) {
            LinkDialogUtils.showProfile(this, radarItem.user)
        }
    }

    /**
     * Routes menu invalidation to the support action bar set in bindProfile; it does nothing while
     * no support action bar is set.
     */
    override fun invalidateOptionsMenu() {
        supportActionBar?.invalidateOptionsMenu()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so injected fields are set before super.onCreate
        // restores any fragments.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        val profileDom = getUserItemExtra()

        // Called even when the profile is null, before the null check below.
        viewModel.setProfile(profileDom)

        // With no tab extra, the secondary tab is used.
        val tabid = intent.getIntExtra(EXTRA_TAB_ID, EXTRA_TAB_SECONDARY)

        if (profileDom == null) {
            crashlyticsInterface.log("ViewProfileActivity opened with EXTRA_USER=null, tabid=${intent.getIntExtra(EXTRA_TAB_ID, EXTRA_TAB_SECONDARY)}")
            DialogUtils.showErrorDialog(this, getString(R.string.error_generic_fallback))
            return
        }

        binding = ViewProfileBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        observeViewModels()

        setupNavigation(tabid, profileDom)

        bindProfile(profileDom)

        registerBackHandler(profileDom)
    }

    /**
     * Registered as a property initializer, so it exists before the activity is started, as the
     * Activity Result API requires. Each result code goes to the view model.
     */
    val resultLauncher = registerForActivityResult(ReportAndBlockContract(), ::onProfileResult)

    private fun onProfileResult(result: Int) {
        viewModel.onReportResult(result)
    }

    private fun registerBackHandler(profileDom: ProfileDom) {
        // Enabled from the start, so every system back press goes through handleBackNavigation,
        // including at destinations where that does nothing.
        onBackPressedDispatcher.addCallback(object : androidx.activity.OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackNavigation(profileDom)
            }
        })
    }

    private fun bindAuthenticity(verification: VerificationInfoDom) {
        binding.authenticityView.setVerification(verification)
    }

    /**
     * Official profiles hide both status views. For others, an online status shows its title
     * resource. Otherwise the text is the formatted lastLogin, with an empty string passed when
     * lastLogin is null.
     */
    private fun updateOnlineStatus(profileDom: ProfileDom) {
        if (profileDom.isOfficial) {
            ViewVisibility.hide(binding.onlineStatusIcon)
            ViewVisibility.hide(binding.onlineText)
        } else {
            ViewVisibility.show(binding.onlineText)
            binding.onlineStatusIcon.showLastOnline = true
            ViewVisibility.show(binding.onlineStatusIcon)
            binding.onlineStatusIcon.onlineStatus = profileDom.onlineStatus
            if (OnlineStatus.isOnline(profileDom.onlineStatus)) {
                binding.onlineText.setText(profileDom.onlineStatus?.title ?: -1)
            } else {
                binding.onlineText.text = ChatDateHelper.formatLastLogin(profileDom.lastLogin ?: "", this)
            }

            // The icon's final visibility follows the text, overriding the earlier show whenever
            // the formatted text came out blank.
            if (binding.onlineText.text.isNullOrBlank()) {
                ViewVisibility.hide(binding.onlineStatusIcon)
            } else {
                ViewVisibility.show(binding.onlineStatusIcon)
            }
        }
    }

    /**
     * The icon, background and colour values are resource ids from the config. A hidden config
     * only hides the toolbar and leaves the last applied styling in place.
     */
    private fun applyToolbarConfig(ui: ProfileToolbarConfig) {
        if (ui.isVisible) {
            ViewVisibility.show(binding.toolbar)
            binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, ui.navigationIcon)
            binding.toolbar.setBackgroundResource(ui.background)
            binding.title.setTextColor(ContextCompat.getColor(this, ui.titleColor))
            binding.authenticityView.setBadgeVisible(ui.showBadge)
            supportActionBar?.invalidateOptionsMenu()
        } else {
            ViewVisibility.hide(binding.toolbar)
        }
    }

    private fun createProfileViewModel() = ViewModelProvider(this, viewModelFactory).get(ProfileViewModel::class.java)

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The binding check skips restoring when onCreate returned early without a profile, since
        // no nav host was inflated then.
        if (::binding.isInitialized) {
            navController.restoreState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Merges the controller's saved state into outState so that onRestoreInstanceState can
        // pass the same bundle back to restoreState.
        outState.putAll(navController.saveState())
    }

    companion object {
        const val EXTRA_USER = "EXTRA_USER"
        const val EXTRA_TAB_ID = "EXTRA_TAB_ID"
        const val EXTRA_RELOAD_REQUESTED = "EXTRA_RELOAD_REQUESTED"
        /**
         * Values read from EXTRA_TAB_ID by setupNavigation's when block.
         */
        const val EXTRA_TAB_OVERVIEW = 0
        const val EXTRA_TAB_SECONDARY = 1
    }
}
