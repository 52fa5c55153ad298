/*
 * A sign-up screen where the user picks gender, what they are looking for, orientation and
 * relationship from picker dialogs, and an age range on a slider. Each picker result comes back
 * through the fragment result API under its own request key and is passed into a fragment-scoped
 * SignupPreferencesViewModel. That view model's LiveData then redraws the option views. The shared
 * SignupActivityViewModel feeds earlier sign-up data in through applyModel, and it receives the
 * choices back from saveSelections when the screen pauses or Next is pressed. The view binding is
 * only usable between onCreateView and onDestroyView.
 */
package com.evberio.android.app.authentication.signup.describe_yourself

import injection.FragmentInjector
import app.databinding.RangeFilterBinding
import app.signup.preferences.SignupPreferencesViewModel
import app.signup.tracking.SignUpTracker
import app.signup.viewmodel.SignupDialogFragment
import app.ui.RectOverlayView
import app.util.extensions.gone
import app.util.extensions.visible
import com.evberio.android.app.R

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.evberio.android.app.authentication.signup.data.model.SignupModel
import com.evberio.android.app.authentication.signup.data.model.SignupScreenName
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogItem
import com.evberio.android.app.authentication.signup.signuppicker.data.model.SignupDialogConfigData
import com.evberio.android.app.authentication.signup.ui.SignupActivityViewModel
import com.evberio.android.app.core.ui.components.slider.OnRangeSeekBarChangeListener
import com.evberio.android.app.core.ui.components.slider.RangeSlider
import com.evberio.android.app.profile.ui.TargetAge

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import javax.inject.Inject

/**
 * Implementing HasAndroidInjector lets dagger-android find an injector for child fragments through
 * this fragment. Implementing FragmentResultListener lets the fragment itself receive every picker
 * result.
 */
class DescribeYourselfFragment : Fragment(), HasAndroidInjector, FragmentResultListener {

    /**
     * Returned by androidInjector() for injecting child fragments.
     */
    @Inject
    internal lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Used to build both the fragment-scoped and the activity-scoped view model.
     */
    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var signupTracker: SignUpTracker

    /**
     * Set in onCreateView and cleared in onDestroyView, because the fragment instance can outlive
     * its view; getBinding asserts it is non-null.
     */
    private var binding: RangeFilterBinding? = null
    private lateinit var viewModel: SignupPreferencesViewModel
    private lateinit var activityViewModel: SignupActivityViewModel
    /**
     * Reassigned each time a picker is shown; onFragmentResult dismisses by tag rather than
     * through this field.
     */
    private var dialog: SignupDialogFragment? = null
    /**
     * Created in setupAgeSlider and added to the root layout; shown while the slider is dragged.
     */
    private var overlay: RectOverlayView? = null

    override fun androidInjector(): AndroidInjector<Any> = injector

    /**
     * Injection runs before super.onAttach, so signupTracker and the factories are ready by
     * onViewCreated.
     */
    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the FragmentManager adds the returned view itself.
        binding = RangeFilterBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Copies the current choices into the activity view model before saving, so the saved sign-up
     * data includes picks made on this screen; swapping the two calls would save stale choices.
     */
    override fun onPause() {
        saveSelections()
        activityViewModel.saveSignupData()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        signupTracker.trackSignUpDescribeYourself()

        // This view model lives in the fragment's own store, while activityViewModel below is
        // shared through the activity with the other sign-up screens.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(
            SignupPreferencesViewModel::class.java
        )

        activityViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(
            SignupActivityViewModel::class.java
        )

        // Listeners and the slider's 18–99 range are set up before observation starts; LiveData
        // delivers cached values once the view lifecycle is started.
        setupClickListeners()
        setupAgeSlider()
        observeViewModel()

        // Registering all four keys here lets a result delivered after the view is recreated still
        // reach this fragment. Registering the same key again in the show methods replaces the
        // earlier listener for that key.
        listOf("genderRequestKey", "lookingForRequestKey", "orientationRequestKey", "relationshipRequestKey").forEach {
            parentFragmentManager.setFragmentResultListener(it, viewLifecycleOwner, this)
        }
    }

    private fun observeViewModel() {
        // Null models are ignored in onSignupModelChanged; non-null ones are applied to the
        // fragment view model.
        activityViewModel.getSignupModel().observe(
            viewLifecycleOwner,
            Observer {
                onSignupModelChanged(it)
            })

        // Each Boolean only says whether a choice is set; the update methods read the actual label
        // id from the view model.
        viewModel.genderSelected.observe(
            viewLifecycleOwner,
            Observer {
                updateGenderView(it)
            })

        viewModel.relationshipSelected.observe(
            viewLifecycleOwner,
            Observer {
                updateRelationshipView(it)
            })

        viewModel.orientationSelected.observe(
            viewLifecycleOwner,
            Observer {
                updateOrientationView(it)
            })

        viewModel.lookingForSelected.observe(
            viewLifecycleOwner,
            Observer {
                updateLookingForView(it)
            })

        viewModel.targetAgeLiveData.observe(
            viewLifecycleOwner,
            Observer {
                updateAgeRange(it)
            })
    }

    private fun onSignupModelChanged(signupModel: SignupModel?) {
        signupModel?.let { viewModel.applyModel(it) }
    }

    private fun updateGenderView(selected: Boolean) {
        if (selected) {
            getBinding().firstOption.isSelected = true
            // Passes a string resource id; if selectedGenderId is null while selected is true, the
            // placeholder resource is shown instead.
            getBinding().firstOption.setText(viewModel.selectedGenderId ?: R.string.signup_picker_gender)
        } else {
            getBinding().firstOption.isSelected = false
            getBinding().firstOption.setText(getString(R.string.signup_picker_gender))
        }
    }

    private fun updateRelationshipView(selected: Boolean) {
        if (selected) {
            getBinding().fourthOption.isSelected = true
            getBinding().fourthOption.setText(viewModel.selectedRelationshipId ?: R.string.signup_picker_relationship)
        } else {
            getBinding().fourthOption.isSelected = false
            getBinding().fourthOption.setText(getString(R.string.signup_picker_relationship))
        }
    }

    private fun updateOrientationView(selected: Boolean) {
        if (selected) {
            getBinding().thirdOption.isSelected = true
            getBinding().thirdOption.setText(viewModel.selectedOrientationId ?: R.string.signup_picker_orientation)
        } else {
            getBinding().thirdOption.isSelected = false
            getBinding().thirdOption.setText(getString(R.string.signup_picker_orientation))
        }
    }

    /**
     * Looking-for is multi-select, so a selection is shown as a list of strings mapped from
     * resource ids rather than as a single label.
     */
    private fun updateLookingForView(selected: Boolean) {
        if (selected) {
            getBinding().secondOption.isSelected = true
            getBinding().secondOption.setItems(viewModel.selectedLookingForIds.map {
                getString(it)
            })
        } else {
            getBinding().secondOption.isSelected = false
            getBinding().secondOption.setText(getString(R.string.signup_picker_looking_for))
        }
        // titleText is the Next action, and only the looking-for state enables it; the other three
        // choices do not gate it.
        getBinding().titleText.isEnabled = selected
    }

    /**
     * Integer ages are converted to floats for the slider.
     */
    private fun updateAgeRange(targetAge: TargetAge) {
        getBinding().rangeSlider.setSelectedValues(
            targetAge.minAge.toFloat(),
            targetAge.maxAge.toFloat(),
            true
        )
    }

    /**
     * Mapping of options: first is gender, second is looking-for, third is orientation and fourth
     * is relationship.
     */
    private fun setupClickListeners() {
        getBinding().titleText.setOnClickListener(::onNextClicked)
        getBinding().firstOption.setOnClickListener(::onGenderClicked)
        getBinding().secondOption.setOnClickListener(::onLookingForClicked)
        getBinding().fourthOption.setOnClickListener(::onRelationshipClicked)
        getBinding().thirdOption.setOnClickListener(::onOrientationClicked)
    }

    /**
     * Selections are tracked and copied into the activity view model before it saves and navigates
     * to CHOOSE_LOCATION, so the saved data carries them.
     */
    private fun onNextClicked(view: View) {
        viewModel.trackSelections()
        saveSelections()
        activityViewModel.saveSignupDataAndNavigate(SignupScreenName.CHOOSE_LOCATION)
    }

    private fun onGenderClicked(view: View) {
        showGenderDialog()
    }

    private fun onLookingForClicked(view: View) {
        showLookingForDialog()
    }

    private fun onRelationshipClicked(view: View) {
        showRelationshipDialog()
    }

    private fun onOrientationClicked(view: View) {
        showOrientationDialog()
    }

    private fun setupAgeSlider() {
        // Slider bounds are 18 to 99.
        getBinding().rangeSlider.setAbsoluteRange(18.0f, 99.0f)
        getBinding().rangeSlider.setDescriptionText(getString(R.string.signup_picker_age_range))

        getBinding().rangeSlider.setOnRangeSeekBarChangeListener(object :
            OnRangeSeekBarChangeListener {
            override fun onRangeSeekBarValuesChanged(
                rangeSlider: RangeSlider?, minValue: Float?,
                maxValue: Float
            ) {
                // toInt truncates the float values, so 24.7 becomes 24. A null minValue is passed
                // through as null.
                viewModel.setTargetAge(minValue?.toInt(), maxValue.toInt())
            }
        })

        // Added last to the root, so it is drawn over the root's earlier children while visible.
        overlay = RectOverlayView(requireContext()).apply {
            visibility = View.GONE
        }
        getBinding().root.addView(overlay)

        // The overlay was assigned just above. The listener returns false, so the slider still
        // handles the touch itself.
        getBinding().rangeSlider.setOnTouchListener { _, event ->
            onTransparentTouch(overlay!!, event)
        }
    }

    // Shows the transparent view while the slider is dragged; never consumes the event
    private fun onTransparentTouch(transparentView: View, event: MotionEvent): Boolean {
        // event.action is not masked, so ACTION_DOWN and multi-pointer actions fall to the else
        // branch. The overlay therefore appears only once a move event arrives, and it is hidden
        // on up or cancel.
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                transparentView.apply { gone() }
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                transparentView.apply { visible() }
                return false
            }
            MotionEvent.ACTION_CANCEL -> {
                transparentView.apply { gone() }
                return false
            }

            else -> return false
        }
    }


    /**
     * The result listener is registered again before showing, so the dialog's result under
     * "genderRequestKey" reaches onFragmentResult.
     */
    private fun showGenderDialog() {
        parentFragmentManager.setFragmentResultListener(
            "genderRequestKey",
            viewLifecycleOwner,
            this
        )

        // All pickers share one tag; onFragmentResult finds the shown one by it and dismisses it.
        dialog = SignupDialogFragment.newInstance(
            config = SignupDialogConfigData.SingleSelectionConfig(
                R.string.signup_picker_gender,
                viewModel.genders
            ),
            requestKey = "genderRequestKey"
        ).also {
            it.show(
                parentFragmentManager,
                "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment"
            )
        }
    }

    private fun showLookingForDialog() {
        parentFragmentManager.setFragmentResultListener(
            "lookingForRequestKey",
            viewLifecycleOwner,
            this
        )

        // This is the only multi-selection picker, and the only one with a secondary button; its
        // result is read as a list in onFragmentResult.
        dialog = SignupDialogFragment.newInstance(
            config = SignupDialogConfigData.MultiSelectionConfig(
                title = R.string.signup_picker_looking_for,
                data = viewModel.lookingForItems,
                showSecondaryButton = true
            ),
            requestKey = "lookingForRequestKey"
        ).also {
            it.show(
                parentFragmentManager,
                "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment"
            )
        }
    }

    private fun showOrientationDialog() {
        parentFragmentManager.setFragmentResultListener(
            "orientationRequestKey",
            viewLifecycleOwner,
            this
        )

        // Single-selection picker for orientation, returning its result under
        // "orientationRequestKey".
        dialog = SignupDialogFragment.newInstance(
            config = SignupDialogConfigData.SingleSelectionConfig(
                R.string.signup_picker_orientation, viewModel.orientationItems
            ),
            requestKey = "orientationRequestKey"
        ).also {
            it.show(
                parentFragmentManager,
                "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment"
            )
        }
    }

    private fun showRelationshipDialog() {
        parentFragmentManager.setFragmentResultListener(
            "relationshipRequestKey",
            viewLifecycleOwner,
            this
        )

        // Single-selection picker for relationship, returning its result under
        // "relationshipRequestKey".
        dialog = SignupDialogFragment.newInstance(
            config = SignupDialogConfigData.SingleSelectionConfig(
                R.string.signup_picker_relationship, viewModel.relationshipItems
            ),
            requestKey = "relationshipRequestKey"
        ).also {
            it.show(
                parentFragmentManager,
                "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment"
            )
        }
    }


    /**
     * Every picker writes its result under the same argument key, so the request key alone decides
     * which setter runs. A missing single item reaches its setter as null. After any result, the
     * dialog found by the shared tag is dismissed, allowing state loss.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (requestKey) {
            "genderRequestKey" -> {
                setGender(
                    result.getParcelable(
                        "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.profileItemArg"
                    )
                )
            }
            "relationshipRequestKey" -> {
                setRelationship(
                    result.getParcelable(
                        "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.profileItemArg"
                    )
                )
            }
            "orientationRequestKey" -> {
                setOrientation(
                    result.getParcelable(
                        "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.profileItemArg"
                    )
                )
            }
            "lookingForRequestKey" -> {
                // A missing list becomes an empty list, so setLookingFor receives emptyList()
                // rather than null.
                val list = result.getParcelableArrayList<SignupDialogItem.UserInfoItem>(
                    "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.profileItemArg"
                )?.toList() ?: listOf()
                setLookingFor(list)
            }
        }

        (parentFragmentManager.findFragmentByTag("com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment") as? SignupDialogFragment)?.dismissAllowingStateLoss()
    }

    /**
     * item?.value is null when the result held no item, which passes null to the view model.
     */
    private fun setGender(item: SignupDialogItem.UserInfoItem?) {
        viewModel.setGender(item?.value)
    }

    private fun setRelationship(item: SignupDialogItem.UserInfoItem?) {
        viewModel.setRelationship(item?.value)
    }

    private fun setOrientation(item: SignupDialogItem.UserInfoItem?) {
        viewModel.setOrientation(item?.value)
    }

    /**
     * Only each item's value is passed on; the rest of the UserInfoItem is dropped.
     */
    private fun setLookingFor(list: List<SignupDialogItem.UserInfoItem>) {
        viewModel.setLookingFor(list.map { it.value })
    }

    /**
     * Copies all five choices from the fragment view model into the activity view model; called
     * from both onPause and onNextClicked.
     */
    private fun saveSelections() {
        activityViewModel.setProfileChoices(
            viewModel.selectedGender,
            viewModel.selectedOrientation,
            viewModel.selectedRelationship,
            viewModel.selectedLookingFor,
            viewModel.targetAge
        )
    }

    /**
     * Throws a NullPointerException if called while there is no view, for example after
     * onDestroyView.
     */
    private fun getBinding(): RangeFilterBinding {
        return binding!!
    }
}
