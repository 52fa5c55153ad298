/*
 * Shows a user's profile inside a navigation graph hosted in R.id.tab_host_fragment, starting on
 * either a details or an edit destination. onCreate reads a ProfileDom from the intent and hands
 * it to ProfileViewModel. Only when a profile is present does it inflate the layout and then wire,
 * in order, the observers, the navigation, the toolbar and the back handler. ProfileViewModel
 * supplies the profile and the toolbar state, and AuthenticityViewModel supplies verification
 * info; a MediatorLiveData pairs the last two so the authenticity view and toolbar styling update
 * together. System back and the toolbar's navigation icon share one handler that switches between
 * destinations or closes the screen.
 */
package com.evberio.android.app.profile.ui

import app.radar.adapter.RadarItemClickListener
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.LayoutInflater
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.profile.authenticity.ui.AuthenticityViewModel
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.VerificationInfoDom
import com.evberio.android.app.report_and_block.ui.ReportAndBlockContract
import app.crashlytics.CrashlyticsInterface
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.AuthenticityScreenBinding
import app.util.extensions.setGone
import app.util.extensions.setVisible
import app.imageformat.DateUtils2
import app.imageformat.NavOptionsFactory
import javax.inject.Inject
import javax.inject.Named
import app.profile.navigation.ProfileFragmentNavigator
import app.core.support.Navigator2
import app.core.ui.BaseActivity

class ViewProfileActivity : BaseActivity(), RadarItemClickListener, HasAndroidInjector {
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var crashlyticsInterface: CrashlyticsInterface

    /**
     * This "viewprofile" factory builds both view models below, so they must not be read before
     * injection in onCreate.
     */
    @Inject
    @Named("viewprofile")
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var binding: AuthenticityScreenBinding
    val profileViewModel: ProfileViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)
            .get(ProfileViewModel::class.java)
    }

    val authenticityViewModel: AuthenticityViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)
            .get(AuthenticityViewModel::class.java)
    }

    /**
     * Looked up from the content view, so it must not be touched before setContentView in
     * onCreate.
     */
    private val navController: NavController by lazy {
        Navigation.findNavController(
            this,
            R.id.tab_host_fragment
        )
    }

    /**
     * Registered as a field initializer, so registration happens before the activity starts; each
     * report-and-block result goes to ProfileViewModel.
     */
    val profileResultLauncher = registerForActivityResult(ReportAndBlockContract()) { result ->
        profileViewModel.handleActionResult(result)
    }

    override fun androidInjector(): AndroidInjector<Any> = injector
    /**
     * Only a user item at position 0 opens a profile; other items and positions are ignored.
     */
    override fun onRadarItemClick(item: RadarItem?, position: Int) {
        if (item is RadarUserItem && position == 0) {
            Navigator2.openOwnOrOtherProfile(this, item.user)
        }
    }

    /**
     * Invalidation goes through the support action bar only; the superclass version is not called.
     */
    override fun invalidateOptionsMenu() {
        supportActionBar?.invalidateOptionsMenu()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first so the factory and the crash logger are set before anything reads
        // them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // API 33 and above use the typed overload, and older versions use the untyped one; either
        // yields null when EXTRA_USER is missing.
        val profile: ProfileDom? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.getParcelableExtra("EXTRA_USER", ProfileDom::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent?.getParcelableExtra("EXTRA_USER")
            }

        // The view model receives the profile even when it is null, before the check below.
        profileViewModel.initData(profile)

        // Defaults to 1, the edit destination; setupNavigation handles only 0 and 1.
        val tabId: Int = intent.getIntExtra("EXTRA_TAB_ID", 1)

        // Returning here leaves binding uninitialized and the graph unset, which is why
        // onRestoreInstanceState checks ::binding.isInitialized.
        if (profile == null) {
            crashlyticsInterface.log(
                "ViewProfileActivity opened with EXTRA_USER=null, tabid=${
                    intent.getIntExtra(
                        "EXTRA_TAB_ID",
                        1
                    )
                }"
            )
            UiMessageHelper.showBlockingError(
                this,
                getString(R.string.error_there_was_something_wrong_try_again_later),
                null
            )
            return
        }

        // Must precede the next calls, which use binding and the NavHost inside this layout.
        binding = AuthenticityScreenBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        observeViewModel()
        setupNavigation(tabId, profile)
        setupToolbar(profile)

        registerBackHandler(profile)
    }

    private fun setupNavigation(
        tabId: Int,
        profile: ProfileDom
    ) {
        // Uses the NavHost fragment's child manager so the navigator adds fragments inside that
        // host, and falls back to the activity's manager.
        val currentFragmentManager = supportFragmentManager.findFragmentById(R.id.tab_host_fragment)?.childFragmentManager
            ?: supportFragmentManager

        // Registered before the graph is inflated, because the inflater resolves each
        // destination's navigator by name at that point.
        navController.navigatorProvider.addNavigator("profileFragments", ProfileFragmentNavigator(this, currentFragmentManager, R.id.tab_host_fragment))

        val graph = navController.navInflater.inflate(R.navigation.profile_graph)
        when (tabId) {
            0 -> {
                // The details start destination receives the profile and the reload flag as start
                // arguments.
                graph.setStartDestination(R.id.fragment_profile_details)
                navController.setGraph(
                    graph,
                    bundleOf(
                        "EXTRA_RELOAD_REQUESTED" to
                            intent.getBooleanExtra(
                                "EXTRA_RELOAD_REQUESTED",
                                false
                            ),
                        "profileArg" to profile,
                    )
                )
            }

            1 -> {
                // The edit start destination receives no start arguments.
                graph.setStartDestination(R.id.fragment_edit_profile)
                navController.graph = graph
            }
        }

        navController.addOnDestinationChangedListener { _, destination, _ ->
            profileViewModel.onDestinationChanged(destination)
        }
    }

    private fun observeViewModel() {
        // Each profile emission refreshes the online status views.
        profileViewModel.profileLiveData.observe(this) { profile ->
            updateOnlineStatus(profile)
        }

        // Emits only once both sources hold non-null values and then on each change of either,
        // pairing the latest of both. For example, a toolbar state arriving first emits nothing,
        // and the later verification info emits the pair.
        val verificationWithToolbarStyle = MediatorLiveData<Pair<ToolbarState, VerificationInfoDom>>()

        verificationWithToolbarStyle.addSource(
            profileViewModel.toolbarState
        ) { style ->
            val verification = authenticityViewModel.verificationInfo.value
            if (style != null && verification != null) {
                verificationWithToolbarStyle.value = Pair(style, verification)
            }
        }

        verificationWithToolbarStyle.addSource(
            authenticityViewModel.verificationInfo
        ) { verification ->
            val style = profileViewModel.toolbarState.value
            if (verification != null && style != null) {
                verificationWithToolbarStyle.value = Pair(style, verification)
            }
        }

        // Verification info is applied even when the style hides the toolbar, because
        // applyToolbarStyle returns early only after this call.
        verificationWithToolbarStyle.observe(this) { (style, verification) ->
            updateAuthenticity(verification)
            applyToolbarStyle(style)
        }
    }

    private fun setupToolbar(profile: ProfileDom) {
        binding.toolbar.setNavigationOnClickListener {
            handleBack(profile)
        }

        setSupportActionBar(binding.toolbar)
        // Shows a placeholder string when the profile has no name.
        binding.subtitleText.text =
            profile.name ?: getString(R.string.placeholder_for_not_presented)

        binding.subtitleText.setOnClickListener {
            navigateToEdit()
        }

        // The badge shows only when the profile's display options mark it as plus.
        binding.badge.isVisible = profile.displayOptions.isPlus

        bindOnlineStatus(profile)
    }

    private fun registerBackHandler(profile: ProfileDom) {
        // Being enabled from the start, this callback always replaces default back handling;
        // destinations that handleBack does not match do nothing.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBack(profile)
            }
        })
    }

    private fun handleBack(profile: ProfileDom) {
        // The start destination is checked first, so on the start destination finish() wins even
        // over the edit and details branches below. A null current destination matches no branch.
        when (navController.currentDestination?.id) {
            // on the start destination the screen is closed
            navController.graph.startDestinationId -> {
                finish()
            }
            // if we are on any other fragment we want to go back to the default tab
            R.id.fragment_profile_details_edit -> {
                navigateToEdit()
            }
            // if we are on any other fragment we want to go back to the default tab
            R.id.fragment_profile_details -> {
                navigateToEdit()
            }
            R.id.fragment_edit_profile -> {
                navigateToProfile(profile)
            }
        }
    }

    private fun updateAuthenticity(verificationInfoDom: VerificationInfoDom) {
        binding.authenticityView.setVerificationInfo(verificationInfoDom)
    }

    private fun updateOnlineStatus(profile: ProfileDom?) {
        // Hides the status views when the profile is null, invisible or has a non-blank lastLogin;
        // only otherwise are the menu, the authenticity profile and the status refreshed.
        if (profile == null || profile.onlineStatus == OnlineStatus.INVISIBLE || !profile.lastLogin.isNullOrBlank()) {
            binding.onlineStatus.setGone()
            binding.titleText.setGone()
        } else {
            invalidateOptionsMenu()
            authenticityViewModel.setProfile(profile)
            bindOnlineStatus(profile)
        }
    }

    private fun bindOnlineStatus(profile: ProfileDom) {
        when {
            // An online profile hides both the indicator and the title.
            OnlineStatus.isOnline(profile.onlineStatus) -> {
                binding.onlineStatus.setGone()
                binding.titleText.setGone()
            }
            else -> {
                binding.titleText.setVisible()
                binding.onlineStatus.showLastOnline = true
                binding.onlineStatus.setVisible()
                binding.onlineStatus.onlineStatus = profile.onlineStatus
                val onlineStatus = profile.onlineStatus
                if (OnlineStatus.isOnline(onlineStatus)) {
                    binding.titleText.setText(onlineStatus?.title ?: -1)
                } else {
                    // A null lastLogin is formatted as an empty string.
                    binding.titleText.text = DateUtils2.formatRelative(profile.lastLogin ?: "", this)
                }

                // A blank formatted title hides the indicator even though the title view was just
                // made visible.
                if (binding.titleText.text.isNullOrBlank()) {
                    binding.onlineStatus.setGone()
                } else {
                    binding.onlineStatus.setVisible()
                }
            }
        }
    }

    private fun applyToolbarStyle(toolbarStyle: ToolbarState) {
        // When hidden, the toolbar keeps its previous icon, background, text color and badge
        // state.
        if (toolbarStyle.isVisible) {
            binding.toolbar.setVisible()
        } else {
            binding.toolbar.setGone()
            return
        }

        val navIcon = ContextCompat.getDrawable(
            this,
            toolbarStyle.navigationIconRes()
        )

        binding.toolbar.navigationIcon = navIcon

        binding.toolbar.setBackgroundResource(
            toolbarStyle.backgroundRes()
        )

        binding.subtitleText.setTextColor(
            ContextCompat.getColor(
                this,
                toolbarStyle.textColorRes()
            )
        )

        binding.authenticityView.setBadgeVisible(
            toolbarStyle.isBadgeVisible()
        )

        // The menu is refreshed after restyling so its items match the new toolbar.
        supportActionBar?.invalidateOptionsMenu()

    }

    private fun navigateToProfile(profile: ProfileDom) {
        // Skips navigating when details is already shown, so no duplicate entry is pushed.
        if (navController.currentDestination?.id != R.id.fragment_profile_details) {
            navController.navigate(
                R.id.fragment_profile_details,
                bundleOf("profileArg" to profile),
            )
        }
    }

    private fun navigateToEdit() {
        // From edit nothing happens; from details_edit the default nav options are applied; every
        // other destination navigates plainly.
        when (navController.currentDestination?.id) {
            R.id.fragment_edit_profile -> {}
            R.id.fragment_profile_details_edit -> {
                navController.navigate(
                    R.id.fragment_edit_profile,
                    null,
                    NavOptionsFactory.defaultNavOptions()
                )
            }
            else -> {
                navController.navigate(R.id.fragment_edit_profile)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // The NavController's saved state is merged into the activity's bundle.
        outState.putAll(navController.saveState())
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The state is restored only when onCreate got past the missing-profile return and set up
        // the layout.
        if (::binding.isInitialized) {
            navController.restoreState(savedInstanceState)
        }
    }

    companion object
}
