package com.evberio.android.app.authentication.romeosignup.letsGoDeeper

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.R
import com.evberio.android.app.authentication.romeosignup.SignupActivityViewModel
import com.evberio.android.app.authentication.romeosignup.SignupData
import com.evberio.android.app.authentication.romeosignup.SignupScreenName
import com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment
import com.evberio.android.app.authentication.romeosignup.signuppicker.adapter.SignupDialogItem
import com.evberio.android.app.authentication.romeosignup.signuppicker.model.SignupDialogConfigData
import com.evberio.android.app.content.model.profile.profiledata.Concision
import com.evberio.android.app.content.model.profile.profiledata.DickSize
import com.evberio.android.app.utils.ActivityUtils
import com.evberio.android.app.widget.newSignupWidgets.OnRangeSeekBarChangeListener
import com.evberio.android.app.widget.newSignupWidgets.RangeSlider
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import injection.SupportInjection
import units.HeightInchesTransformator
import units.WeightPoundsTransformator
import tracking.SignupTracker
import views.ImageViewUtils
import settings.UserPreferences
import javax.inject.Inject
import com.evberio.android.app.authentication.romeosignup.letsGoDeeper.LetsGoDeeperBinding

/**
 * Signup screen asking for body and sexual details.
 * Select boxes open a picker dialog, height and weight are set with sliders.
 */
class LetsGoDeeperFragment : Fragment(), HasAndroidInjector, FragmentResultListener {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var signupTracker: SignupTracker

    @Inject
    lateinit var preferences: UserPreferences

    private lateinit var viewModel: LetsGoDeeperViewModel
    private lateinit var activityViewModel: SignupActivityViewModel
    private lateinit var dialog: SignupDialogFragment

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach, so the injected fields are set before any later
        // lifecycle callback uses them.
        SupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    private var _binding: LetsGoDeeperBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView. Any other access throws a
     * NullPointerException.
     */
    private val binding: LetsGoDeeperBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LetsGoDeeperBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        // The current answers are copied into the activity view model before it saves them, so the
        // save includes this screen.
        saveViewModelState()
        activityViewModel.saveSignupData()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        activityViewModel.setVisible()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to this fragment, the activity view model to the activity.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory)
            .get(LetsGoDeeperViewModel::class.java)
        activityViewModel = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(SignupActivityViewModel::class.java)
        // This is reported each time the view is created, including on return from the back stack.
        signupTracker.onLetsGoDeeperShown()
        initSliders()

        setupClickListeners()
        setupNextButton()
        setupObservers()

        listOf(
            DICK_SIZE_AND_CIRCUMCISION_REQUEST_KEY, BODY_HAIR_REQUEST_KEY, BODY_TYPE_REQUEST_KEY,
            POSITION_REQUEST_KEY, SAFER_SEX_REQUEST_KEY, SMOKING_REQUEST_KEY
        ).forEach { parentFragmentManager.setFragmentResultListener(it, viewLifecycleOwner, this) }
    }

    /**
     * Sets up the height and weight sliders with metric units and their listeners.
     */
    private fun initSliders() {
        // Metric is applied and stored as the preference each time the view is created, whatever
        // unit was chosen before. The ranges that follow are in centimetres and kilograms.
        showMetricUnits()
        // setup seek bar for height
        binding.heightSlider.setRange(
            140F,
            213F
        )
        // setup seek bar for weight
        binding.weightSlider.setRange(
            45F,
            200F
        )
        // Listeners are attached after the ranges are set.
        setupRangeListeners()
        setupSliderTouchListeners()
    }

    /**
     * Setup listeners to handle touch events on height and weight sliders.
     *
     * On both sliders we do basically the same:
     * - on [MotionEvent.ACTION_MOVE] lift the slider and show the transparent overlays.
     * - on [MotionEvent.ACTION_UP] or [MotionEvent.ACTION_CANCEL] reset the elements.
     */
    private fun setupSliderTouchListeners() {
        // This listener returns false, so the slider still receives and handles the touch itself.
        // It only lifts the height slider; the weight slider has its own copy below.
        val touchListener: (View, MotionEvent) -> Boolean = { _: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    // The lift is 15 dp converted to pixels. At density 2.0 that is 30 px.
                    binding.heightSlider.translationZ = ActivityUtils.dpToPx(
                        requireContext(),
                        ANIMATED_HEIGHT_DP
                    ).toFloat()
                    ImageViewUtils.show(binding.transparentView)
                    ImageViewUtils.show(binding.scrollViewTransparentView)
                }
                // CANCEL is handled like UP, so the lift and overlays are also reset when a parent
                // takes over the gesture. A tap without movement never lifts the slider.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    ImageViewUtils.hide(binding.transparentView)
                    ImageViewUtils.hide(binding.scrollViewTransparentView)
                    binding.heightSlider.translationZ = 0F
                }
            }
            false
        }
        binding.heightSlider.setOnTouchListener(touchListener)
        // Same behaviour as the height listener, but it lifts the weight slider.
        binding.weightSlider.setOnTouchListener { _: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    binding.weightSlider.translationZ = ActivityUtils.dpToPx(
                        requireContext(),
                        ANIMATED_HEIGHT_DP
                    ).toFloat()
                    ImageViewUtils.show(binding.transparentView)
                    ImageViewUtils.show(binding.scrollViewTransparentView)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    ImageViewUtils.hide(binding.transparentView)
                    ImageViewUtils.hide(binding.scrollViewTransparentView)
                    binding.weightSlider.translationZ = 0F
                }
            }
            false
        }
    }

    /**
     * Adjust units in height and weight slider to use metric system. This is the default.
     */
    private fun showMetricUnits() {
        // Stores metric as the user preference; showImperialUnits stores the opposite.
        preferences.setUseMetric(true)
        binding.heightSlider.apply {
            // Removes any inch conversion left from a switch to imperial, so values show as plain
            // centimetres again.
            resetUnitTransformator()
            setMeasurementUnitName(getString(R.string.unit_height_cm_placeholder))
            setDescriptionText(
                getString(R.string.prdata_personal_height) + " (" + measurementUnitName + ")"
            )
            invalidate()
        }

        binding.weightSlider.apply {
            // Removes any pound conversion so values show in kilograms again.
            resetUnitTransformator()
            setMeasurementUnitName(getString(R.string.unit_weight_kg_placeholder))
            setDescriptionText(
                getString(R.string.prdata_personal_weight) + " (" + measurementUnitName + ")"
            )
            invalidate()
        }
    }

    /**
     * Adjust units in height and weight slider to use imperial system.
     */
    private fun showImperialUnits() {
        // Stores imperial as the user preference.
        preferences.setUseMetric(false)
        binding.heightSlider.apply {
            // This takes the second space-separated word of the inch string as the unit name. The
            // string must contain a space, or indexing [1] throws.
            setMeasurementUnitName(
                getString(
                    R.string.unit_height_inches
                ).split(" ")[1]
            )
            setDescriptionText(
                getString(R.string.prdata_personal_height) + " (" + measurementUnitName + ")"
            )
            // Height values are shown through the inch conversion from here on, until metric
            // resets it.
            setUnitTransformator(HeightInchesTransformator())
            invalidate()
        }

        binding.weightSlider.apply {
            setMeasurementUnitName(getString(R.string.unit_weight_lbs_placeholder))
            // Weight values are shown through the pound conversion from here on, until metric
            // resets it.
            setUnitTransformator(WeightPoundsTransformator())
            setDescriptionText(
                getString(R.string.prdata_personal_weight) + " (" + measurementUnitName + ")"
            )
            invalidate()
        }
    }

    /**
     * Add range listener to update values of weight and height into the viewModel.
     */
    private fun setupRangeListeners() {
        val heightChangedListener: OnRangeSeekBarChangeListener = object : OnRangeSeekBarChangeListener {
            override fun onRangeSeekBarValuesChanged(
                slider: RangeSlider,
                firstIndex: Float?,
                lastIndex: Float
            ) {
                // -1 marks "no height" when the slider reports no value. Otherwise the float is
                // truncated, so 175.8 is stored as 175.
                if (firstIndex != null) {
                    viewModel.personalInformation.height = firstIndex.toInt()
                } else {
                    viewModel.personalInformation.height = -1
                }
            }
        }
        val weightChangedListener: OnRangeSeekBarChangeListener = object : OnRangeSeekBarChangeListener {
            override fun onRangeSeekBarValuesChanged(
                slider: RangeSlider,
                firstIndex: Float?,
                lastIndex: Float
            ) {
                // Same rule as height: -1 for no value, and a value like 72.9 is stored as 72.
                if (firstIndex != null) {
                    viewModel.personalInformation.weight = firstIndex.toInt()
                } else {
                    viewModel.personalInformation.weight = -1
                }
            }
        }
        binding.heightSlider.setOnRangeSeekBarChangeListener(heightChangedListener)
        binding.weightSlider.setOnRangeSeekBarChangeListener(weightChangedListener)
    }

    /**
     * Sets up the next button.
     */
    private fun setupNextButton() {
        binding.nextButton.setOnClickListener { view -> onContinueClicked(view) }
    }

    /**
     * Setup observers required for the view model.
     */
    private fun setupObservers() {
        // Switches between the static and animated backgrounds.
        viewModel.staticBackground.observe(viewLifecycleOwner, { show: Boolean ->
            show.let { updateStaticBackground(it) }
        })
        activityViewModel.signupData.observe(
            viewLifecycleOwner
        ) { signupData: SignupData? ->
            if (signupData == null) {
                // A null emission changes nothing, and the pickers keep their current state.
                return@observe
            }

            // Every emission reapplies all pickers. Each update function also writes the item back
            // into this view model, so it mirrors the activity data.
            val selectablePosition = viewModel.getPosition(
                signupData.sexualInformation?.position
            )
            updatePosition(selectablePosition)
            val selectableBodyType = viewModel.getBodyType(
                signupData.personalInformation?.bodyType
            )
            updateBodyType(selectableBodyType)
            val selectableBodyHair = viewModel.getBodyHair(
                signupData.personalInformation?.bodyHair
            )
            updateBodyHair(selectableBodyHair)
            val selectableSize = viewModel.getSize(
                signupData.sexualInformation?.dickSize
            )
            val selectableCircumcision = viewModel.getCircumcision(signupData.sexualInformation?.concision)
            updateSizeAndCircumcision(selectableSize, selectableCircumcision)
            val selectableSaferSex = viewModel.getSaferSex(signupData.sexualInformation?.saferSex)
            updateSaferSex(selectableSaferSex)
            val selectableSmoking = viewModel.getSmoking(
                signupData.personalInformation?.smoker
            )
            updateSmoking(selectableSmoking)
            // The sliders are only moved when personal information exists. Otherwise they keep
            // their current positions.
            val personalInformation = signupData.personalInformation
            if (personalInformation != null) {
                val weightIndex = personalInformation.weight
                binding.weightSlider.setSelectedValue(weightIndex, true)
                val heightIndex = personalInformation.height
                binding.heightSlider.setSelectedValue(heightIndex, true)
            }
        }
        // The screen event carries a view id, and onUnitChanged reacts only to the metric and
        // imperial ids.
        activityViewModel.getScreenEvent().observe(viewLifecycleOwner, this::onUnitChanged)
    }

    /**
     * Updates the selected size and circumcision items for UI and the view model.
     * @param item The size item to select.
     * @param circumcision The circumcision item to select.
     */
    private fun updateSizeAndCircumcision(
        item: SignupDialogItem.UserInfoItem?,
        circumcision: SignupDialogItem.UserInfoItem?
    ) {
        // A null result leaves the earlier choice in place. The label is then built from whatever
        // items are marked selected. NO_ENTRY items are left out of the label. For example, a
        // chosen size plus a NO_ENTRY circumcision gives a one-item list.
        if (item != null) viewModel.setSize(item)
        if (circumcision != null) viewModel.setCircumcision(circumcision)
        val sizeValue = viewModel.sizeItems.firstOrNull { it.isSelected }
        val validSize = sizeValue?.takeIf { it.value != DickSize.NO_ENTRY.name }
        val sizeRes = validSize?.stringRes

        val circumcisionValue = viewModel.circumcisionItems.firstOrNull { it.isSelected }
        val validCircumcision = circumcisionValue?.takeIf { it.value != Concision.NO_ENTRY.name }
        val circumRes = validCircumcision?.stringRes

        val list = mutableListOf<String>()
        // Only add values that were chosen
        if (sizeRes != null)
            list.add(getString(sizeRes))

        if (circumRes != null)
            list.add(getString(circumRes))

        // Set selection state of size and circumcision picker
        if (list.isNotEmpty()) {
            binding.sizeAndCircumcisionPicker.isSelected = true
            binding.sizeAndCircumcisionPicker.setItems(list)
        } else {
            binding.sizeAndCircumcisionPicker.isSelected = false
            binding.sizeAndCircumcisionPicker.setText(getString(R.string.dick_size_and_circumcision))
        }
    }

    /**
     * Updates the selected smoking item for UI and the view model.
     * @param item The smoking item and text to show in the UI.
     */
    private fun updateSmoking(item: SignupDialogItem.UserInfoItem?) {
        if (item != null) {
            binding.smokingPicker.isSelected = true
            binding.smokingPicker.setText(getString(item.stringRes))
        } else {
            binding.smokingPicker.isSelected = false
            binding.smokingPicker.setText(getString(R.string.smoking))
        }
        // Null is passed on too, so an empty result clears the smoking value in the view model.
        // Size and circumcision instead keep their previous value.
        viewModel.setSmoking(item)
    }

    /**
     * Updates the selected safer sex item for UI and the view model.
     * @param item The safer sex item and text to show in the UI.
     */
    private fun updateSaferSex(item: SignupDialogItem.UserInfoItem?) {
        if (item != null) {
            binding.saferSexPicker.isSelected = true
            binding.saferSexPicker.setText(getString(item.stringRes))
        } else {
            binding.saferSexPicker.isSelected = false
            binding.saferSexPicker.setText(getString(R.string.profile_safer_sex))
        }
        viewModel.setSaferSex(item)
    }

    /**
     * Updates the selected body hair item for UI and the view model.
     * @param item The body hair item and text to show in the UI.
     */
    private fun updateBodyHair(item: SignupDialogItem.UserInfoItem?) {
        if (item != null) {
            binding.bodyHairPicker.isSelected = true
            binding.bodyHairPicker.setText(getString(item.stringRes))
        } else {
            binding.bodyHairPicker.isSelected = false
            binding.bodyHairPicker.setText(getString(R.string.prdata_personal_body_hair))
        }
        viewModel.setBodyHair(item)
    }

    /**
     * Updates the selected body type item for UI and the view model.
     * @param item The body type item and text to show in the UI.
     */
    private fun updateBodyType(item: SignupDialogItem.UserInfoItem?) {
        if (item != null) {
            binding.bodyTypePicker.isSelected = true
            binding.bodyTypePicker.setText(getString(item.stringRes))
        } else {
            binding.bodyTypePicker.isSelected = false
            binding.bodyTypePicker.setText(getString(R.string.prdata_personal_body_type))
        }
        viewModel.setBodyType(item)
    }

    /**
     * Updates the selected position item for UI and the view model.
     * @param item The position item and text to show in the UI.
     */
    private fun updatePosition(item: SignupDialogItem.UserInfoItem?) {
        if (item != null) {
            binding.positionPicker.isSelected = true
            // getText keeps any styling in the resource, while the other pickers use getString.
            binding.positionPicker.setText(getText(item.stringRes))
        } else {
            binding.positionPicker.isSelected = false
            binding.positionPicker.setText(getString(R.string.prdata_sexual_anal_position))
        }
        viewModel.setPosition(item)
    }

    /**
     * Sets up the click listeners for the dialog picker dropDown.
     * Click listeners call the respective show[Item]Dialog methods to display the dialog.
     */
    private fun setupClickListeners() {
        binding.positionPicker.setOnClickListener { showPositionDialog() }
        binding.bodyTypePicker.setOnClickListener { showBodyTypeDialog() }
        binding.bodyHairPicker.setOnClickListener { showBodyHairDialog() }
        binding.sizeAndCircumcisionPicker.setOnClickListener { showSizeDialog() }
        binding.saferSexPicker.setOnClickListener { showSaferSexDialog() }
        binding.smokingPicker.setOnClickListener { showSmokingDialog() }
    }

    /**
     * Handles taps on the body hair picker and display a body hair picker dialog.
     */
    private fun showBodyHairDialog() {
        // The listener goes on parentFragmentManager because the dialog is shown there.
        // Registering again for the same key replaces the earlier listener. It is bound to the
        // view lifecycle, so it is dropped when the view is destroyed and results arrive only
        // while started.
        parentFragmentManager.setFragmentResultListener(
            BODY_HAIR_REQUEST_KEY,
            viewLifecycleOwner,
            this
        )
        // A new dialog is built on every tap from the current items, so it opens with the latest
        // selection.
        dialog = SignupDialogFragment.newInstance(
            SignupDialogConfigData.SingleSelectionConfig(
                stringHeaderRes = R.string.prdata_personal_body_hair,
                items = viewModel.getBodyHairItems()
            ),
            BODY_HAIR_REQUEST_KEY
        )
        dialog.show(parentFragmentManager, TAG_SIGNUP_DIALOG_FRAGMENT)
    }

    /**
     * Handles taps on the body type picker and display a body type picker dialog.
     */
    private fun showBodyTypeDialog() {
        parentFragmentManager.setFragmentResultListener(
            BODY_TYPE_REQUEST_KEY,
            viewLifecycleOwner,
            this
        )
        dialog = SignupDialogFragment.newInstance(
            SignupDialogConfigData.SingleSelectionConfig(
                stringHeaderRes = R.string.prdata_personal_body_type,
                items = viewModel.getBodyTypeItems()
            ),
            BODY_TYPE_REQUEST_KEY
        )
        dialog.show(parentFragmentManager, TAG_SIGNUP_DIALOG_FRAGMENT)
    }

    /**
     * Handles taps on the position picker and display a position picker dialog.
     */
    private fun showPositionDialog() {
        parentFragmentManager.setFragmentResultListener(
            POSITION_REQUEST_KEY,
            viewLifecycleOwner,
            this
        )
        dialog = SignupDialogFragment.newInstance(
            SignupDialogConfigData.SingleSelectionConfig(
                stringHeaderRes = R.string.prdata_sexual_anal_position,
                items = viewModel.getPositionItems()
            ),
            POSITION_REQUEST_KEY
        )
        dialog.show(parentFragmentManager, TAG_SIGNUP_DIALOG_FRAGMENT)
    }

    /**
     * Handles taps on the safer sex picker and display a safer sex picker dialog.
     */
    private fun showSaferSexDialog() {
        parentFragmentManager.setFragmentResultListener(
            SAFER_SEX_REQUEST_KEY,
            viewLifecycleOwner,
            this
        )
        dialog = SignupDialogFragment.newInstance(
            SignupDialogConfigData.SingleSelectionConfig(
                stringHeaderRes = R.string.profile_safer_sex,
                items = viewModel.getSaferSexItems()
            ),
            SAFER_SEX_REQUEST_KEY
        )
        dialog.show(parentFragmentManager, TAG_SIGNUP_DIALOG_FRAGMENT)
    }

    /**
     * Handles taps on the dick size picker and display a dick size picker dialog.
     */
    private fun showSizeDialog() {
        parentFragmentManager.setFragmentResultListener(
            DICK_SIZE_AND_CIRCUMCISION_REQUEST_KEY,
            viewLifecycleOwner,
            this
        )
        // Both item lists are passed as they are, and the dialog returns its choices under the
        // size and circumcision keys.
        dialog = SignupDialogFragment.newInstance(
            SignupDialogConfigData.SizeAndCircumcisionConfig(
                sizeItems = viewModel.sizeItems,
                circumcisionItems = viewModel.circumcisionItems
            ),
            DICK_SIZE_AND_CIRCUMCISION_REQUEST_KEY
        )
        dialog.show(parentFragmentManager, TAG_SIGNUP_DIALOG_FRAGMENT)
    }

    /**
     * Handles taps on the smoking picker and display a smoking picker dialog.
     */
    private fun showSmokingDialog() {
        parentFragmentManager.setFragmentResultListener(
            SMOKING_REQUEST_KEY,
            viewLifecycleOwner,
            this
        )
        dialog = SignupDialogFragment.newInstance(
            SignupDialogConfigData.SingleSelectionConfig(
                stringHeaderRes = R.string.smoking,
                items = viewModel.getSmokingItems()
            ),
            SMOKING_REQUEST_KEY
        )
        dialog.show(parentFragmentManager, TAG_SIGNUP_DIALOG_FRAGMENT)
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // Dispatch is by request key, so every key in the companion must be distinct.
        when (requestKey) {
            DICK_SIZE_AND_CIRCUMCISION_REQUEST_KEY -> {
                // Either value may be null when only one part was picked.
                // updateSizeAndCircumcision keeps the previous value for a null.
                val size = result.getParcelable<SignupDialogItem.UserInfoItem>(
                    DICK_SIZE_ARG
                )
                val circum = result.getParcelable<SignupDialogItem.UserInfoItem>(
                    DICK_CIRCUMCISION_ARG
                )
                updateSizeAndCircumcision(size, circum)
            }
            BODY_HAIR_REQUEST_KEY -> {
                val item = result.getParcelable<SignupDialogItem.UserInfoItem>(
                    ARG_PROFILE_ITEM
                )
                updateBodyHair(item)
            }
            POSITION_REQUEST_KEY -> {
                val item = result.getParcelable<SignupDialogItem.UserInfoItem>(
                    ARG_PROFILE_ITEM
                )
                updatePosition(item)
            }
            BODY_TYPE_REQUEST_KEY -> {
                val item = result.getParcelable<SignupDialogItem.UserInfoItem>(
                    ARG_PROFILE_ITEM
                )
                updateBodyType(item)
            }
            SAFER_SEX_REQUEST_KEY -> {
                val item = result.getParcelable<SignupDialogItem.UserInfoItem>(
                    ARG_PROFILE_ITEM
                )
                updateSaferSex(item)
            }
            SMOKING_REQUEST_KEY -> {
                val item = result.getParcelable<SignupDialogItem.UserInfoItem>(
                    ARG_PROFILE_ITEM
                )
                updateSmoking(item)
            }
        }
        // Dismisses the shown picker dialog found by its tag; only one is open at a time.
        (parentFragmentManager.findFragmentByTag(TAG_SIGNUP_DIALOG_FRAGMENT) as? SignupDialogFragment)
            ?.dismiss()
    }

    /**
     * Shows or hides static background.
     *
     * @param showStatic True for static state of the background
     */
    private fun updateStaticBackground(showStatic: Boolean) {
        // Exactly one of the two backgrounds is visible at a time.
        if (showStatic) {
            binding.staticBackground.visibility = View.VISIBLE
            binding.animatedBackground.visibility = View.GONE
        } else {
            binding.staticBackground.visibility = View.GONE
            binding.animatedBackground.visibility = View.VISIBLE
        }
    }

    /**
     * Writes the ViewModel's data to the activity view model.
     */
    private fun saveViewModelState() {
        activityViewModel.setSexualInformation(viewModel.sexualInformation)
        activityViewModel.setPersonalInformation(viewModel.personalInformation)
    }

    /**
     * Switches the height and weight sliders to the selected unit system.
     * @param uiEventView Id of the selected unit system, metric or imperial.
     */
    private fun onUnitChanged(uiEventView: Int?) {
        // Null and any other ids are ignored, and the current units stay in place.
        if (uiEventView == R.id.metric) {
            showMetricUnits()
        } else if (uiEventView != null && uiEventView == R.id.imperial) {
            showImperialUnits()
        }
    }

    /**
     * Saves the entered data and moves on to the lifestyle screen.
     */
    private fun onContinueClicked(view: View) {
        // Order matters: the view model saves its state first, then its data is copied to the
        // activity view model, and only then does the screen change. The next screen sees the
        // completed data.
        viewModel.saveState()
        saveViewModelState()
        activityViewModel.setScreen(SignupScreenName.LIFESTYLE)
    }

    companion object {
        /**
         * How far a slider is raised, in dp, while it is being dragged.
         */
        private const val ANIMATED_HEIGHT_DP = 15

        /**
         * All picker dialogs share this one tag.
         */
        private const val TAG_SIGNUP_DIALOG_FRAGMENT =
            "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment"
        /**
         * Single-selection results are read under this key, so the dialog must store its item
         * under the same string.
         */
        private const val ARG_PROFILE_ITEM =
            "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.profileItemArg"

        // Request keys for dialogs
        const val DICK_SIZE_AND_CIRCUMCISION_REQUEST_KEY = "sizeAndCircumcisionRequestKey"
        /**
         * Result bundle keys for the size and circumcision dialog. They are separate from
         * ARG_PROFILE_ITEM because that dialog returns two items.
         */
        const val DICK_SIZE_ARG = "sizeArg"
        const val DICK_CIRCUMCISION_ARG = "circumcisionArg"
        const val BODY_HAIR_REQUEST_KEY = "bodyHairRequestKey"
        const val BODY_TYPE_REQUEST_KEY = "bodyTypeRequestKey"
        const val SAFER_SEX_REQUEST_KEY = "saferSexRequestKey"
        const val POSITION_REQUEST_KEY = "positionRequestKey"
        const val SMOKING_REQUEST_KEY = "smokingRequestKey"
    }
}
