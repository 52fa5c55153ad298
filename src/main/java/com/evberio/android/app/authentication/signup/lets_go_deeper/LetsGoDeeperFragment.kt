/*
 * Runs one signup step: two range sliders record height and weight, and six option buttons each
 * open a picker dialog for one profile field. Picker choices come back as fragment results keyed
 * by the FIELD_ constants. They are pushed into the fragment-scoped SignupInfoViewModel and
 * written onto the matching button. The activity-scoped SignupActivityViewModel supplies the saved
 * SignupModel, which is replayed into the buttons and sliders, and it receives this step's
 * personal and sexual information on pause and on the next tap. A unit choice arriving through
 * getProgress swaps the slider formatters and labels and writes preferences.isSi.
 */
package com.evberio.android.app.authentication.signup.lets_go_deeper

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
import com.evberio.android.app.authentication.signup.data.model.SignupModel
import com.evberio.android.app.authentication.signup.data.model.SignupScreenName
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogItem.UserInfoItem
import com.evberio.android.app.authentication.signup.signuppicker.data.model.SignupDialogConfigData.SingleSelectionConfig
import com.evberio.android.app.authentication.signup.signuppicker.data.model.SignupDialogConfigData.SizeAndCircumcisionConfig
import com.evberio.android.app.authentication.signup.ui.SignupActivityViewModel
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.ui.components.slider.OnRangeSeekBarChangeListener
import com.evberio.android.app.core.ui.components.slider.RangeSlider
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.SliderFormBinding
import app.util.extensions.setGone
import app.util.extensions.setVisible
import injection.FragmentInjector
import javax.inject.Inject
import app.signup.personalinfo.SignupInfoViewModel
import app.signup.viewmodel.SignupDialogFragment
import app.signup.tracking.SignUpTracker
import app.imageformat.AppUtils
import app.imageformat.HeightSliderFormatter
import app.imageformat.WeightSliderFormatter

/**
 * Implements HasAndroidInjector so injection requests from child fragments go to injector, and
 * FragmentResultListener so it can receive picker results itself.
 */
class LetsGoDeeperFragment : Fragment(), HasAndroidInjector, FragmentResultListener {
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var signupTracker: SignUpTracker

    @Inject
    lateinit var preferences: AppPreferences

    /**
     * Holds a value only between onCreateView and onDestroyView; the binding getter below throws
     * IllegalStateException through checkNotNull if it is read outside that window.
     */
    private var _binding: SliderFormBinding? = null
    private lateinit var viewModel: SignupInfoViewModel
    private lateinit var activityViewModel: SignupActivityViewModel
    private var dialog: SignupDialogFragment? = null

    private val binding get() = checkNotNull(_binding)

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so every @Inject field is set before any later
        // lifecycle step reads it.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SliderFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewModel lives in this fragment's own store and is discarded with it, while
        // activityViewModel is scoped to the activity and outlives this step.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(SignupInfoViewModel::class.java)

        activityViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(SignupActivityViewModel::class.java)
        signupTracker.trackSignUpLetsGoDeeper()
        setupViews()
        setupNextButton()
        observeViewModels()

        // Listeners are tied to viewLifecycleOwner, so they are removed when the view is destroyed
        // and added again when it is recreated; a result set while the view is not started is held
        // until it starts.
        listOf(FIELD_BODY_HAIR, FIELD_BODY_TYPE, FIELD_ANAL_POSITION, FIELD_SAFER_SEX, FIELD_SIZE_AND_CIRCUMCISION, FIELD_SMOKING).forEach {
            parentFragmentManager.setFragmentResultListener(it, viewLifecycleOwner, this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        activityViewModel.showProgressEight()
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // Each result is routed to the update method for its key, and then the picker shown under
        // DIALOG_TAG is dismissed with state loss allowed, so dismissal does not throw after state
        // has been saved.
        when (requestKey) {
            // Single-choice pickers return their item under ARG_PROFILE_ITEM; a missing entry
            // reads as null, which the update method treats as no selection.
            FIELD_BODY_HAIR -> updateBodyHair(result.getParcelable<UserInfoItem?>(ARG_PROFILE_ITEM))
            FIELD_BODY_TYPE -> updateBodyType(result.getParcelable<UserInfoItem?>(ARG_PROFILE_ITEM))
            FIELD_ANAL_POSITION -> updatePosition(result.getParcelable<UserInfoItem?>(ARG_PROFILE_ITEM))
            FIELD_SAFER_SEX -> updateSaferSex(result.getParcelable<UserInfoItem?>(ARG_PROFILE_ITEM))
            // The size picker returns two items under separate keys, and either may be null.
            FIELD_SIZE_AND_CIRCUMCISION -> {
                updateSizeAndCircumcision(
                    result.getParcelable<UserInfoItem?>(ARG_SIZE),
                    result.getParcelable<UserInfoItem?>(ARG_CIRCUMCISION),
                )
            }

            FIELD_SMOKING -> updateSmoker(result.getParcelable<UserInfoItem?>(ARG_PROFILE_ITEM))
        }
        (parentFragmentManager.findFragmentByTag(DIALOG_TAG) as? SignupDialogFragment)?.dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        activityViewModel.resetProgress()
    }

    override fun onPause() {
        // Copying the local view model's data first means the save that follows includes this
        // step's latest values.
        syncActivityViewModel()
        activityViewModel.saveSignupData()
        super.onPause()
    }

    private fun syncActivityViewModel() {
        activityViewModel.setSexualInformation(viewModel.sexualInformation)
        activityViewModel.setPersonalInformation(viewModel.personalInformation)
    }

    private fun setupViews() {
        setupImperialLabels()
        // Absolute ranges are height 140 to 213 and weight 45 to 200, in centimetres and
        // kilograms, applied after setupImperialLabels has set both sliders' formatters.
        binding.volumeSlider.setAbsoluteRange(140F, 213F)
        binding.brightnessSlider.setAbsoluteRange(45F, 200F)

        setupSliderListeners()
        setupItemClickListeners()
        setupSliderTouchListeners()
    }

    private fun setupSliderListeners() {
        binding.volumeSlider.setOnRangeSeekBarChangeListener(object : OnRangeSeekBarChangeListener {
            override fun onRangeSeekBarValuesChanged(
                rangeSlider: RangeSlider?,
                minValue: Float?,
                maxValue: Float,
            ) {
                // A null minimum stores -1 for height; otherwise the float is truncated, for
                // example 175.8F becomes 175. The raw slider value is written whatever formatter
                // is set.
                if (minValue != null) {
                    viewModel.personalInformation.height = minValue.toInt()
                } else {
                    viewModel.personalInformation.height = -1
                }
            }
        })

        binding.brightnessSlider.setOnRangeSeekBarChangeListener(object : OnRangeSeekBarChangeListener {
            override fun onRangeSeekBarValuesChanged(
                rangeSlider: RangeSlider?,
                minValue: Float?,
                maxValue: Float,
            ) {
                // Same rule for weight: null gives -1, and 72.9F becomes 72.
                if (minValue != null) {
                    viewModel.personalInformation.weight = minValue.toInt()
                } else {
                    viewModel.personalInformation.weight = -1
                }
            }
        })
    }

    private fun setupItemClickListeners() {
        binding.optionThree.setOnClickListener { showPositionDialog() }
        binding.secondOption.setOnClickListener { showBodyTypeDialog() }
        binding.firstOption.setOnClickListener { showBodyHairDialog() }
        binding.optionFive.setOnClickListener { showSizeDialog() }
        binding.optionFour.setOnClickListener { showSaferSexDialog() }
        binding.optionSix.setOnClickListener { showSmokingDialog() }
    }

    private fun setupNextButton() {
        // headerText acts as the step's next action: it reports filled sections, copies data to
        // the activity view model, then saves and navigates to LIFESTYLE.
        binding.headerText.setOnClickListener {
            viewModel.reportFilledSections()
            syncActivityViewModel()
            activityViewModel.saveSignupDataAndNavigate(SignupScreenName.LIFESTYLE)
        }
    }

    private fun observeViewModels() {
        // Each emission replays every saved field through the update methods. Those methods also
        // call the view model's select methods, so the local selection follows the saved data; a
        // null model changes nothing.
        activityViewModel.getSignupModel().observe(viewLifecycleOwner) { model: SignupModel? ->
            model?.let {
                updatePosition(viewModel.findAnalPositionItem(it.sexualInformation?.analPosition))
                updateBodyType(viewModel.findBodyTypeItem(it.personalInformation?.bodyType))
                updateBodyHair(viewModel.findBodyHairItem(it.personalInformation?.bodyHair))

                updateSizeAndCircumcision(
                    viewModel.findDickSizeItem(it.sexualInformation?.dickSize),
                    viewModel.findConcisionItem(it.sexualInformation?.concision),
                )

                updateSaferSex(viewModel.findSaferSexItem(it.sexualInformation?.saferSex))
                updateSmoker(viewModel.findSmokerItem(it.personalInformation?.smoker))

                // Sliders move only when personalInformation exists; stored ints are converted to
                // Float and animated to the new minimum.
                it.personalInformation?.let { personalInformation ->
                    binding.brightnessSlider.setMinValueAnimated(
                        personalInformation.weight.toFloat(),
                        animate = true,
                    )
                    binding.volumeSlider.setMinValueAnimated(
                        personalInformation.height.toFloat(),
                        animate = true,
                    )
                }
            }
        }

        // Only R.id.imperial and R.id.metric switch labels; any other progress value is ignored.
        activityViewModel.getProgress().observe(viewLifecycleOwner) { progress ->
            when (progress) {
                R.id.imperial -> setupImperialLabels()
                R.id.metric -> setupMetricLabels()
            }
        }
    }

    private fun setupMetricLabels() {
        // isSi is written on every label switch, including the imperial setup that setupViews
        // always runs first.
        preferences.isSi = true

        // If the label has no space, split yields one element and [1] throws
        // IndexOutOfBoundsException. The height slider's formatter is cleared, so centimetres show
        // as they are; the weight formatter shows kilograms while metric is set.
        val heightSlider = binding.volumeSlider
        // The unit name is the second space-separated word of the label
        heightSlider.measurementUnitName =
            getString(R.string.onboarding_pref_height_unit_cm).split(" ")[1]
        // The description is the long label followed by the unit name in parentheses.
        heightSlider.setDescriptionText(
            getString(R.string.onboarding_long_pref_height_text) + " (" + heightSlider.measurementUnitName + ")"
        )
        heightSlider.clearUnitTransformer()
        heightSlider.invalidate()

        val weightSlider = binding.brightnessSlider
        weightSlider.measurementUnitName = getString(R.string.onboarding_pref_weight_unit_kg)
        weightSlider.setUnitTransformator(WeightSliderFormatter())
        weightSlider.setDescriptionText(
            getString(R.string.onboarding_long_pref_weight_text) + " (" + weightSlider.measurementUnitName + ")"
        )
        weightSlider.invalidate()
    }

    private fun setupImperialLabels() {
        preferences.isSi = false

        val heightSlider = binding.volumeSlider
        // In imperial mode the height slider gets HeightSliderFormatter, which setupMetricLabels
        // clears again; only display changes, not the stored value.
        heightSlider.setUnitTransformator(HeightSliderFormatter())
        heightSlider.measurementUnitName = getString(R.string.onboarding_pref_height_unit_inc)
        heightSlider.setDescriptionText(
            getString(R.string.onboarding_long_pref_height_text) + " (" + heightSlider.measurementUnitName + ")"
        )
        heightSlider.invalidate()

        val weightSlider = binding.brightnessSlider
        // Weight keeps WeightSliderFormatter in both modes; only the unit name and description
        // switch to the lbs string.
        weightSlider.setUnitTransformator(WeightSliderFormatter())
        weightSlider.measurementUnitName = getString(R.string.onboarding_pref_weight_unit_lbs)
        weightSlider.setDescriptionText(
            getString(R.string.onboarding_long_pref_weight_text) + " (" + weightSlider.measurementUnitName + ")"
        )
        weightSlider.invalidate()
    }

    // While a slider is dragged it is raised and the transparent overlays are shown
    private fun setupSliderTouchListeners() {
        // ACTION_MOVE raises the slider by 15 dp converted to pixels and shows the overlays, while
        // UP or CANCEL restores them. Every branch returns false, so the slider's own touch
        // handling still runs and the drag works.
        binding.volumeSlider.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    binding.volumeSlider.translationZ = AppUtils.dpToPx(requireContext(), 15).toFloat()
                    binding.iconOne.setVisible()
                    binding.iconTwo.setVisible()
                    return@setOnTouchListener false
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    binding.iconOne.setGone()
                    binding.iconTwo.setGone()
                    binding.volumeSlider.translationZ = 0F
                }
                else -> return@setOnTouchListener false
            }
            false
        }

        // Same handling for the weight slider; both sliders share iconOne and iconTwo.
        binding.brightnessSlider.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    binding.brightnessSlider.translationZ = AppUtils.dpToPx(requireContext(), 15).toFloat()
                    binding.iconOne.setVisible()
                    binding.iconTwo.setVisible()
                    return@setOnTouchListener false
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    binding.iconOne.setGone()
                    binding.iconTwo.setGone()
                    binding.brightnessSlider.translationZ = 0F
                }
                else -> return@setOnTouchListener false
            }
            false
        }
    }

    private fun showBodyHairDialog() {
        // The key given to newInstance matches the listener key registered here, so the picker's
        // result comes back to onFragmentResult under FIELD_BODY_HAIR.
        parentFragmentManager.setFragmentResultListener(FIELD_BODY_HAIR, viewLifecycleOwner, this)
        // All pickers share DIALOG_TAG; onFragmentResult finds the shown one by it and dismisses it.
        this.dialog = SignupDialogFragment.newInstance(
            SingleSelectionConfig(R.string.signup_picker_bodyhair, viewModel.bodyHairItems),
            FIELD_BODY_HAIR,
        )
        dialog?.show(parentFragmentManager, DIALOG_TAG)
    }

    private fun showBodyTypeDialog() {
        parentFragmentManager.setFragmentResultListener(FIELD_BODY_TYPE, viewLifecycleOwner, this)
        this.dialog = SignupDialogFragment.newInstance(
            SingleSelectionConfig(R.string.signup_picker_bodytype, viewModel.bodyTypeItems),
            FIELD_BODY_TYPE,
        )
        dialog?.show(parentFragmentManager, DIALOG_TAG)
    }

    private fun showPositionDialog() {
        parentFragmentManager.setFragmentResultListener(FIELD_ANAL_POSITION, viewLifecycleOwner, this)
        this.dialog = SignupDialogFragment.newInstance(
            SingleSelectionConfig(R.string.signup_picker_analposition, viewModel.analPositionItems),
            FIELD_ANAL_POSITION,
        )
        dialog?.show(parentFragmentManager, DIALOG_TAG)
    }

    private fun showSaferSexDialog() {
        parentFragmentManager.setFragmentResultListener(FIELD_SAFER_SEX, viewLifecycleOwner, this)
        this.dialog = SignupDialogFragment.newInstance(
            SingleSelectionConfig(R.string.signup_picker_saferSex, viewModel.saferSexItems),
            FIELD_SAFER_SEX,
        )
        dialog?.show(parentFragmentManager, DIALOG_TAG)
    }

    private fun showSizeDialog() {
        parentFragmentManager.setFragmentResultListener(FIELD_SIZE_AND_CIRCUMCISION, viewLifecycleOwner, this)
        // Unlike the others, this picker gets SizeAndCircumcisionConfig with both item lists and
        // no title resource.
        this.dialog = SignupDialogFragment.newInstance(
            SizeAndCircumcisionConfig(viewModel.dickSizeItems, viewModel.concisionItems),
            FIELD_SIZE_AND_CIRCUMCISION,
        )
        dialog?.show(parentFragmentManager, DIALOG_TAG)
    }

    private fun showSmokingDialog() {
        parentFragmentManager.setFragmentResultListener(FIELD_SMOKING, viewLifecycleOwner, this)
        this.dialog = SignupDialogFragment.newInstance(
            SingleSelectionConfig(R.string.signup_picker_smoking, viewModel.smokerItems),
            FIELD_SMOKING,
        )
        dialog?.show(parentFragmentManager, DIALOG_TAG)
    }

    /**
     * Shared pattern: a non-null item marks the button selected and shows the item's text, while
     * null unselects it and restores the prompt. The select call always runs, so a null item is
     * passed on to the view model as well.
     */
    private fun updatePosition(item: UserInfoItem?) {
        item?.let {
            binding.optionThree.isSelected = true
            binding.optionThree.text = getText(it.stringRes)
        } ?: run {
            binding.optionThree.isSelected = false
            binding.optionThree.text = getString(R.string.signup_picker_analposition)
        }
        viewModel.selectAnalPosition(item)
    }

    private fun updateBodyHair(item: UserInfoItem?) {
        item?.let {
            binding.firstOption.isSelected = true
            binding.firstOption.text = getString(it.stringRes)
        } ?: run {
            binding.firstOption.isSelected = false
            binding.firstOption.text = getString(R.string.signup_picker_bodyhair)
        }
        viewModel.selectBodyHair(item)
    }

    private fun updateBodyType(item: UserInfoItem?) {
        item?.let {
            binding.secondOption.isSelected = true
            binding.secondOption.text = getString(it.stringRes)
        } ?: run {
            binding.secondOption.isSelected = false
            binding.secondOption.text = getString(R.string.signup_picker_bodytype)
        }
        viewModel.selectBodyType(item)
    }

    private fun updateSaferSex(item: UserInfoItem?) {
        item?.let {
            binding.optionFour.isSelected = true
            binding.optionFour.text = getString(it.stringRes)
        } ?: run {
            binding.optionFour.isSelected = false
            binding.optionFour.text = getString(R.string.signup_picker_saferSex)
        }
        viewModel.selectSaferSex(item)
    }

    private fun updateSizeAndCircumcision(
        sizeItem: UserInfoItem?,
        circumcisionItem: UserInfoItem?,
    ) {
        // A null argument leaves that field's current selection unchanged, unlike the single-field
        // update methods.
        sizeItem?.let { viewModel.selectDickSize(it) }
        circumcisionItem?.let { viewModel.selectConcision(it) }

        // The label is built from the items flagged isSelected in the view model lists, not from
        // the arguments, and an item whose value is "NO_ENTRY" counts as absent.
        val selectedSize = viewModel.dickSizeItems.firstOrNull { it.isSelected }
            ?.let { if (it.value == "NO_ENTRY") null else it.stringRes }

        val selectedCircumcision = viewModel.concisionItems.firstOrNull { it.isSelected }
            ?.let { if (it.value == "NO_ENTRY") null else it.stringRes }

        val displayItems = mutableListOf<String>()

        selectedSize?.let { resId ->
            displayItems.add(getString(resId))
        }

        selectedCircumcision?.let { resId ->
            displayItems.add(getString(resId))
        }

        // Example: size is "NO_ENTRY" and a circumcision item is selected, so displayItems holds
        // one string and the button is selected. If both are "NO_ENTRY" or nothing is selected,
        // the prompt text returns.
        if (displayItems.isNotEmpty()) {
            binding.optionFive.isSelected = true
            binding.optionFive.setItems(displayItems)
        } else {
            binding.optionFive.isSelected = false
            binding.optionFive.text = getString(R.string.signup_picker_size_circumcuision)
        }
    }

    private fun updateSmoker(item: UserInfoItem?) {
        item?.let {
            binding.optionSix.isSelected = true
            binding.optionSix.text = getString(it.stringRes)
        } ?: run {
            binding.optionSix.isSelected = false
            binding.optionSix.text = getString(R.string.signup_picker_smoking)
        }
        viewModel.selectSmoker(item)
    }

    companion object {
        /**
         * Request keys used both to register listeners and to tell each picker which key to report
         * under; onFragmentResult dispatches on them.
         */
        private const val FIELD_BODY_TYPE = "bodyTypeRequestKey"
        private const val FIELD_BODY_HAIR = "bodyHairRequestKey"
        private const val FIELD_ANAL_POSITION = "positionRequestKey"
        private const val FIELD_SIZE_AND_CIRCUMCISION = "sizeAndCircumcisionRequestKey"
        private const val FIELD_SAFER_SEX = "saferSexRequestKey"
        private const val FIELD_SMOKING = "smokingRequestKey"

        /**
         * DIALOG_TAG is used both to show each picker and to find it for dismissal, so at most one
         * of them is found by that lookup.
         */
        private const val DIALOG_TAG =
            "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment"
        /**
         * onFragmentResult reads items under these argument keys; a key the picker does not use
         * yields null, which is handled as no selection.
         */
        private const val ARG_PROFILE_ITEM =
            "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.profileItemArg"
        private const val ARG_SIZE = "sizeArg"
        private const val ARG_CIRCUMCISION = "circumcisionArg"
    }
}
