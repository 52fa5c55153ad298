/*
 * Runs the lifestyle step of signup. Here a user rates four traits on five-step radio scales and
 * picks going-out, interests, sports and language lists through multi-select dialogs. Picks are
 * written into a fragment-scoped LifestyleSignupViewModel as they are made, and saveSelections
 * copies them into the activity-scoped SignupActivityViewModel on pause and on Next. Saved data
 * flows the other way as well: the activity model's signupData is applied to the fragment model,
 * whose own signupData then refills the radio groups and list fields. Dialog picks return as
 * fragment results keyed per list and are routed by onFragmentResult.
 */
package com.evberio.android.app.authentication.romeosignup.lifestyle

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.R
import com.evberio.android.app.authentication.romeosignup.SignupActivityViewModel
import com.evberio.android.app.authentication.romeosignup.SignupScreenName
import com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment
import com.evberio.android.app.authentication.romeosignup.signuppicker.adapter.SignupDialogItem
import com.evberio.android.app.authentication.romeosignup.signuppicker.model.SignupDialogConfigData
import com.evberio.android.app.content.model.profile.profiledata.GoingOut
import com.evberio.android.app.content.model.profile.profiledata.Interests
import com.evberio.android.app.content.model.profile.profiledata.Sports
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import databinding.LifestyleSignupBinding
import tracking.SignupTracker
import javax.inject.Inject

/**
 * Acts as the FragmentResultListener for all four dialog keys and hands out the injected
 * DispatchingAndroidInjector through androidInjector.
 */
class LifestyleSignupFragment : Fragment(), HasAndroidInjector, FragmentResultListener {
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var signupTracker: SignupTracker

    /**
     * Non-null only between onCreateView and onDestroyView. Reading binding outside that window
     * throws, so all view work must stay inside the view lifecycle.
     */
    private var _binding: LifestyleSignupBinding? = null
    private val binding
        get() = _binding!!

    /**
     * Reassigned each time a picker dialog is shown. Because it is lateinit, reading it before any
     * dialog has been opened throws.
     */
    private lateinit var dialog: SignupDialogFragment
    /**
     * Scoped to this fragment's own store, so it holds only this screen's in-progress picks.
     */
    private lateinit var lifestyleSignupViewModel: LifestyleSignupViewModel
    /**
     * Scoped to the activity, so this instance is shared with the other signup screens and
     * outlives this fragment's view.
     */
    private lateinit var activityViewModel: SignupActivityViewModel

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Dagger fills the @Inject fields here, before super.onAttach, so viewModelFactory and
        // signupTracker are set by the time onViewCreated needs them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = LifestyleSignupBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy while the fragment itself lives on.
        _binding = null
    }

    override fun onPause() {
        // Picks are copied into the activity model first so that saveSignupData, which runs next,
        // sees the latest values. Leaving the screen without pressing Next still keeps them.
        saveSelections()
        activityViewModel.saveSignupData()
        super.onPause()
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lifestyleSignupViewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(
            LifestyleSignupViewModel::class.java
        )
        activityViewModel = ViewModelProvider(
            requireActivity(),
            viewModelFactory
        ).get(SignupActivityViewModel::class.java)

        signupTracker.trackScreen()

        // Listeners are attached before observeViewModel runs at the end. As a result, radio
        // buttons checked while restoring saved data also write their values back through these
        // listeners.
        setupRadioListeners()
        setupClickListeners()

        // Registered here as well as in each show method, so a result that arrives after the view
        // is recreated still reaches onFragmentResult. Binding to viewLifecycleOwner removes these
        // listeners when the view is destroyed.
        parentFragmentManager.setFragmentResultListener(REQUEST_KEY_GOING_OUT, viewLifecycleOwner, this)
        parentFragmentManager.setFragmentResultListener(REQUEST_KEY_INTERESTS, viewLifecycleOwner, this)
        parentFragmentManager.setFragmentResultListener(REQUEST_KEY_SPORTS, viewLifecycleOwner, this)
        parentFragmentManager.setFragmentResultListener(REQUEST_KEY_LANGUAGES, viewLifecycleOwner, this)

        binding.nextButton.setOnClickListener {
            // Unchecked selectors are marked before completeStep and saveSelections run, so both
            // of them see the marked values.
            resetUnselectedRadios()
            lifestyleSignupViewModel.completeStep()
            saveSelections()
            activityViewModel.saveSignupScreen(SignupScreenName.ADD_PROFILE_PHOTO)
        }

        observeViewModel()
    }

    private fun observeViewModel() {
        lifestyleSignupViewModel.staticBackground.observe(viewLifecycleOwner, { useStaticBackground ->
            updateBackground(useStaticBackground)
        })

        // Null signup data is ignored. Otherwise it is pushed into the fragment model, whose
        // signupData observer below then redraws the screen.
        activityViewModel.signupData.observe(viewLifecycleOwner, { signupData ->
            if (signupData != null) {
                lifestyleSignupViewModel.applySignupData(signupData)
            }
        })

        // Each on*Selected call redraws its field and also writes the items back into the fragment
        // model. Restoring saved data therefore restores the model's lists too, not just the
        // views.
        lifestyleSignupViewModel.signupData.observe(viewLifecycleOwner, { signup ->
            onLanguagesSelected(lifestyleSignupViewModel.getLanguageItemsOf(signup))
            onGoingOutSelected(lifestyleSignupViewModel.getGoingOutItemsOf(signup))
            onInterestsSelected(lifestyleSignupViewModel.getInterestsItemsOf(signup))
            onSportsSelected(lifestyleSignupViewModel.getSportsItemsOf(signup))

            // Without hobbyInformation the four radio groups keep whatever they already show.
            signup.hobbyInformation?.let { hobbyInformation ->
                updateClubbing(hobbyInformation.clubbing)
                updateTidiness(hobbyInformation.tidiness)
                updatePlanning(hobbyInformation.planning)
                updateCommunication(hobbyInformation.communication)
            }
        })
    }

    private fun saveSelections() {
        // Languages are sent over as an array built from selectedLanguages. Hobbies are passed on
        // exactly as the fragment model returns them.
        activityViewModel.spokenLanguages = lifestyleSignupViewModel.selectedLanguages.toTypedArray()
        activityViewModel.hobbies = lifestyleSignupViewModel.hobbies
    }

    private fun setupClickListeners() {
        binding.goingOut.setOnClickListener {
            showGoingOutDialog()
        }
        binding.interests.setOnClickListener {
            showInterestsDialog()
        }
        binding.sports.setOnClickListener {
            showSportsDialog()
        }
        binding.languages.setOnClickListener {
            showLanguagesDialog()
        }
    }

    private fun setupRadioListeners() {
        // Captions for both ends of every scale are set before the change listeners are attached.
        setupLabels()

        // The five button ids come from the shared selector layout, so the same ids are matched in
        // each of the four groups. A press maps to an evenly spaced value; for example, the third
        // button gives 0.50. Any other id changes nothing.
        binding.circleSelectorClubbing.radioGroupSelector
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.radio_button_first -> lifestyleSignupViewModel.clubbing = 0.0f
                    R.id.radio_button_second -> lifestyleSignupViewModel.clubbing = 0.25f
                    R.id.radio_button_third -> lifestyleSignupViewModel.clubbing = 0.50f
                    R.id.radio_button_fourth -> lifestyleSignupViewModel.clubbing = 0.75f
                    R.id.radio_button_fifth -> lifestyleSignupViewModel.clubbing = 1.0f
                }
            }

        binding.circleSelectorTidiness.radioGroupSelector
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.radio_button_first -> lifestyleSignupViewModel.tidiness = 0.0f
                    R.id.radio_button_second -> lifestyleSignupViewModel.tidiness = 0.25f
                    R.id.radio_button_third -> lifestyleSignupViewModel.tidiness = 0.50f
                    R.id.radio_button_fourth -> lifestyleSignupViewModel.tidiness = 0.75f
                    R.id.radio_button_fifth -> lifestyleSignupViewModel.tidiness = 1.0f
                }
            }

        binding.circleSelectorPlan.radioGroupSelector
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.radio_button_first -> lifestyleSignupViewModel.planning = 0.0f
                    R.id.radio_button_second -> lifestyleSignupViewModel.planning = 0.25f
                    R.id.radio_button_third -> lifestyleSignupViewModel.planning = 0.50f
                    R.id.radio_button_fourth -> lifestyleSignupViewModel.planning = 0.75f
                    R.id.radio_button_fifth -> lifestyleSignupViewModel.planning = 1.0f
                }
            }

        binding.circleSelectorCommunication.radioGroupSelector
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.radio_button_first -> lifestyleSignupViewModel.communication = 0.0f
                    R.id.radio_button_second -> lifestyleSignupViewModel.communication = 0.25f
                    R.id.radio_button_third -> lifestyleSignupViewModel.communication = 0.50f
                    R.id.radio_button_fourth -> lifestyleSignupViewModel.communication = 0.75f
                    R.id.radio_button_fifth -> lifestyleSignupViewModel.communication = 1.0f
                }
            }
    }

    private fun setupLabels() {
        binding.circleSelectorClubbing.textLeft
            .setText(getString(R.string.profile_clubbing_min))
        binding.circleSelectorClubbing.textRight
            .setText(getString(R.string.stats_interview_stay_party_animal))
        binding.circleSelectorTidiness.textLeft
            .setText(getString(R.string.stats_interview_pedantic))
        binding.circleSelectorTidiness.textRight
            .setText(getString(R.string.stats_interview_creative_chaos))
        binding.circleSelectorPlan.textLeft
            .setText(getString(R.string.stats_interview_well_planned))
        binding.circleSelectorPlan.textRight
            .setText(getString(R.string.stats_interview_spontaneous))
        binding.circleSelectorCommunication.textLeft
            .setText(getString(R.string.stats_interview_shy))
        binding.circleSelectorCommunication.textRight
            .setText(getString(R.string.stats_interview_forward))
    }

    /**
     * Exactly one of the two backgrounds is visible at a time.
     */
    private fun updateBackground(useStaticBackground: Boolean) {
        if (useStaticBackground) {
            binding.staticBackground.visibility = View.VISIBLE
            binding.animatedBackground.visibility = View.GONE
        } else {
            binding.staticBackground.visibility = View.GONE
            binding.animatedBackground.visibility = View.VISIBLE
        }
    }

    /**
     * A null value leaves the group as it is. The same holds for the three update methods below.
     */
    private fun updateClubbing(clubbing: Float?) {
        clubbing?.let { checkRadioButton(it.toFloat(), binding.circleSelectorClubbing.radioGroupSelector) }
    }

    private fun updateTidiness(tidiness: Float?) {
        tidiness?.let { checkRadioButton(it.toFloat(), binding.circleSelectorTidiness.radioGroupSelector) }
    }

    private fun updatePlanning(planning: Float?) {
        planning?.let { checkRadioButton(it.toFloat(), binding.circleSelectorPlan.radioGroupSelector) }
    }

    private fun updateCommunication(communication: Float?) {
        communication?.let { checkRadioButton(it.toFloat(), binding.circleSelectorCommunication.radioGroupSelector) }
    }

    @Suppress("MagicNumber")
    private fun checkRadioButton(value: Float, radioGroup: RadioGroup) {
        // Matches by exact float equality, so only 0, 0.25, 0.5, 0.75 and 1 check a button. The -1
        // marker, or any value in between, leaves the group unchanged. RadioGroup.check fires the
        // listener from setupRadioListeners, so checking the fourth button for 0.75 also writes
        // 0.75 back to the view model.
        when (value) {
            0.0f -> radioGroup.check(R.id.radio_button_first)
            0.25f -> radioGroup.check(R.id.radio_button_second)
            0.5f -> radioGroup.check(R.id.radio_button_third)
            0.75f -> radioGroup.check(R.id.radio_button_fourth)
            1.0f -> radioGroup.check(R.id.radio_button_fifth)
        }
    }

    // Selectors the user left untouched are stored as -1.
    private fun resetUnselectedRadios() {
        // checkedRadioButtonId is -1 when no button in the group is checked.
        if (binding.circleSelectorClubbing.radioGroupSelector.checkedRadioButtonId == -1) {
            lifestyleSignupViewModel.clubbing = -1.0f
        }
        if (binding.circleSelectorTidiness.radioGroupSelector.checkedRadioButtonId == -1) {
            lifestyleSignupViewModel.tidiness = -1.0f
        }
        if (binding.circleSelectorPlan.radioGroupSelector.checkedRadioButtonId == -1) {
            lifestyleSignupViewModel.planning = -1.0f
        }
        if (binding.circleSelectorCommunication.radioGroupSelector.checkedRadioButtonId == -1) {
            lifestyleSignupViewModel.communication = -1.0f
        }
    }

    private fun showGoingOutDialog() {
        // Registering again replaces the listener for this key, so it is in place before the
        // dialog can post a result.
        parentFragmentManager.setFragmentResultListener(REQUEST_KEY_GOING_OUT, viewLifecycleOwner, this)
        // The dialog starts from the model's current goingOutItems, and this list shows the
        // secondary button.
        val config = SignupDialogConfigData.MultiSelectionConfig(
            titleRes = R.string.prdata_hobby_going_out,
            items = lifestyleSignupViewModel.goingOutItems,
            showSecondaryButton = true
        )
        // Only the most recently shown dialog is kept here. onFragmentResult dismisses the shown
        // dialog found by its tag.
        dialog = SignupDialogFragment.newInstance(config, REQUEST_KEY_GOING_OUT)
        // All four dialogs share this tag, so onFragmentResult finds whichever one is on screen.
        dialog.show(parentFragmentManager, SignupDialogFragment::class.java.name)
    }

    private fun showInterestsDialog() {
        parentFragmentManager.setFragmentResultListener(REQUEST_KEY_INTERESTS, viewLifecycleOwner, this)
        val config = SignupDialogConfigData.MultiSelectionConfig(
            titleRes = R.string.profile_interests,
            items = lifestyleSignupViewModel.interestsItems,
            showSecondaryButton = true
        )
        dialog = SignupDialogFragment.newInstance(config, REQUEST_KEY_INTERESTS)
        dialog.show(parentFragmentManager, SignupDialogFragment::class.java.name)
    }

    private fun showSportsDialog() {
        parentFragmentManager.setFragmentResultListener(REQUEST_KEY_SPORTS, viewLifecycleOwner, this)
        val config = SignupDialogConfigData.MultiSelectionConfig(
            titleRes = R.string.prdata_hobby_sports,
            items = lifestyleSignupViewModel.sportsItems,
            showSecondaryButton = true
        )
        dialog = SignupDialogFragment.newInstance(config, REQUEST_KEY_SPORTS)
        dialog.show(parentFragmentManager, SignupDialogFragment::class.java.name)
    }

    private fun showLanguagesDialog() {
        parentFragmentManager.setFragmentResultListener(REQUEST_KEY_LANGUAGES, viewLifecycleOwner, this)
        // Unlike the other three dialogs, languages add a counter, cap the picks at
        // LANGUAGE_MAX_NUMBER (5) and hide the secondary button.
        val config = SignupDialogConfigData.MultiSelectionConfig(
            titleRes = R.string.signup_my_languages,
            items = lifestyleSignupViewModel.languageDialogItems,
            showCounter = true,
            maxNumber = LANGUAGE_MAX_NUMBER,
            showSecondaryButton = false
        )
        dialog = SignupDialogFragment.newInstance(config, REQUEST_KEY_LANGUAGES)
        dialog.show(parentFragmentManager, SignupDialogFragment::class.java.name)
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // The list is read under a fixed key that the dialog must use when posting. If no entry
        // exists, the result is null, which the handlers treat like an empty pick: the field is
        // reset.
        val selectedItems = result.getParcelableArrayList<SignupDialogItem.UserInfoItem>(
            "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.profileItemArg"
        )
        // The request key tells which of the four lists this result belongs to. An unknown key
        // updates nothing, but the dialog is still dismissed below.
        when (requestKey) {
            REQUEST_KEY_GOING_OUT -> onGoingOutSelected(selectedItems)
            REQUEST_KEY_INTERESTS -> onInterestsSelected(selectedItems)
            REQUEST_KEY_SPORTS -> onSportsSelected(selectedItems)
            REQUEST_KEY_LANGUAGES -> onLanguagesSelected(selectedItems)
        }
        (parentFragmentManager.findFragmentByTag(SignupDialogFragment::class.java.name) as? SignupDialogFragment)
            ?.dismiss()
    }

    private fun onGoingOutSelected(selectedItems: List<SignupDialogItem.UserInfoItem>?) {
        // Null stays null. Otherwise a fresh list is stored, so later changes to the passed list
        // do not reach the model.
        lifestyleSignupViewModel.goingOut = selectedItems?.toList()
        if (selectedItems.isNullOrEmpty()) {
            // With nothing picked, the field is unselected and shows its placeholder title again.
            binding.goingOut.setSelected(false)
            binding.goingOut.text = getString(R.string.prdata_hobby_going_out)
        } else {
            // Each item's value must be the name of a GoingOut constant, or valueOf throws
            // IllegalArgumentException. For example, two items naming constants yield a two-entry
            // list of those constants' labels.
            binding.goingOut.setItems(selectedItems.map { getString(GoingOut.valueOf(it.value).valueResource) })
        }
    }

    private fun onInterestsSelected(selectedItems: List<SignupDialogItem.UserInfoItem>?) {
        lifestyleSignupViewModel.interests = selectedItems?.toList()
        if (selectedItems.isNullOrEmpty()) {
            binding.interests.setSelected(false)
            binding.interests.text = getString(R.string.profile_interests)
        } else {
            // Same mapping as going out, but each value must name an Interests constant.
            binding.interests.setItems(selectedItems.map { getString(Interests.valueOf(it.value).valueResource) })
        }
    }

    private fun onSportsSelected(selectedItems: List<SignupDialogItem.UserInfoItem>?) {
        lifestyleSignupViewModel.sports = selectedItems?.toList()
        if (selectedItems.isNullOrEmpty()) {
            binding.sports.setSelected(false)
            binding.sports.text = getString(R.string.prdata_hobby_sports)
        } else {
            // Same mapping again, with each value naming a Sports constant.
            binding.sports.setItems(selectedItems.map { getString(Sports.valueOf(it.value).valueResource) })
        }
    }

    private fun onLanguagesSelected(selectedItems: List<SignupDialogItem.UserInfoItem>?) {
        lifestyleSignupViewModel.languageItems = selectedItems?.toList()
        if (selectedItems.isNullOrEmpty()) {
            binding.languages.setSelected(false)
            binding.languages.text = getString(R.string.signup_my_languages)
        } else {
            // Unlike the other lists, labels here come from the model's selectedLanguages, which
            // is read after languageItems was assigned above, not from the raw items.
            binding.languages.setItems(lifestyleSignupViewModel.selectedLanguages.map { getString(it.valueResource) })
        }
    }

    companion object {
        /**
         * Each key ties one dialog's result to its handler in onFragmentResult, so the four keys
         * must differ.
         */
        private const val REQUEST_KEY_INTERESTS = "interestsRequestKey"
        private const val REQUEST_KEY_LANGUAGES = "languagesRequestKey"
        private const val REQUEST_KEY_GOING_OUT = "goingOutRequestKey"
        private const val REQUEST_KEY_SPORTS = "sportsRequestKey"
        /**
         * Passed as maxNumber to the languages dialog only.
         */
        private const val LANGUAGE_MAX_NUMBER = 5
    }
}
