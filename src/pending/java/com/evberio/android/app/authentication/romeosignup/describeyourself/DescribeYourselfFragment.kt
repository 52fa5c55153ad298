/*
 * Drives a signup screen where the user picks gender, orientation, relationship status, what they
 * are looking for and a target age range. Each picker row opens a SignupDialogFragment under one
 * shared tag. The choice comes back as a fragment result under that picker's request key, and
 * onFragmentResult routes it to a setter on the screen's DescribeYourselfViewModel. That view
 * model's LiveData then redraws the row text and selected state. Choices are copied into the
 * activity-scoped SignupActivityViewModel on continue and on every pause, and signup data the
 * activity already holds is fed back into the screen view model. Both view models are fetched in
 * onViewCreated before any listener or observer is set up, since they are lateinit.
 */
package com.evberio.android.app.authentication.romeosignup.describeyourself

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
import com.evberio.android.app.authentication.romeosignup.SignupScreenName
import com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment
import com.evberio.android.app.authentication.romeosignup.signuppicker.adapter.SignupDialogItem
import com.evberio.android.app.authentication.romeosignup.signuppicker.model.SignupDialogConfigData
import com.evberio.android.app.widget.newSignupWidgets.OnRangeSeekBarChangeListener
import com.evberio.android.app.widget.newSignupWidgets.RangeSlider
import com.evberio.android.app.widget.newSignupWidgets.TransparentOverlayView
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import databinding.FragmentDescribeYourselfBinding
import se.a_2
import tracking.SignupTracker
import utils.ImageViewUtils

class DescribeYourselfFragment : Fragment(), HasAndroidInjector, FragmentResultListener {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var signupTracker: SignupTracker

    /**
     * Taken from this fragment's own ViewModelStore, while activityViewModel comes from the
     * activity's store and so outlives this fragment.
     */
    private lateinit var viewModel: DescribeYourselfViewModel
    private lateinit var activityViewModel: SignupActivityViewModel

    private lateinit var dialog: SignupDialogFragment

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private var _binding: FragmentDescribeYourselfBinding? = null
    private val binding: FragmentDescribeYourselfBinding
        get() = _binding!!

    /**
     * Keeps exactly one of the two backgrounds shown; GONE also drops the hidden one from layout.
     */
    private fun setStaticBackgroundVisible(visible: Boolean) {
        if (visible) {
            binding.staticBackground.visibility = View.VISIBLE
            binding.animatedBackground.visibility = View.GONE
        } else {
            binding.staticBackground.visibility = View.GONE
            binding.animatedBackground.visibility = View.VISIBLE
        }
    }

    /**
     * Only the item values reach the view model, and an empty list is passed on as is.
     */
    private fun updateLookingFor(selectedValues: List<SignupDialogItem.UserInfoItem>) {
        viewModel.setLookingFor(selectedValues.map { it.value })
    }

    private fun showGenderDialog() {
        // setFragmentResultListener replaces any listener already set for this key, so opening the
        // picker again does not stack listeners; the view lifecycle owner removes it when the view
        // is destroyed.
        parentFragmentManager.setFragmentResultListener(
            REQUEST_KEY_GENDER,
            viewLifecycleOwner,
            this
        )

        // The request key passed here is the same key the listener above waits on, so the result
        // routes back to the gender branch.
        dialog = SignupDialogFragment.newInstance(
            SignupDialogConfigData.SingleSelectionConfig(
                labelResId = R.string.signup_gender,
                items = viewModel.genderItems
            ),
            REQUEST_KEY_GENDER
        )

        dialog.show(
            parentFragmentManager,
            SIGNUP_DIALOG_TAG
        )
    }

    private fun showLookingForDialog() {
        parentFragmentManager.setFragmentResultListener(
            REQUEST_KEY_LOOKING_FOR,
            viewLifecycleOwner,
            this
        )
        // Multi-selection, with a secondary button, so its result is read as a list rather than a
        // single item.
        dialog = SignupDialogFragment.newInstance(
            SignupDialogConfigData.MultiSelectionConfig(
                labelResId = R.string.signup_looking_for,
                items = viewModel.lookingForItems,
                showSecondaryButton = true
            ),
            REQUEST_KEY_LOOKING_FOR
        )

        dialog.show(
            parentFragmentManager,
            SIGNUP_DIALOG_TAG
        )
    }

    private fun showOrientationDialog() {
        parentFragmentManager.setFragmentResultListener(
            REQUEST_KEY_ORIENTATION,
            viewLifecycleOwner,
            this
        )

        dialog = SignupDialogFragment.newInstance(
            SignupDialogConfigData.SingleSelectionConfig(
                labelResId = R.string.signup_orientation,
                items = viewModel.orientationItems
            ),
            REQUEST_KEY_ORIENTATION
        )

        dialog.show(
            parentFragmentManager,
            SIGNUP_DIALOG_TAG
        )
    }

    private fun showRelationshipDialog() {
        parentFragmentManager.setFragmentResultListener(
            REQUEST_KEY_RELATIONSHIP,
            viewLifecycleOwner,
            this
        )

        dialog = SignupDialogFragment.newInstance(
            SignupDialogConfigData.SingleSelectionConfig(
                labelResId = R.string.signup_relationship_status,
                items = viewModel.relationshipItems
            ),
            REQUEST_KEY_RELATIONSHIP
        )

        dialog.show(
            parentFragmentManager,
            SIGNUP_DIALOG_TAG
        )
    }

    /**
     * Copies the screen's current values into the activity view model; called from both continue
     * and onPause, so the same values may be written more than once.
     */
    private fun saveSelections() {
        activityViewModel.setSignupChoices(
            viewModel.gender,
            viewModel.orientation,
            viewModel.relationship,
            viewModel.lookingFor,
            viewModel.targetAge
        )
    }

    private fun setupAgeSlider() {
        // Limits the slider to ages 18 through 99.
        binding.ageRangeSlider.setRange(AGE_SEEKBAR_START, AGE_SEEKBAR_END)
        val ageInfo = getString(R.string.target_age_listview_stat_name)
        binding.ageRangeSlider.setDescriptionText(ageInfo)

        val seekBarChangeListener = object : OnRangeSeekBarChangeListener {
            override fun onValuesChanged(
                bar: RangeSlider,
                minValue: Float?,
                maxValue: Float
            ) {
                // A null minimum is passed on as null; floats are truncated, so 25.7 becomes 25.
                viewModel.setAgeRange(minValue?.toInt(), maxValue.toInt())
            }
        }
        binding.ageRangeSlider.setOnRangeSeekBarChangeListener(seekBarChangeListener)

        val overlay = TransparentOverlayView(requireContext())
        overlay.visibility = View.GONE
        binding.root.addView(overlay)
        // Hide the transparent view while the slider is dragged and show it again on release
        val onTouchListener = View.OnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_MOVE -> ImageViewUtils.hide(binding.transparentView)
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> ImageViewUtils.show(binding.transparentView)
            }
            // Returning false leaves the event unconsumed, so the slider still receives and
            // handles the drag itself.
            false
        }
        binding.ageRangeSlider.setOnTouchListener(onTouchListener)
    }

    private fun setupClickListeners() {
        // confirmSelection runs before saveSelections copies the values out, and only then is the
        // next screen, CHOOSE_LOCATION, saved.
        binding.continueButton.setOnClickListener {
            viewModel.confirmSelection()
            saveSelections()
            activityViewModel.saveSignupScreen(SignupScreenName.CHOOSE_LOCATION)
        }
        binding.genderText.setOnClickListener {
            showGenderDialog()
        }
        binding.lookingForText.setOnClickListener {
            showLookingForDialog()
        }
        binding.relationshipText.setOnClickListener {
            showRelationshipDialog()
        }
        binding.orientationText.setOnClickListener {
            showOrientationDialog()
        }
    }

    private fun observeViewModel() {
        // A null value is ignored; otherwise the stored choices are restored into the screen view
        // model, whose LiveData then redraws the rows below.
        activityViewModel.signupData.observe(viewLifecycleOwner) { signupData ->
            signupData?.let { viewModel.applySignupData(it) }
        }

        viewModel.staticBackgroundData.observe(viewLifecycleOwner) {
            setStaticBackgroundVisible(it)
        }

        viewModel.genderSelected.observe(viewLifecycleOwner) { genderSelected ->
            if (genderSelected) {
                binding.genderText.isSelected = true
                // Falls back to the placeholder label when genderRes is null, so a selected row
                // with no resource reads like an unselected one.
                binding.genderText.text = getString(viewModel.genderRes ?: R.string.signup_gender)
            } else {
                binding.genderText.isSelected = false
                binding.genderText.text = getString(R.string.signup_gender)
            }
        }

        viewModel.relationshipSelected.observe(viewLifecycleOwner) { relationshipSelected ->
            if (relationshipSelected) {
                binding.relationshipText.isSelected = true
                binding.relationshipText.text = getString(
                    viewModel.relationshipRes ?: R.string.signup_relationship_status
                )
            } else {
                binding.relationshipText.isSelected = false
                binding.relationshipText.text = getString(R.string.signup_relationship_status)
            }
        }

        viewModel.orientationSelected.observe(viewLifecycleOwner) { orientationSelected ->
            if (orientationSelected) {
                binding.orientationText.isSelected = true
                binding.orientationText.text = getString(
                    viewModel.orientationRes ?: R.string.signup_orientation
                )
            } else {
                binding.orientationText.isSelected = false
                binding.orientationText.text = getString(R.string.signup_orientation)
            }
        }

        viewModel.lookingForSelected.observe(viewLifecycleOwner) { lookingForSelected ->
            if (lookingForSelected) {
                binding.lookingForText.isSelected = true
                // Shows every chosen label through setItems, one per selected value, instead of a
                // single text.
                binding.lookingForText.setItems(
                    viewModel.lookingForRes.map { resId ->
                        getString(resId)
                    }
                )
            } else {
                binding.lookingForText.isSelected = false
                binding.lookingForText.text = getString(R.string.signup_looking_for)
            }

            // Only the looking-for choice gates continue; the other fields can stay empty.
            binding.continueButton.isEnabled = lookingForSelected
        }

        // Pushes the stored age range back into the slider so restored values show on screen.
        viewModel.targetAgeData.observe(viewLifecycleOwner) { targetAgeRange ->
            binding.ageRangeSlider.setRangeValues(
                minValue = targetAgeRange.minAge,
                maxValue = targetAgeRange.maxAge,
                moveThumbs = true
            )
        }
    }

    override fun onAttach(context: Context) {
        a_2.b(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDescribeYourselfBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment keeps no views once its view is destroyed, since a fragment can
        // outlive its view on the back stack.
        _binding = null
    }

    /**
     * Saves before super.onPause on every pause, so choices survive leaving the screen without
     * continue; setSignupChoices runs first so saveSignupData writes the fresh values.
     */
    override fun onPause() {
        saveSelections()
        activityViewModel.saveSignupData()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs each time the view is created, so returning from the back stack tracks the screen
        // again.
        signupTracker.trackScreen()

        viewModel = ViewModelProvider(
            viewModelStore,
            viewModelFactory
        ).get(DescribeYourselfViewModel::class.java)

        activityViewModel = ViewModelProvider(
            requireActivity(),
            viewModelFactory
        ).get(SignupActivityViewModel::class.java)

        setupClickListeners()
        setupAgeSlider()
        observeViewModel()

        // Registers all four keys up front so a result posted while the view was being recreated
        // still arrives; the fragment result API keeps an unclaimed result until a listener for
        // its key is set.
        listOf(REQUEST_KEY_GENDER, REQUEST_KEY_LOOKING_FOR, REQUEST_KEY_ORIENTATION, REQUEST_KEY_RELATIONSHIP)
            .forEach { parentFragmentManager.setFragmentResultListener(it, viewLifecycleOwner, this) }
    }

    override fun androidInjector() = injector

    /**
     * Single-selection keys read one parcelable, and a missing one reaches the setter as a null
     * value; the looking-for key reads a list, and a missing list becomes empty.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (requestKey) {
            REQUEST_KEY_GENDER -> setGender(
                result.getParcelable(
                    PROFILE_ITEM_ARG
                )
            )
            REQUEST_KEY_ORIENTATION -> setOrientation(
                result.getParcelable(
                    PROFILE_ITEM_ARG
                )
            )
            REQUEST_KEY_LOOKING_FOR -> updateLookingFor(
                result.getParcelableArrayList<SignupDialogItem.UserInfoItem>(
                    PROFILE_ITEM_ARG
                )?.toList() ?: emptyList()
            )
            REQUEST_KEY_RELATIONSHIP -> setRelationship(
                result.getParcelable(
                    PROFILE_ITEM_ARG
                )
            )
        }

        // The shown dialog is found by its tag, so a result that reaches a recreated fragment
        // needs no dialog field.
        (parentFragmentManager.findFragmentByTag(SIGNUP_DIALOG_TAG) as? SignupDialogFragment)?.dismiss()
    }

    private fun setGender(item: SignupDialogItem.UserInfoItem?) {
        viewModel.setGender(item?.value)
    }

    private fun setOrientation(item: SignupDialogItem.UserInfoItem?) {
        viewModel.setOrientation(item?.value)
    }

    private fun setRelationship(
        item: SignupDialogItem.UserInfoItem?
    ) {
        viewModel.setRelationship(item?.value)
    }

    companion object {
        /**
         * Each key names both the listener registration and the dialog's result, so the four must
         * stay distinct.
         */
        private const val REQUEST_KEY_GENDER = "genderRequestKey"
        private const val REQUEST_KEY_LOOKING_FOR = "lookingForRequestKey"
        private const val REQUEST_KEY_ORIENTATION = "orientationRequestKey"
        private const val REQUEST_KEY_RELATIONSHIP = "relationshipRequestKey"
        private const val AGE_SEEKBAR_START = 18.0f
        private const val AGE_SEEKBAR_END = 99.0f
        /**
         * One tag shared by all four pickers, so findFragmentByTag finds whichever picker is
         * showing.
         */
        private const val SIGNUP_DIALOG_TAG =
            "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment"
        /**
         * onFragmentResult reads both single items and the looking-for list under this one bundle
         * key.
         */
        private const val PROFILE_ITEM_ARG =
            "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.profileItemArg"
    }
}
