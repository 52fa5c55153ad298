/*
 * Hosts the multi-screen signup flow in a single container and drives it from the view model:
 * screen, error and progress events arrive through LiveData observers and are turned into explicit
 * navigation actions. Forward and backward moves both pick an action keyed to the screen being
 * left. Where the route forks, it is chosen by the view model's two seeking predicates. The
 * toolbar owns back handling and a measurement-unit dropdown whose options list is rebuilt each
 * time the unit is shown. The view model must exist before observers are attached, and the
 * toolbar's back listener must be set after the navigation setup.
 */
package com.evberio.android.app.authentication.romeosignup

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.a_2
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.evberio.android.app.R
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import lb.ActivitySignupBinding
import ra.MeasurementOption
import xd.hide
import xd.show

/**
 * Also serves as the injector source for its fragments through androidInjector, so injection must
 * happen before any fragment is restored.
 */
class ActivitySignup : AppCompatActivity(), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: SignupActivityViewModel

    private lateinit var binding: ActivitySignupBinding

    /**
     * Empty until showMeasurementUnit first runs; clicks on the unit label do nothing while it is
     * empty.
     */
    private var measurementOptions: ArrayList<MeasurementOption> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection precedes super.onCreate so viewModelFactory and injector are set before
        // restored fragments ask for injection.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // The content view must be set before setupToolbar, which looks up the fragment container
        // inside it.
        binding = ActivitySignupBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this, viewModelFactory).get(SignupActivityViewModel::class.java)

        // Observers are attached before the toolbar is set up; LiveData still delivers the latest
        // values once the activity starts.
        observeViewModel()
        setupToolbar()
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    /**
     * Hardware back and the toolbar arrow both route through navigateBack rather than the back
     * stack, so each screen's back target is fixed by the action table below.
     */
    override fun onBackPressed() {
        navigateBack()
    }

    private fun setupClickListeners() {
        // Toolbar keeps a single navigation listener, so this replaces the one installed by
        // setupWithNavController; setupToolbar calls this afterwards for that reason.
        binding.toolbar.setNavigationOnClickListener {
            navigateBack()
        }

        with(binding.textviewMeasurementUnit) {
            setOnClickListener {
                if (measurementOptions.isNotEmpty()) {
                    showMeasurementDropdown(this, measurementOptions)
                }
            }
        }
    }

    /**
     * A null anchor shows nothing. While open, the label's end drawable is the up arrow; the
     * dismiss listener restores the down arrow whichever way the popup closes.
     */
    private fun showMeasurementDropdown(
        anchorView: View?,
        measurementOptions: List<MeasurementOption>
    ) {
        anchorView?.let { anchor ->
            val openedUp = R.drawable.ic_arrowhead_up
            binding.textviewMeasurementUnit.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(this, openedUp),
                null
            )

            // Popup styled with the toolbar popup theme
            val resolvedAttr = ListPopupWindow(
                this, null, R.attr.PRToolbarPopupTheme
            )

            // Setup popup menu
            resolvedAttr.apply {
                setAnchorView(anchor)
                val dropdownWidth =
                    resources.getDimensionPixelSize(R.dimen.signup_measurement_unit_dropdown_width)
                setContentWidth(dropdownWidth)
                // Shifts the popup right so its left edge sits at the label's position; e.g.
                // toolbar 1080 px and label 200 px give an 880 px offset.
                val offset = binding.toolbar.width - binding.textviewMeasurementUnit.width
                setHorizontalOffset(offset)
                val adapter = MeasurementOptionAdapter(measurementOptions)
                setAdapter(adapter)
                setModal(true)

                // Integer division: a 168 px toolbar gives a 33 px drop below the anchor.
                setVerticalOffset(binding.toolbar.height / 5)

                // The fourth argument is the row id reported by the adapter, truncated from Long
                // to Int. The progress observer only reacts when the value equals R.id.metric or
                // R.id.imperial.
                setOnItemClickListener { _, _, _, itemId ->
                    val selectedItem = itemId.toInt()

                    viewModel.setProgress(selectedItem)
                    dismiss()

                    // Refresh dropdown items after reopen
                    updateMeasurementSelection(selectedItem)
                }

                setOnDismissListener {
                    with(binding.textviewMeasurementUnit) {
                        val closedDown = R.drawable.ic_arrowhead_down
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(
                                this@ActivitySignup,
                                closedDown
                            ),
                            null
                        )
                    }
                    // Clears the anchor's selected state and redraws it so the label does not stay
                    // highlighted after the popup closes.
                    anchor.isSelected = false
                    anchor.invalidate()
                }
                show()
            }
        }
    }

    private fun updateMeasurementSelection(itemId: Int) {
        measurementOptions.forEach {
            if (itemId == it.id) {
                it.selected = true
            } else {
                it.selected = false
            }
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        // Blank title so only the navigation icon and the unit label show.
        supportActionBar?.setTitle("")

        val navController = a_2.a(this, R.id.signup_fragment_container_view)
        // With no openable layout, only the graph's start destination counts as top level, and a
        // failed navigate-up falls back to nothing.
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null).setFallbackOnNavigateUpListener { false }.build()
        binding.toolbar.setupWithNavController(navController, appBarConfiguration)

        // The resume screen shows no back arrow; every other destination gets the back arrowhead,
        // replacing whatever icon the toolbar had.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                R.id.resumeSignupFragment -> {
                    binding.toolbar.navigationIcon = null
                }
                else -> {
                    binding.toolbar.setNavigationIcon(
                        R.drawable.ic_arrowhead_back
                    )
                }
            }
        }

        // Must follow setupWithNavController so navigateBack, not navigate-up, handles the arrow.
        setupClickListeners()
    }

    private fun observeViewModel() {
        with(viewModel) {
            // Any screen other than LETS_START means signup is being resumed, so the resume screen
            // is opened with that screen as its argument.
            signupScreen.observe(this@ActivitySignup, Observer {
                when (it) {
                    SignupScreenName.LETS_START -> {
                    }
                    else -> {
                        openResumeSignupScreen(it)
                    }
                }
            })

            errorEvent.observe(this@ActivitySignup, Observer {
                when {
                    it.hasError -> {
                    }
                    // Navigates only when there is no error and the pair's first value is true;
                    // the second value names the screen to move forward to.
                    it.data.first -> {
                        navigateForwardToScreen(it.data.second)
                    }
                }
            })

            // A screen event without an error jumps from the resume screen straight to the named
            // screen.
            screenEvent.observe(this@ActivitySignup, Observer {
                when {
                    it.hasError -> {
                    }
                    else -> {
                        navigateResumeToScreen(it.data)
                    }
                }
            })

            // Each unit id reloads the options and shows the label before setting its text; any
            // other value leaves the label unchanged.
            progress.observe(this@ActivitySignup, Observer {
                when (it) {
                    R.id.metric -> {
                        showMeasurementUnit()
                        setMetricLabel()
                    }
                    R.id.imperial -> {
                        showMeasurementUnit()
                        setImperialLabel()
                    }
                }
            })

            // Compares the event's payload with the two companion constants; a null payload or any
            // other value changes nothing.
            visibility.observe(this@ActivitySignup, Observer {
                when (it.dataOrNull()) {
                    MEASUREMENT_PENDING_STATE -> {
                        hideMeasurementUnitView()
                    }
                    MEASUREMENT_DONE_STATE -> {
                        showMeasurementUnit()
                    }
                }
            })
        }
    }

    // Steps back through the signup flow; the first screen closes the activity
    private fun navigateBack() {
        // The controller is looked up again on every call. Each case sends the user to the screen
        // before it; the two forked screens choose their previous screen from the view model.
        when (a_2.a(this, R.id.signup_fragment_container_view).currentDestination?.id) {
            R.id.describeYourselfFragment -> {
                a_2.a(this, R.id.signup_fragment_container_view)
                    .navigate(R.id.action_describeYourselfFragment_to_letsStartFragment)
            }
            R.id.chooseLocationSignupFragment -> {
                a_2.a(this, R.id.signup_fragment_container_view)
                    .navigate(R.id.action_chooseLocationSignupFragment_to_describeYourselfFragment)
            }
            R.id.letsGoDeeperFragment -> {
                a_2.a(this, R.id.signup_fragment_container_view)
                    .navigate(R.id.action_letsGoDeeperFragment_to_chooseLocationSignupFragment)
            }
            R.id.lifestyleSignupFragment -> {
                navigateFromLifestyle()
            }
            R.id.addProfilePhotoFragment -> {
                navigateFromAddProfilePhoto()
            }
            R.id.accountCreationFragment -> {
                a_2.a(this, R.id.signup_fragment_container_view)
                    .navigate(R.id.action_accountCreationFragment_to_addProfilePhotoFragment)
            }
            R.id.createProfileFragment -> {
                a_2.a(this, R.id.signup_fragment_container_view)
                    .navigate(R.id.action_createProfileFragment_to_accountCreationFragment)
            }
            R.id.letsStartFragment -> {
                finish()
            }
            else -> {
                finish()
            }
        }
    }

    private fun openResumeSignupScreen(screen: SignupScreenName) {
        // Pops the back stack up to and including letsStartFragment, so back from the resume
        // screen does not return there.
        val navOptions = NavOptions.Builder()
            .setPopUpTo(R.id.letsStartFragment, true, false).build()
        // The chosen screen travels in the bundle under screenSignupFlowArg.
        a_2.a(this, R.id.signup_fragment_container_view)
            .navigate(R.id.resumeSignupFragment, bundleOf("screenSignupFlowArg" to screen), navOptions)
    }

    /**
     * Uses only actions that leave the resume screen, so it assumes that screen is current; every
     * SignupScreenName case has one.
     */
    private fun navigateResumeToScreen(screenName: SignupScreenName) {
        when (screenName) {
            SignupScreenName.LETS_START -> {
                a_2.a(this, R.id.signup_fragment_container_view)
                    .navigate(R.id.action_resumeSignupFragment_to_letsStartFragment)
            }
            SignupScreenName.DESCRIBE_YOURSELF -> {
                a_2.a(this, R.id.signup_fragment_container_view)
                    .navigate(R.id.action_resumeSignupFragment_to_describeYourselfFragment)
            }
            SignupScreenName.CHOOSE_LOCATION -> {
                a_2.a(this, R.id.signup_fragment_container_view)
                    .navigate(R.id.action_resumeSignupFragment_to_chooseLocationSignupFragment)
            }
            SignupScreenName.GO_DEEPER -> {
                a_2.a(this, R.id.signup_fragment_container_view)
                    .navigate(R.id.action_resumeSignupFragment_to_letsGoDeeperFragment)
            }
            SignupScreenName.LIFESTYLE -> {
                a_2.a(this, R.id.signup_fragment_container_view)
                    .navigate(R.id.action_resumeSignupFragment_to_lifestyleSignupFragment)
            }
            SignupScreenName.ADD_PROFILE_PHOTO -> {
                a_2.a(this, R.id.signup_fragment_container_view)
                    .navigate(R.id.action_resumeSignupFragment_to_addProfilePhotoFragment)
            }
            SignupScreenName.CHOOSE_USERNAME -> {
                a_2.a(this, R.id.signup_fragment_container_view)
                    .navigate(R.id.action_resumeSignupFragment_to_accountCreationFragment)
            }
            SignupScreenName.CREATE_PROFILE -> {
                a_2.a(this, R.id.signup_fragment_container_view)
                    .navigate(R.id.action_resumeSignupFragment_to_createProfileFragment)
            }
        }
    }

    /**
     * Each action starts from the screen just before the target. Targets that follow a fork
     * delegate to helpers that choose the source screen from the view model.
     */
    private fun navigateForwardToScreen(screenName: SignupScreenName) {
        when (screenName) {
            SignupScreenName.LETS_START -> {
                a_2.a(this, R.id.signup_fragment_container_view)
                    .navigate(R.id.letsStartFragment)
            }
            SignupScreenName.DESCRIBE_YOURSELF -> {
                a_2.a(this, R.id.signup_fragment_container_view)
                    .navigate(R.id.action_letsStartFragment_to_describeYourselfFragment)
            }
            SignupScreenName.CHOOSE_LOCATION -> {
                a_2.a(this, R.id.signup_fragment_container_view)
                    .navigate(R.id.action_describeYourselfFragment_to_chooseLocationSignupFragment)
            }
            SignupScreenName.GO_DEEPER -> {
                navigateFromChooseLocation()
            }
            SignupScreenName.LIFESTYLE -> {
                navigateFromGoDeeper()
            }
            SignupScreenName.ADD_PROFILE_PHOTO -> {
                navigateToAddProfilePhoto()
            }
            SignupScreenName.CHOOSE_USERNAME -> {
                a_2.a(this, R.id.signup_fragment_container_view)
                    .navigate(R.id.action_addProfilePhotoFragment_to_chooseUsernameFragment)
            }
            SignupScreenName.CREATE_PROFILE -> {
                a_2.a(this, R.id.signup_fragment_container_view)
                    .navigate(R.id.action_accountCreationFragment_to_createProfileFragment)
            }
        }
    }

    /**
     * Trace: a relationship seeker goes location, go deeper, lifestyle, photo, so arrives from
     * lifestyle. A sex-only seeker skips lifestyle, so arrives from go deeper.
     */
    private fun navigateToAddProfilePhoto() {
        if (viewModel.isSeekingFriendshipOrRelationship()) {
            a_2.a(this, R.id.signup_fragment_container_view)
                .navigate(R.id.action_lifestyleSignupFragment_to_addProfilePhotoFragment)
        } else {
            a_2.a(this, R.id.signup_fragment_container_view)
                .navigate(R.id.action_letsGoDeeperFragment_to_addProfilePhotoFragment)
        }
    }

    /**
     * Sex or relationship seekers go next to go deeper; everyone else skips it and goes to
     * lifestyle.
     */
    private fun navigateFromChooseLocation() {
        if (viewModel.isSeekingSexOrRelationship()) {
            a_2.a(this, R.id.signup_fragment_container_view)
                .navigate(R.id.action_chooseLocationSignupFragment_to_letsGoDeeperFragment)
        } else {
            a_2.a(this, R.id.signup_fragment_container_view)
                .navigate(R.id.action_chooseLocationSignupFragment_to_lifestyleSignupFragment)
        }
    }

    /**
     * Friendship or relationship seekers continue to lifestyle; the rest go straight to the photo
     * screen.
     */
    private fun navigateFromGoDeeper() {
        if (viewModel.isSeekingFriendshipOrRelationship()) {
            a_2.a(this, R.id.signup_fragment_container_view)
                .navigate(R.id.action_letsGoDeeperFragment_to_lifestyleSignupFragment)
        } else {
            a_2.a(this, R.id.signup_fragment_container_view)
                .navigate(R.id.action_letsGoDeeperFragment_to_addProfilePhotoFragment)
        }
    }

    /**
     * Mirrors navigateToAddProfilePhoto so back returns to the screen the user actually came from.
     */
    private fun navigateFromAddProfilePhoto() {
        if (viewModel.isSeekingFriendshipOrRelationship()) {
            a_2.a(this, R.id.signup_fragment_container_view)
                .navigate(R.id.action_addProfilePhotoFragment_to_lifestyleSignupFragment)
        } else {
            a_2.a(this, R.id.signup_fragment_container_view)
                .navigate(R.id.action_addProfilePhotoFragment_to_letsGoDeeperFragment)
        }
    }

    /**
     * Mirrors navigateFromChooseLocation: users who saw go deeper return there, others go back to
     * location.
     */
    private fun navigateFromLifestyle() {
        if (viewModel.isSeekingSexOrRelationship()) {
            a_2.a(this, R.id.signup_fragment_container_view)
                .navigate(R.id.action_lifestyleSignupFragment_to_letsGoDeeperFragment)
        } else {
            a_2.a(this, R.id.signup_fragment_container_view)
                .navigate(R.id.action_lifestyleSignupFragment_to_chooseLocationSignupFragment)
        }
    }

    /**
     * Values compared against the visibility event payload in observeViewModel.
     */
    companion object {
        private const val MEASUREMENT_PENDING_STATE = 8
        private const val MEASUREMENT_DONE_STATE = 0
    }

    private fun hideMeasurementUnitView() {
        binding.textviewMeasurementUnit.hide()
    }

    /**
     * Options are rebuilt before the label appears, so the dropdown is never empty once the label
     * is visible.
     */
    private fun showMeasurementUnit() {
        loadMeasurementOptions()
        binding.textviewMeasurementUnit.show()
    }

    private fun loadMeasurementOptions() {
        val metricStringItem = getString(R.string.measurement_metric)
        val imperialStringItem = getString(R.string.measurement_imperial)

        // A fresh list each time, so any earlier selection is dropped and metric is selected
        // again.
        measurementOptions = ArrayList()

        measurementOptions.add(
            MeasurementOption(
                R.id.metric,
                metricStringItem,
                true
            )
        )
        measurementOptions.add(
            MeasurementOption(
                R.id.imperial,
                imperialStringItem,
                false
            )
        )
    }

    /**
     * Label text for the metric option; the imperial setter below mirrors it.
     */
    private fun setMetricLabel() {
        binding.textviewMeasurementUnit.text = getString(R.string.cm_kg)
    }

    private fun setImperialLabel() {
        binding.textviewMeasurementUnit.text = getString(R.string.ft_lbs)
    }
}
