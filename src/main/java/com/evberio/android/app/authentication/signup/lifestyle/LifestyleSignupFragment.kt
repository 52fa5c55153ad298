/*
 * Runs the lifestyle step of signup, which has four five-step radio ratings and four multi-select
 * pickers. Their choices live in a fragment-scoped LifestyleSignupViewModel and are copied into
 * the activity-scoped SignupActivityViewModel, which holds the whole signup. Stored data enters
 * through loadModel on the lifestyle view model, then comes back out of its LiveData and is drawn
 * onto the radios and picker labels. User input flows the other way, through the radio listeners
 * and through dialog results that arrive via the parent FragmentManager's result API, one request
 * key per picker. Choices are saved on every pause, and again when the title text is tapped to
 * move on to the profile photo step.
 */
package com.evberio.android.app.authentication.signup.lifestyle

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
import com.evberio.android.app.authentication.signup.data.model.SignupModel
import com.evberio.android.app.authentication.signup.data.model.SignupScreenName
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogItem.UserInfoItem
import com.evberio.android.app.authentication.signup.signuppicker.data.model.SignupDialogConfigData
import com.evberio.android.app.authentication.signup.ui.SignupActivityViewModel
import com.evberio.android.app.profile.data.model.personal_information.GoingOut
import com.evberio.android.app.profile.data.model.personal_information.Interests
import com.evberio.android.app.profile.data.model.personal_information.Sports
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.SettingsPanelBinding
import app.signup.viewmodel.SignupDialogFragment
import injection.FragmentInjector
import javax.inject.Inject
import app.signup.tracking.SignUpTracker
import viewmodel.LifestyleSignupViewModel

/**
 * Acts as its own FragmentResultListener, so results from all four pickers arrive in
 * onFragmentResult.
 */
class LifestyleSignupFragment : Fragment(), HasAndroidInjector, FragmentResultListener {

    /**
     * Returned from androidInjector, so child components can be injected through this fragment.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var signupTracker: SignUpTracker

    /**
     * Non-null only between onCreateView and onDestroyView; reading ibinding outside that window
     * throws a NullPointerException.
     */
    private var binding: SettingsPanelBinding? = null
    private val ibinding: SettingsPanelBinding
        get() = binding!!
    private lateinit var lifestyleSignupViewModel: LifestyleSignupViewModel
    private lateinit var activityViewModel: SignupActivityViewModel
    private lateinit var dialog: SignupDialogFragment

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the @Inject fields are set before any later
        // lifecycle callback reads them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SettingsPanelBinding.inflate(inflater, container, false)
        return ibinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no reference to views after its view is destroyed.
        binding = null
    }

    override fun onPause() {
        // Saves current choices whenever the screen leaves the foreground, without the unset
        // marking and commitSelections that onNextClicked performs.
        saveSelections()
        activityViewModel.saveSignupData()

        super.onPause()
    }

    private fun saveSelections() {
        // Copies the chosen languages, as an array, and the hobbies from the lifestyle view model
        // into the activity view model before either save call runs.
        activityViewModel.setSpokenLanguages(lifestyleSignupViewModel.selectedLanguages().toTypedArray())
        activityViewModel.setHobbies(lifestyleSignupViewModel.hobbies())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lifestyle view model is scoped to this fragment, while the activity one is shared
        // with the rest of the signup flow through requireActivity().
        lifestyleSignupViewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(LifestyleSignupViewModel::class.java)
        activityViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(SignupActivityViewModel::class.java)

        signupTracker.trackSignUpYourLifestyle()

        // Listeners are attached before observeViewModels, so radios checked while restoring a
        // model also fire them.
        setupRadioListeners()
        setupLabelClickListeners()
        ibinding.titleText.setOnClickListener { onNextClicked() }

        observeViewModels()

        // Registers all four result keys against the view lifecycle, so a picker result that
        // arrives after the view is recreated still reaches onFragmentResult; the result API keeps
        // a pending result until a started listener exists for its key.
        listOf("goingOutRequestKey", "interestsRequestKey", "languagesRequestKey", "sportsRequestKey").forEach {
            parentFragmentManager.setFragmentResultListener(it, viewLifecycleOwner, this)
        }
    }

    private fun setupRadioListeners() {
        setLabelTexts()
        // Rows pair with ratings as one for clubbing, two for communication, three for planning
        // and four for tidiness; the apply methods and resetUncheckedRadios use the same pairing.
        ibinding.rowOne.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            onClubbingChanged(group, checkedId)
        }
        ibinding.rowFour.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            onTidinessChanged(group, checkedId)
        }
        ibinding.rowThree.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            onPlanningChanged(group, checkedId)
        }
        ibinding.rowTwo.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            onCommunicationChanged(group, checkedId)
        }
    }

    private fun setLabelTexts() {
        ibinding.rowOne.label.text = getString(R.string.clubbing_label)
        ibinding.rowOne.hint.text = getString(R.string.clubbing_hint)
        ibinding.rowFour.label.text = getString(R.string.tidiness_label)
        ibinding.rowFour.hint.text = getString(R.string.tidiness_hint)
        ibinding.rowThree.label.text = getString(R.string.planning_label)
        ibinding.rowThree.hint.text = getString(R.string.planning_hint)
        ibinding.rowTwo.label.text = getString(R.string.communication_label)
        ibinding.rowTwo.hint.text = getString(R.string.communication_hint)
    }

    private fun onClubbingChanged(group: RadioGroup?, checkedId: Int) {
        // Buttons one to five map to 0.0, 0.25, 0.5, 0.75 and 1.0; for example, radio_button_4
        // stores 0.75, and any other id leaves the rating untouched.
        when (checkedId) {
            R.id.radio_button_1 -> { lifestyleSignupViewModel.setClubbing(0.0f) }

            R.id.radio_button_2 -> { lifestyleSignupViewModel.setClubbing(0.25f) }

            R.id.radio_button_3 -> { lifestyleSignupViewModel.setClubbing(0.5f) }

            R.id.radio_button_4 -> { lifestyleSignupViewModel.setClubbing(0.75f) }

            R.id.radio_button_5 -> { lifestyleSignupViewModel.setClubbing(1.0f) }
        }
    }

    private fun onCommunicationChanged(group: RadioGroup?, checkedId: Int) {
        // Same five-step scale as onClubbingChanged, applied to communication.
        when (checkedId) {
            R.id.radio_button_1 -> { lifestyleSignupViewModel.setCommunication(0.0f) }

            R.id.radio_button_2 -> { lifestyleSignupViewModel.setCommunication(0.25f) }

            R.id.radio_button_3 -> { lifestyleSignupViewModel.setCommunication(0.5f) }

            R.id.radio_button_4 -> { lifestyleSignupViewModel.setCommunication(0.75f) }

            R.id.radio_button_5 -> { lifestyleSignupViewModel.setCommunication(1.0f) }
        }
    }

    private fun onPlanningChanged(group: RadioGroup?, checkedId: Int) {
        // Same five-step scale, applied to planning.
        when (checkedId) {
            R.id.radio_button_1 -> { lifestyleSignupViewModel.setPlanning(0.0f) }

            R.id.radio_button_2 -> { lifestyleSignupViewModel.setPlanning(0.25f) }

            R.id.radio_button_3 -> { lifestyleSignupViewModel.setPlanning(0.5f) }

            R.id.radio_button_4 -> { lifestyleSignupViewModel.setPlanning(0.75f) }

            R.id.radio_button_5 -> { lifestyleSignupViewModel.setPlanning(1.0f) }
        }
    }

    private fun onTidinessChanged(group: RadioGroup?, checkedId: Int) {
        // Same five-step scale, applied to tidiness.
        when (checkedId) {
            R.id.radio_button_1 -> { lifestyleSignupViewModel.setTidiness(0.0f) }

            R.id.radio_button_2 -> { lifestyleSignupViewModel.setTidiness(0.25f) }

            R.id.radio_button_3 -> { lifestyleSignupViewModel.setTidiness(0.5f) }

            R.id.radio_button_4 -> { lifestyleSignupViewModel.setTidiness(0.75f) }

            R.id.radio_button_5 -> { lifestyleSignupViewModel.setTidiness(1.0f) }
        }
    }

    private fun setupLabelClickListeners() {
        // actionThree opens languages and actionFour opens sports, matching the views that the
        // update methods below refresh.
        ibinding.actionOne.setOnClickListener { showGoingOutDialog() }
        ibinding.actionTwo.setOnClickListener { showInterestsDialog() }
        ibinding.actionFour.setOnClickListener { showSportsDialog() }
        ibinding.actionThree.setOnClickListener { showLanguagesDialog() }
    }

    private fun onNextClicked() {
        // Unanswered ratings are marked before the commit, so the commit and the copy into the
        // activity view model see -1 rather than a stale value.
        resetUncheckedRadios()
        lifestyleSignupViewModel.commitSelections()
        saveSelections()
        activityViewModel.saveSignupDataAndNavigate(SignupScreenName.ADD_PROFILE_PHOTO)
    }

    /**
     * Marks every rating whose radio group has no selection as unset (-1).
     */
    private fun resetUncheckedRadios() {
        if (ibinding.rowOne.radioGroup.checkedRadioButtonId == View.NO_ID)
            lifestyleSignupViewModel.setClubbing(-1f)
        if (ibinding.rowFour.radioGroup.checkedRadioButtonId == View.NO_ID)
            lifestyleSignupViewModel.setTidiness(-1f)
        if (ibinding.rowThree.radioGroup.checkedRadioButtonId == View.NO_ID)
            lifestyleSignupViewModel.setPlanning(-1f)
        if (ibinding.rowTwo.radioGroup.checkedRadioButtonId == View.NO_ID)
            lifestyleSignupViewModel.setCommunication(-1f)
    }

    private fun showGoingOutDialog() {
        // Registering again replaces the listener that onViewCreated set for this key, keeping
        // this fragment as the receiver.
        parentFragmentManager.setFragmentResultListener("goingOutRequestKey", viewLifecycleOwner, this)
        dialog = SignupDialogFragment.newInstance(
            SignupDialogConfigData.MultiSelectionConfig(R.string.going_out_title, lifestyleSignupViewModel.goingOutItems(), showSecondaryButton = true),
            "goingOutRequestKey"
        )
        // All four dialogs share this tag; onFragmentResult finds the shown one by it.
        dialog.show(parentFragmentManager, "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment")
    }

    private fun showInterestsDialog() {
        parentFragmentManager.setFragmentResultListener("interestsRequestKey", viewLifecycleOwner, this)
        dialog = SignupDialogFragment.newInstance(
            SignupDialogConfigData.MultiSelectionConfig(R.string.interests_header, lifestyleSignupViewModel.interestItems(), showSecondaryButton = true),
            "interestsRequestKey"
        )
        dialog.show(parentFragmentManager, "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment")
    }

    private fun showLanguagesDialog() {
        parentFragmentManager.setFragmentResultListener("languagesRequestKey", viewLifecycleOwner, this)
        // Unlike the other pickers, languages shows a counter, caps the choice at 5 and has no
        // secondary button.
        dialog = SignupDialogFragment.newInstance(
            SignupDialogConfigData.MultiSelectionConfig(R.string.spoken_languages, lifestyleSignupViewModel.languageItems(), showCounter = true, maxNumber = 5),
            "languagesRequestKey"
        )
        dialog.show(parentFragmentManager, "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment")
    }

    private fun showSportsDialog() {
        parentFragmentManager.setFragmentResultListener("sportsRequestKey", viewLifecycleOwner, this)
        dialog = SignupDialogFragment.newInstance(
            SignupDialogConfigData.MultiSelectionConfig(R.string.sports, lifestyleSignupViewModel.sportItems(), showSecondaryButton = true),
            "sportsRequestKey"
        )
        dialog.show(parentFragmentManager, "com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment")
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // The list is null if the dialog stored none under this key; each update method treats
        // null the same as an empty list.
        val selectedItems = result.getParcelableArrayList<UserInfoItem>("com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment.profileItemArg")
        // After dispatch, the dialog is found by its shared tag and dismissed with state loss
        // allowed, so a result arriving after state is saved does not throw; an unknown key
        // updates nothing but still closes the dialog.
        when (requestKey) {
            "goingOutRequestKey" -> { updateGoingOutSelection(selectedItems) }

            "interestsRequestKey" -> { updateInterestsSelection(selectedItems) }

            "languagesRequestKey" -> { updateLanguagesSelection(selectedItems) }

            "sportsRequestKey" -> { updateSportsSelection(selectedItems) }
        }
        (parentFragmentManager.findFragmentByTag("com.evberio.android.app.authentication.romeosignup.signuppicker.SignupDialogFragment") as? SignupDialogFragment)?.dismissAllowingStateLoss()
    }

    private fun updateSportsSelection(selectedItems: List<UserInfoItem>?) {
        // toList gives the view model its own copy of the list, or null when there is none.
        lifestyleSignupViewModel.setSports(selectedItems?.toList())
        // An empty choice resets the button to its unselected state showing the picker title, the
        // same as a missing one.
        if (selectedItems.isNullOrEmpty()) {
            ibinding.actionFour.setSelected(false)
            ibinding.actionFour.setText(getString(R.string.sports))
        } else {
            // Each item's value must be the name of a Sports constant, because valueOf throws
            // IllegalArgumentException otherwise.
            ibinding.actionFour.setItems(selectedItems.map { getString(Sports.valueOf(it.value).valueResource) })
        }
    }

    private fun updateLanguagesSelection(selectedItems: List<UserInfoItem>?) {
        lifestyleSignupViewModel.setLanguages(selectedItems?.toList())
        if (selectedItems == null || selectedItems.isEmpty()) {
            ibinding.actionThree.setSelected(false)
            ibinding.actionThree.setText(getString(R.string.spoken_languages))
        } else {
            // Labels come from the view model's selectedLanguages rather than from selectedItems,
            // so they show whatever setLanguages stored.
            ibinding.actionThree.setItems(lifestyleSignupViewModel.selectedLanguages().map { getString(it.valueResource) })
        }
    }

    private fun updateInterestsSelection(selectedItems: List<UserInfoItem>?) {
        lifestyleSignupViewModel.setInterests(selectedItems?.toList())
        if (selectedItems == null || selectedItems.isEmpty()) {
            ibinding.actionTwo.setSelected(false)
            ibinding.actionTwo.setText(getString(R.string.interests_header))
        } else {
            // Each item's value must name an Interests constant, or valueOf throws.
            ibinding.actionTwo.setItems(selectedItems.map { getString(Interests.valueOf(it.value).valueResource) })
        }
    }

    private fun updateGoingOutSelection(selectedItems: List<UserInfoItem>?) {
        lifestyleSignupViewModel.setGoingOut(selectedItems?.toList())
        if (selectedItems == null || selectedItems.isEmpty()) {
            ibinding.actionOne.setSelected(false)
            ibinding.actionOne.setText(getString(R.string.going_out_title))
        } else {
            // Each item's value must name a GoingOut constant, or valueOf throws.
            ibinding.actionOne.setItems(selectedItems.map { getString(GoingOut.valueOf(it.value).valueResource) })
        }
    }

    private fun observeViewModels() {
        // A null model from the activity is skipped; otherwise it is loaded into the lifestyle
        // view model, whose own LiveData feeds the second observer.
        activityViewModel.getSignupModel().observe(viewLifecycleOwner) { signupModel ->
            if (signupModel != null) {
                lifestyleSignupViewModel.loadModel(signupModel)
            }
        }

        lifestyleSignupViewModel.signupModelLiveData().observe(viewLifecycleOwner) { signupModel ->
            updateUiFromModel(signupModel)
        }
    }

    /**
     * convert model to items to fill the view
     */
    private fun updateUiFromModel(signupModel: SignupModel) {
        // Pickers are refreshed first, then each rating is checked only when hobbyInformation and
        // that rating are both present.
        updateLanguagesSelection(lifestyleSignupViewModel.languagesFrom(signupModel))
        updateGoingOutSelection(lifestyleSignupViewModel.goingOutFrom(signupModel))
        updateInterestsSelection(lifestyleSignupViewModel.interestsFrom(signupModel))
        updateSportsSelection(lifestyleSignupViewModel.sportsFrom(signupModel))
        applyClubbingValue(signupModel.hobbyInformation?.clubbing)
        applyTidinessValue(signupModel.hobbyInformation?.tidiness)
        applyPlanningValue(signupModel.hobbyInformation?.planning)
        applyCommunicationValue(signupModel.hobbyInformation?.communication)
    }

    private fun applyClubbingValue(value: Float?) {
        // A null rating leaves the row's current selection as it is.
        value?.let { checkRadioForValue(value, ibinding.rowOne.radioGroup) }
    }

    private fun applyCommunicationValue(value: Float?) {
        value?.let { checkRadioForValue(value, ibinding.rowTwo.radioGroup) }
    }

    private fun applyPlanningValue(value: Float?) {
        value?.let { checkRadioForValue(value, ibinding.rowThree.radioGroup) }
    }

    private fun applyTidinessValue(value: Float?) {
        value?.let { checkRadioForValue(value, ibinding.rowFour.radioGroup) }
    }

    private fun checkRadioForValue(value: Float, radioGroup: RadioGroup) {
        // Matches by exact float equality, so only the five scale values check a button; for
        // example, -1f or 0.3f leaves the group unchanged. When this changes the checked button,
        // the row's listener fires and writes the same value back into the view model.
        when (value) {
            0.0f -> { radioGroup.check(R.id.radio_button_1) }

            0.25f -> { radioGroup.check(R.id.radio_button_2) }

            0.5f -> { radioGroup.check(R.id.radio_button_3) }

            0.75f -> { radioGroup.check(R.id.radio_button_4) }

            1.0f -> { radioGroup.check(R.id.radio_button_5) }
        }
    }
}
