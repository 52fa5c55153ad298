/*
 * Runs a signup step where the user sets height and weight on two range sliders and picks
 * position, body type, body hair, size with circumcision, safer sex and smoking from picker
 * dialogs. Choices live in the screen-scoped LetsGoDeeperViewModel. The activity-scoped
 * SignupActivityViewModel supplies saved signup data, and each emission of it refills every field.
 * It also receives this screen's selections on pause and on continue. Each field click registers
 * this fragment for that field's result key and shows a picker; onFragmentResult routes the
 * returned item to the matching setter, which updates the label and the screen view model. The
 * activity view model's pageIndex switches the sliders between metric and imperial display.
 */
package com.evberio.android.app.authentication.signup.letsGoDeeper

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
import com.evberio.android.app.authentication.signup.SignupActivityViewModel
import com.evberio.android.app.authentication.signup.SignupFormState
import com.evberio.android.app.authentication.signup.SignupScreenName
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogItem.UserInfoItem
import com.evberio.android.app.authentication.signup.signuppicker.model.SignupDialogConfigData
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.radar.helpers.Transformators
import com.evberio.android.app.utils.DimensionUtils
import com.evberio.android.app.widget.newSignupWidgets.RangeSlider
import com.evberio.android.app.widget.newSignupWidgets.RangeSliderListener
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import databinding.LetsGoDeeperBinding
import injection.FragmentInjection
import javax.inject.Inject
import picker.SignupPickerDialogFragment
import tracking.SignupTracker
import viewmodel.LetsGoDeeperViewModel
import viewutils.ViewVisibility

/**
 * Serves as the Dagger injector host through androidInjector and as the result listener that the
 * picker dialogs report back to.
 */
class LetsGoDeeperFragment : Fragment(), HasAndroidInjector, FragmentResultListener {

    @Inject lateinit var injector: DispatchingAndroidInjector<Any>
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var signupTracker: SignupTracker
    @Inject lateinit var preferences: UserPreferences

    private var binding: LetsGoDeeperBinding? = null
    /**
     * Non-null shortcut to binding; it throws a NullPointerException if used before onCreateView
     * or after onDestroyView, so every view access must stay within that window.
     */
    private val b get() = binding!!
    private lateinit var viewModel: LetsGoDeeperViewModel
    private lateinit var activityViewModel: SignupActivityViewModel

    /**
     * Holds only the most recently shown picker; onFragmentResult dismisses it after handling a
     * result.
     */
    private var dialog: SignupPickerDialogFragment? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the @Inject fields are set before any later
        // callback reads them.
        FragmentInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LetsGoDeeperBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view tree is not kept; b throws from here on, so
        // nothing after this point may touch views.
        binding = null
        activityViewModel.hideProgress()
    }

    override fun onPause() {
        // The screen's choices are copied into the activity view model before saveSignupData, so
        // what gets saved includes the latest slider and picker values.
        saveSignupSelections()
        activityViewModel.saveSignupData()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        activityViewModel.resetPageIndex()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment's viewModelStore, so this view model lives as long as the
        // fragment; the activity one comes from requireActivity and is shared with other fragments
        // of the same activity.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory)[LetsGoDeeperViewModel::class.java]
        activityViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[SignupActivityViewModel::class.java]
        signupTracker.trackLetsGoDeeperScreen()
        // Sliders get their ranges, units and listeners before observeViewModels, so the first
        // signupData emission lands on fully set-up sliders.
        setupSliders()
        setupContinueButton()
        observeViewModels()
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    private fun setupContinueButton() {
        b.continueButton.setOnClickListener { onContinueClicked() }
    }

    private fun setupSliders() {
        useImperialUnits()

        // Ranges are in base units, 140 to 213 for height and 45 to 200 for weight;
        // useImperialUnits shows them through centimetre-to-feet-and-inches and kilo-to-pound
        // transformators, while useMetricUnits resets the transformators.
        b.heightView.setMinMaxValues(140f, 213f)
        b.weightView.setMinMaxValues(45f, 200f)

        setupRangeSliderListeners()
        setupProfileClickListeners()
        setupSliderTouchListeners()
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // The request key tells which picker answered; the size picker returns two items, every
        // other picker returns one item under the shared profile-item key, and an unknown key
        // changes no field.
        when (requestKey) {
            "sizeAndCircumcisionRequestKey" -> updateSizeAndCircumcision(
                result.getParcelable<UserInfoItem>("sizeArg"),
                result.getParcelable<UserInfoItem>("circumcisionArg")
            )
            "bodyHairRequestKey" -> setBodyHair(result.getParcelable<UserInfoItem>("com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.profileItemArg"))
            "positionRequestKey" -> setPosition(result.getParcelable<UserInfoItem>("com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.profileItemArg"))
            "smokingRequestKey" -> updateSmoking(result.getParcelable<UserInfoItem>("com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.profileItemArg"))
            "bodyTypeRequestKey" -> setBodyType(result.getParcelable<UserInfoItem>("com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.profileItemArg"))
            "saferSexRequestKey" -> setSaferSex(result.getParcelable<UserInfoItem>("com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.profileItemArg"))
        }
        // Runs for every result, including keys that matched no branch, so the last shown picker
        // is always closed once a result arrives.
        dialog?.dismissAllowingStateLoss()
    }

    private fun setupProfileClickListeners() {
        b.position.setOnClickListener { onPositionFieldClicked() }
        b.bodyType.setOnClickListener { onBodyTypeFieldClicked() }
        b.bodyHair.setOnClickListener { onBodyHairFieldClicked() }
        b.size.setOnClickListener { onSizeFieldClicked() }
        b.saferSex.setOnClickListener { onSaferSexFieldClicked() }
        b.smoking.setOnClickListener { onSmokingFieldClicked() }
    }

    private fun saveSignupSelections() {
        // Both parts are read from the screen view model and pushed to the activity view model;
        // onPause and onContinueClicked both rely on this.
        activityViewModel.updateSexualInformation(viewModel.getSexualInformation())

        activityViewModel.updatePersonalInformation(viewModel.getPersonalInformation())
    }

    private fun observeViewModels() {
        // A null signup leaves the fields as they are; otherwise every picker field and both
        // sliders are refilled from the saved values, which also overwrites any unsaved choice on
        // the screen.
        activityViewModel.signupData.observe(viewLifecycleOwner) { signup ->
            signup?.let {
                viewModel.apply {
                    setPosition(getPositionItem(it.sexualInformation?.analPosition))
                    setBodyType(getBodyTypeItem(it.personalInformation?.bodyType))
                    setBodyHair(getBodyHairItem(it.personalInformation?.bodyHair))
                    updateSizeAndCircumcision(getSizeItem(it.sexualInformation?.dickSize), getCircumcisionItem(it.sexualInformation?.concision))
                    setSaferSex(getSaferSexItem(it.sexualInformation?.saferSex))
                    updateSmoking(getSmokingItem(it.personalInformation?.smoker))
                }
                setWeightAndHeight(it)
            }
        }

        activityViewModel.pageIndex.observe(viewLifecycleOwner) {page ->
            when(page){
                R.id.metric_units -> useMetricUnits()
                R.id.imperial_units -> useImperialUnits()
            }
        }
    }

    private fun setWeightAndHeight(signup: SignupFormState?) {
        // Sliders are set only when personalInformation is present; otherwise they keep their
        // current positions.
        signup?.personalInformation?.let { info ->
            b.weightView.setSelectedValue(info.weight, true)
            b.heightView.setSelectedValue(info.height, true)
        }
    }

    private fun setupRangeSliderListeners() {
        val heightListener = object : RangeSliderListener {
            override fun onValuesChanged(slider: RangeSlider?, leftValue: Float?, rightValue: Float) {
                // The left value is truncated with toInt, so 175.8 is stored as 175; a null left
                // value stores -1.
                leftValue?.let { viewModel.getPersonalInformation().height = leftValue.toInt() } ?: run { viewModel.getPersonalInformation().height = -1 }
            }
        }

        val weightListener = object : RangeSliderListener {
            override fun onValuesChanged(slider: RangeSlider?, leftValue: Float?, rightValue: Float) {
                leftValue?.let { viewModel.getPersonalInformation().weight = leftValue.toInt() } ?: run { viewModel.getPersonalInformation().weight = -1 }
            }
        }

        b.heightView.setOnRangeSeekBarChangeListener(heightListener)
        b.weightView.setOnRangeSeekBarChangeListener(weightListener)
    }

    private fun onContinueClicked() {
        // The screen view model is notified first, then selections are pushed and the activity
        // view model saves and completes the LIFESTYLE step.
        viewModel.onContinueClicked()
        saveSignupSelections()
        activityViewModel.saveSignupDataAndCompleteStep(SignupScreenName.LIFESTYLE)
    }

    private fun showSmokingDialog() {
        // Tied to viewLifecycleOwner, so the listener is removed when the view is destroyed;
        // registering again for the same key replaces the earlier listener.
        parentFragmentManager.setFragmentResultListener("smokingRequestKey", viewLifecycleOwner, this)
        // The request key given to the dialog must match the key registered above and the branch
        // in onFragmentResult, or the result is never routed.
        dialog = SignupPickerDialogFragment.newInstance(
            SignupDialogConfigData.SingleSelectionConfig(R.string.smoking_title, viewModel.getSmokingItems()),
            "smokingRequestKey"
        )
        // Every picker uses the same tag.
        dialog?.show(parentFragmentManager, "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment")
    }

    private fun showBodyHairDialog() {
        parentFragmentManager.setFragmentResultListener("bodyHairRequestKey", viewLifecycleOwner, this)
        dialog = SignupPickerDialogFragment.newInstance(
            SignupDialogConfigData.SingleSelectionConfig(R.string.body_hair_title, viewModel.getBodyHairItems()),
            "bodyHairRequestKey"
        )
        dialog?.show(parentFragmentManager, "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment")
    }

    private fun showSizeDialog() {
        // This picker carries two lists and answers with two items, read back under sizeArg and
        // circumcisionArg.
        parentFragmentManager.setFragmentResultListener("sizeAndCircumcisionRequestKey", viewLifecycleOwner, this)
        dialog = SignupPickerDialogFragment.newInstance(
            SignupDialogConfigData.SizeAndCircumcisionConfig(viewModel.getSizeItems(), viewModel.getCircumcisionItems()),
            "sizeAndCircumcisionRequestKey"
        )
        dialog?.show(parentFragmentManager, "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment")
    }

    private fun showSaferSexDialog() {
        parentFragmentManager.setFragmentResultListener("saferSexRequestKey", viewLifecycleOwner, this)
        dialog = SignupPickerDialogFragment.newInstance(
            SignupDialogConfigData.SingleSelectionConfig(R.string.safer_sex_title, viewModel.getSaferSexItems()),
            "saferSexRequestKey"
        )
        dialog?.show(parentFragmentManager, "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment")
    }

    private fun showBodyTypeDialog() {
        parentFragmentManager.setFragmentResultListener("bodyTypeRequestKey", viewLifecycleOwner, this)
        dialog = SignupPickerDialogFragment.newInstance(
            SignupDialogConfigData.SingleSelectionConfig(R.string.body_type_title, viewModel.getBodyTypeItems()),
            "bodyTypeRequestKey"
        )
        dialog?.show(parentFragmentManager, "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment")
    }

    private fun showPositionDialog() {
        parentFragmentManager.setFragmentResultListener("positionRequestKey", viewLifecycleOwner, this)
        dialog = SignupPickerDialogFragment.newInstance(
            SignupDialogConfigData.SingleSelectionConfig(R.string.position_title, viewModel.getPositionItems()),
            "positionRequestKey"
        )
        dialog?.show(parentFragmentManager, "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment")
    }

    private fun setupSliderTouchListeners() {
        // Each slider has its own handler; both handlers toggle the same two overlay views.
        b.heightView.setOnTouchListener { _, event -> handleHeightSliderTouch(event) }
        b.weightView.setOnTouchListener { _, event -> handleWeightSliderTouch(event) }
    }

    // While dragging, the slider is lifted above the overlays, which are shown until the touch ends.
    private fun handleHeightSliderTouch(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                b.heightView.translationZ = DimensionUtils.dpToPx(requireContext(), 15)
                ViewVisibility.show(b.transparentView)
                ViewVisibility.show(b.scrollViewTransparentView)
                // Returning false leaves the event unconsumed, so the slider still handles the
                // drag itself.
                false
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                ViewVisibility.hide(b.transparentView)
                ViewVisibility.hide(b.scrollViewTransparentView)
                b.heightView.translationZ = 0f
                false
            }

            else -> false
        }
    }

    /**
     * Mirrors handleHeightSliderTouch for the weight slider: lifted 15dp and overlays shown on
     * move, both undone on up or cancel.
     */
    private fun handleWeightSliderTouch(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                b.weightView.translationZ = DimensionUtils.dpToPx(requireContext(), 15)
                ViewVisibility.show(b.transparentView)
                ViewVisibility.show(b.scrollViewTransparentView)
                false
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                ViewVisibility.hide(b.transparentView)
                ViewVisibility.hide(b.scrollViewTransparentView)
                b.weightView.translationZ = 0f
                false
            }

            else -> false
        }
    }

    private fun setPosition(position: UserInfoItem?) {
        // A non-null item marks the field selected and shows its title; null restores the
        // placeholder title.
        position?.let {
            b.position.isSelected = true
            // getText keeps any styling in the string resource, while the other setters use
            // getString.
            b.position.text = getText(it.titleRes)
        } ?: run {
            b.position.isSelected = false
            b.position.text = getString(R.string.position_title)
        }
        // The view model is told in both branches, so a null clears the stored position too.
        viewModel.selectPosition(position)
    }

    private fun setBodyHair(hair: UserInfoItem?) {
        hair?.let {
            b.bodyHair.isSelected = true
            b.bodyHair.text = getString(it.titleRes)
        } ?: run {
            b.bodyHair.isSelected = false
            b.bodyHair.text = getString(R.string.body_hair_title)
        }
        // Called with null as well, so clearing the field also clears the stored value.
        viewModel.selectBodyHair(hair)
    }

    private fun setSaferSex(saferSex: UserInfoItem?) {
        saferSex?.let {
            b.saferSex.isSelected = true
            b.saferSex.text = getString(it.titleRes)
        } ?: run {
            b.saferSex.isSelected = false
            b.saferSex.text = getString(R.string.safer_sex_title)
        }
        viewModel.selectSaferSex(saferSex)
    }

    private fun updateSmoking(smoking: UserInfoItem?) {
        smoking?.let {
            b.smoking.isSelected = true
            b.smoking.text = getString(it.titleRes)
        } ?: run {
            b.smoking.isSelected = false
            b.smoking.text = getString(R.string.smoking_title)
        }
        viewModel.selectSmoking(smoking)
    }

    private fun setBodyType(type: UserInfoItem?) {
        type?.let {
            b.bodyType.isSelected = true
            b.bodyType.text = getString(it.titleRes)
        } ?: run {
            b.bodyType.isSelected = false
            b.bodyType.text = getString(R.string.body_type_title)
        }
        viewModel.selectBodyType(type)
    }

    private fun updateSizeAndCircumcision(sizeItem: UserInfoItem?, circumcisionItem: UserInfoItem?) {
        // Unlike the other setters, a null item here leaves the earlier selection in place, and
        // the label is rebuilt from the isSelected flags of the item lists rather than from the
        // arguments.
        sizeItem?.let {
            viewModel.selectSize(sizeItem)
        }
        circumcisionItem?.let {
            viewModel.selectCircumcision(circumcisionItem)
        }
        displayIfInfoSelected(
            viewModel.getSizeItems().firstOrNull { it.isSelected },
            viewModel.getCircumcisionItems().firstOrNull { it.isSelected }
        )
    }

    /**
     * Builds the size field's label from up to two chosen items, ignoring any whose key is
     * "NO_ENTRY".
     */
    private fun displayIfInfoSelected(
        sizeSelected: UserInfoItem?,
        circumSelected: UserInfoItem?
    ) {
        val list = mutableListOf<String>()
        val sizeProvided =
            if (sizeSelected?.key == "NO_ENTRY") null else sizeSelected?.titleRes
        sizeProvided?.let { list.add(getString(it)) }

        val circumProvided =
            if (circumSelected?.key ==
                "NO_ENTRY"
            ) null
            else circumSelected?.titleRes

        circumProvided?.let {
            list.add(getString(it))
        }

        // With size chosen and circumcision "NO_ENTRY" the list holds one string and the field
        // shows just that; with both absent it falls back to the size placeholder title.
        if (list.isNotEmpty()) {
            b.size.isSelected = true
            b.size.setItems(list)
        } else {
            b.size.isSelected = false
            b.size.text = getString(R.string.size_title)
        }
    }

    private fun onPositionFieldClicked(){
        showPositionDialog()
    }

    private fun onBodyTypeFieldClicked(){
        showBodyTypeDialog()
    }

    private fun onBodyHairFieldClicked(){
        showBodyHairDialog()
    }

    private fun onSizeFieldClicked(){
        showSizeDialog()
    }

    private fun onSaferSexFieldClicked(){
        showSaferSexDialog()
    }

    private fun onSmokingFieldClicked(){
        showSmokingDialog()
    }

    private fun useMetricUnits() {
        // Stores false for metric; useImperialUnits stores true.
        preferences.setUnitPreference(false)
        b.heightView.apply {
            // only the second word of the label is used as the unit name
            measurementUnitName = getString(R.string.centimeter_title).split(" ")[1]
            descriptionText = getString(R.string.height_title) +
                    " (" + measurementUnitName + ")"
            // Clears the transformator set by useImperialUnits, so raw centimetre values are
            // shown.
            resetUnitTransformator()
            // Redraws so the new unit name and description appear at once.
            invalidate()

        }

        b.weightView.apply {
            measurementUnitName = getString(R.string.weight_metric_title)
            resetUnitTransformator()
            descriptionText = getString(R.string.weight_title) +
                    " (" +
                    measurementUnitName +
                    ")"
            invalidate()

        }
    }


    private fun useImperialUnits() {
        // Called from setupSliders, so every new view starts in imperial display until pageIndex
        // selects metric.
        preferences.setUnitPreference(true)
        b.heightView.apply {
            // Shows the centimetre values in feet and inches until useMetricUnits clears it.
            unitTransformator = Transformators.CmToFeetAndInchesTransformator()
            measurementUnitName = getString(R.string.feet_title)
            descriptionText = getString(R.string.height_title) +
                    " (" + measurementUnitName + ")"
            invalidate()
        }

        b.weightView.apply {
            // Weight is shown converted from kilograms to pounds until useMetricUnits resets it.
            unitTransformator = Transformators.KiloToPoundTransformator()
            measurementUnitName = getString(R.string.pounds_title)
            descriptionText = getString(R.string.weight_title) +
                    " (" + measurementUnitName + ")"
            invalidate()
        }
    }

}
