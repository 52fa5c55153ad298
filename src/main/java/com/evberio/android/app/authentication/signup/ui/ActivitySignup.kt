/*
 * Runs a multi-step signup inside a navigation host and manages its toolbar, its back handling and
 * a measurement-unit picker in the toolbar title. Dagger fills the injector and view-model factory
 * before super.onCreate. LiveData from the view model then drives the screen: a flag switches
 * between a static image and an animation, a screen name restarts the flow at the signup fragment,
 * and one-shot events move forward. The toolbar arrow and the system back button share one map
 * from the current destination to an action. Choices made in the title popup go to the view model,
 * and its option id sets the title label.
 */
package com.evberio.android.app.authentication.signup.ui

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.data.model.SignupScreenName
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.LottieToolbarBinding
import app.util.extensions.setGone
import app.util.extensions.setVisible
import javax.inject.Inject

class ActivitySignup : AppCompatActivity(), HasAndroidInjector {

    companion object

    /**
     * Returned by androidInjector(), so fragments hosted here are injected from this activity's
     * component.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Only read in onCreate, which is why AndroidInjection.inject must run before the view model
     * is built.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Assigned in onCreate before observers are attached; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: SignupActivityViewModel

    private lateinit var binding: LottieToolbarBinding

    /**
     * Stays empty until resetMeasurementUnit calls loadOptions, so title clicks do nothing until a
     * progress option or a VISIBLE event has arrived.
     */
    private var options = ArrayList<MeasurementUnitItem>()

    /*
        Picks the measurement unit action for the current flow.
     */
    private fun navigateByUnitPreference() {
        // The view model decides which of two measurement-unit actions applies, so both must exist
        // from the current destination in the nav graph.
        if (viewModel.hasSexDatesOrRelationship()) {
            Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_measurement_unit_fragment)
        } else {
            Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_measurement_unit_fragment_without_campsite)
        }
    }

    /*
        Decides where the back action leads from the current signup destination.
     */
    private fun chooseBackNavigationPath() {
        // A null destination matches no branch, so it falls to else and finishes the activity.
        val destination = Navigation.findNavController(this, R.id.signup_nav_host_fragment).currentDestination?.id

        // Any destination missing from this map closes the whole signup, so a new screen needs its
        // own branch here to get step-back behaviour.
        when (destination) {
            R.id.id_signup_register_lifestyle -> Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_lifestyle_to_photo_upload)
            R.id.id_signup_register_basic_information -> Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_to_signup_lifestyle)
            R.id.id_location_fragment -> navigateToLocationStep()
            R.id.id_select_username_fragment -> Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_to_location_screen)
            // The entry point leaves the signup
            R.id.id_get_started_fragment -> finish()
            R.id.id_select_measurement_units_fragment -> navigateByUnitPreference()
            R.id.id_go_deeper_fragment -> Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_deeper_to_photo_upload)
            R.id.id_about_yourself_fragment -> Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_from_describe_yourself_to_photo_upload)
            else -> finish()
        }
    }

    /**
     * Despite the name, this hides the title label; it runs when the progress event carries
     * View.GONE.
     */
    private fun showMeasurementUnit() {
        binding.titleText.setGone()
    }

    /**
     * Handles screen-change events whose flag is true. LETS_START and CREATE_PROFILE go to
     * destination ids directly, and the other names use actions from the current destination.
     */
    private fun handleScreenForward(name: SignupScreenName) {
        when (name) {
            SignupScreenName.LETS_START ->
                Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_get_started_fragment)
            SignupScreenName.DESCRIBE_YOURSELF ->
                Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_to_describe_yourself)
            SignupScreenName.CHOOSE_LOCATION ->
                Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_to_choose_location)
            SignupScreenName.GO_DEEPER ->
                navigateToGoDeeperStep()
            SignupScreenName.LIFESTYLE ->
                navigateToLifestyleStep()
            SignupScreenName.ADD_PROFILE_PHOTO ->
                navigateToPhotoStep()
            SignupScreenName.CHOOSE_USERNAME ->
                Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_to_choose_username)
            SignupScreenName.CREATE_PROFILE ->
                Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_select_your_age_fragment)
        }
    }

    /**
     * Handles plain screen events. Each name maps to an action id separate from those in
     * handleScreenForward, so both tables need updating when the graph changes.
     */
    private fun navigateToScreen(name: SignupScreenName) {
        when (name) {
            SignupScreenName.LETS_START ->
                Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_to_get_started_screen)
            SignupScreenName.DESCRIBE_YOURSELF ->
                Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_to_about_yourself_screen)
            SignupScreenName.CHOOSE_LOCATION ->
                Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_to_location_screen_from_birthday)
            SignupScreenName.GO_DEEPER ->
                Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_to_go_deeper_screen)
            SignupScreenName.LIFESTYLE ->
                Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_to_lifestyle_screen)
            SignupScreenName.ADD_PROFILE_PHOTO ->
                Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_to_photo_upload_screen_from_birthday)
            SignupScreenName.CHOOSE_USERNAME ->
                Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_to_username_screen_from_birthday)
            SignupScreenName.CREATE_PROFILE ->
                Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_to_birthday_screen)
        }
    }

    private fun showMetricUnitLabel() {
        binding.titleText.text = getString(R.string.metric_unit_plural_label)
    }

    /*
        Builds the measurement unit options shown in the popup
     */
    private fun loadOptions() {
        val imperialUnitLabel = getString(R.string.imperial_u_l)
        val metricUnitLabel = getString(R.string.metric_unit_label_plural)
        // The list is replaced rather than cleared, so selection flags set by updateSelection are
        // discarded on every reload.
        this.options = ArrayList()
        // Imperial is always marked selected after a reload and metric is not, whatever was picked
        // before; the item ids match the ids checked in the getProgress observer.
        this.options.add(MeasurementUnitItem(R.id.imperial, imperialUnitLabel, true))
        this.options.add(MeasurementUnitItem(R.id.metric, metricUnitLabel, false))
    }

    private fun showImperialUnitLabel() {
        binding.titleText.text = getString(R.string.imperial_ft_label)
    }

    private fun setupClickListeners() {
        // Gives the toolbar arrow the same destination-based routing that registerBackCallback
        // gives the system back button.
        binding.toolbar.setNavigationOnClickListener { chooseBackNavigationPath() }
        binding.titleText.setOnClickListener {
            if (options.isNotEmpty()) {
                showOptionsPopup(binding.titleText, this.options)
            }
        }
    }

    /**
     * Rebuilds the options and makes the title visible again. The caller then sets the label text.
     */
    private fun resetMeasurementUnit() {
        loadOptions()
        binding.titleText.setVisible()
    }

    private fun observeViewModel() {
        // True shows the static image and hides the animation; false does the reverse.
        viewModel.getRemoteConfigFlag().observe(this) { showLoading(it) }
        viewModel.getScreenName().observe(this) {
            // LETS_START is ignored here; any other name restarts the flow at signup_fragment with
            // that name as an argument.
            if (it != SignupScreenName.LETS_START) navigateToSignupFlow(it)
        }
        viewModel.getScreenChange().observe(this) {
            // The event is taken before navigating, so a redelivery to this observer does not
            // navigate twice. Events whose flag is false are left unconsumed.
            if (!it.isConsumed && it.peek().first) {
                it.take()
                handleScreenForward(it.peek().second)
            }
        }

        viewModel.getScreenEvent().observe(this) { event ->
            if (!event.isConsumed) {
                event.take()
                navigateToScreen(event.peek())
            }
        }

        // Ids other than R.id.imperial and R.id.metric leave the title unchanged.
        viewModel.getProgress().observe(this) { option ->
            when (option) {
                R.id.imperial -> {
                    resetMeasurementUnit()
                    showImperialUnitLabel()
                }
                R.id.metric -> {
                    resetMeasurementUnit()
                    showMetricUnitLabel()
                }
            }
        }
        // The event carries the visibility requested for the measurement unit label
        viewModel.getProgressEvent().observe(this) { event ->
            when (event.take()) {
                View.GONE -> {
                    showMeasurementUnit()
                }
                View.VISIBLE -> resetMeasurementUnit()
            }
        }
    }

    private fun registerBackCallback(action: () -> Unit) {
        // Tied to this activity's lifecycle and enabled from the start, so it replaces the default
        // back behaviour whenever the activity is at least started.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = action()
        })
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    private fun showLoading(show: Boolean) {
        if (show) {
            binding.imageView.setVisibility(View.VISIBLE)
            binding.animationView.setVisibility(View.GONE)
        } else {
            binding.imageView.setVisibility(View.GONE)
            binding.animationView.setVisibility(View.VISIBLE)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        // The platform title is blanked so the toolbar shows only titleText.
        supportActionBar?.title = ""
        val navController = Navigation.findNavController(this, R.id.signup_nav_host_fragment)
        val navGraph = navController.graph
        // Built from the whole graph, so only its start destination counts as top level for the up
        // button.
        val configuration = AppBarConfiguration(navGraph)
        binding.toolbar.setupWithNavController(navController, configuration)
        // Runs after every destination change and overrides the icon set by
        // setupWithNavController: no arrow on signup_fragment, a custom left arrow everywhere
        // else.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id == R.id.signup_fragment) {
                binding.toolbar.navigationIcon = null
            } else {
                binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_left)
            }
        }
        // Must come after setupWithNavController, because setNavigationOnClickListener replaces
        // the navigation listener that call installed.
        setupClickListeners()
    }

    private fun showOptionsPopup(view: View?, options: List<MeasurementUnitItem>) {
        if (view != null) {
            // The up arrow shows while the popup is open; the dismiss listener swaps it back to
            // the down arrow.
            binding.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null, ContextCompat.getDrawable(this, R.drawable.ic_arrow_up),
                null
            )
            val popupMenu = ListPopupWindow(
                this,
                null,
                R.attr.listPopupWindowStyle
            )
            popupMenu.anchorView = view
            val adapter =
                MeasurementUnitAdapter(options)
            popupMenu.setWidth(resources.getDimensionPixelSize(R.dimen.item_measurement_width))
            // Shifts the popup toward the title's right side, e.g. toolbar width 1080 px and title
            // width 300 px gives a 780 px offset.
            val popUpOffset = binding.toolbar.width - binding.titleText.width
            popupMenu.horizontalOffset = popUpOffset
            popupMenu.setAdapter(adapter)
            popupMenu.isModal = true
            // Drops the popup a fifth of the toolbar height below the anchor, e.g. a 140 px
            // toolbar gives 28 px.
            popupMenu.verticalOffset = binding.toolbar.height / 5
            popupMenu.setOnItemClickListener { _, _, _, id ->
                val optionId = id.toInt()
                viewModel.setProgress(optionId)
                popupMenu.dismiss()
                // Runs after dismiss and changes the item objects in place, so the new flags show
                // the next time the popup opens on the same list.
                updateSelection(optionId)
            }
            popupMenu.setOnDismissListener {
                binding.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null, ContextCompat.getDrawable(this, R.drawable.ic_arrow_down),
                    null
                )
                // Clears the pressed or selected look on the anchor once the popup closes.
                view.isSelected = false
                view.invalidate()
            }
            popupMenu.show()
        }
    }

    /*
        Update the selected status for the measurement unit options allocated
        in the popup menu.
     */
    private fun updateSelection(itemId: Int) {
        // If the id matches no item, every item ends up unselected.
        for (item in options) {
            if (itemId == item.itemId) {
                item.isSelected = true
            } else {
                item.isSelected = false
            }
        }
    }

    private fun navigateToSignupFlow(name: SignupScreenName) {
        val navOptions = NavOptions.Builder()
        // Pops get_started and everything above it, so back from the restarted flow does not
        // return to that screen.
        navOptions.setPopUpTo(R.id.id_get_started_fragment, true)
        val navOption = navOptions.build()
        Navigation.findNavController(this, R.id.signup_nav_host_fragment)
            .navigate(R.id.signup_fragment, bundleOf("screenSignupFlowArg" to name), navOption)
    }

    /*
        Picks the photo upload action for the current flow
     */
    private fun navigateToPhotoStep() {
        if (viewModel.hasFriendshipOrRelationship()) {
            Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_from_letsgo_photo_upload)
        } else {
            Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_to_photo_upload_screen)
        }
    }

    /*
        Picks the go deeper action for the current flow
     */
    private fun navigateToGoDeeperStep() {
        if (viewModel.hasSexDatesOrRelationship()) {
            Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_go_deeper_fragment)
        } else {
            Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_go_deeper_fragment_without_lifestyle)
        }
    }

    /*
        Picks the lifestyle action for the current flow
    */
    private fun navigateToLifestyleStep() {
        if (viewModel.hasFriendshipOrRelationship()) {
            Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_to_signup_lifestyle_with_deeper)
        } else {
            // Without friendship or relationship, the lifestyle step is skipped and the flow goes
            // straight to the same photo action used by navigateToPhotoStep.
            Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_to_photo_upload_screen)
        }
    }

    /*
        Picks the basic information action when leaving the location screen
     */
    private fun navigateToLocationStep() {
        if (viewModel.hasFriendshipOrRelationship()) {
            Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_basic_info_with_lifestyle)
        } else {
            Navigation.findNavController(this, R.id.signup_nav_host_fragment).navigate(R.id.id_action_to_basic_information_from_location_screen)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so fragments restored during super.onCreate can
        // already get their injector from this activity.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // The binding must exist before observeViewModel and setupToolbar, since both touch its
        // views.
        binding = LottieToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel =
            ViewModelProvider(this, viewModelFactory).get(SignupActivityViewModel::class.java)
        observeViewModel()
        setupToolbar()
        // Registered last, after the nav host in the inflated layout exists, so the callback can
        // always find the nav controller.
        registerBackCallback(::chooseBackNavigationPath)
    }
}
