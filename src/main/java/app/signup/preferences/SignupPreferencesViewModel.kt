/*
 * Holds the signup preference choices (gender, orientation, relationship, looking-for and target
 * age) as lists of selectable items built from the profile enums, with a LiveData flag per
 * category. The setters change the isSelected flags on those items and publish whether anything is
 * chosen. The selected getters read those flags back as enum names or string resource ids.
 * Choosing a gender rebuilds the orientation list, so setGender must run before setOrientation.
 * applyModel restores a saved SignupModel through the setters, and trackSelections reports each
 * filled category to SignUpTracker.
 */
package app.signup.preferences

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.signup.tracking.SignUpTracker
import com.evberio.android.app.authentication.signup.data.model.SignupModel
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogItem.UserInfoItem
import com.evberio.android.app.profile.data.model.personal_information.Gender
import com.evberio.android.app.profile.data.model.personal_information.LookingFor
import com.evberio.android.app.profile.data.model.personal_information.Orientation
import com.evberio.android.app.profile.data.model.personal_information.Relationship
import com.evberio.android.app.profile.ui.TargetAge
import javax.inject.Inject

class SignupPreferencesViewModel @Inject constructor(
    private val signupTracker: SignUpTracker
) : ViewModel() {

    /**
     * Set by setTargetAge or applyModel, but only applyModel also publishes the value to
     * targetAgeLiveData.
     */
    var targetAge: TargetAge? = null
        private set

    val genders: MutableList<UserInfoItem> = mutableListOf()
    private var _genderSelected: MutableLiveData<Boolean> = MutableLiveData()
    val genderSelected: LiveData<Boolean>
        get() = _genderSelected

    val lookingForItems: MutableList<UserInfoItem> = mutableListOf()

    val orientationItems: MutableList<UserInfoItem> = mutableListOf()
    private val _orientationSelected: MutableLiveData<Boolean> = MutableLiveData()
    val orientationSelected: LiveData<Boolean>
        get() = _orientationSelected

    val relationshipItems: MutableList<UserInfoItem> = mutableListOf()
    private val _relationshipSelected: MutableLiveData<Boolean> = MutableLiveData()
    val relationshipSelected: LiveData<Boolean>
        get() = _relationshipSelected

    private val _targetAgeLiveData: MutableLiveData<TargetAge> = MutableLiveData()
    val targetAgeLiveData: LiveData<TargetAge>
        get() = _targetAgeLiveData
    private val _lookingForSelected: MutableLiveData<Boolean> = MutableLiveData()
    val lookingForSelected: LiveData<Boolean>
        get() = _lookingForSelected

    /**
     * Builds the selectable items for every preference
     */
    init {
        // Orientation starts without STRAIGHT; updateOrientationsForGender rebuilds it once a
        // gender is chosen.
        addGenderItems()
        addLookingForItems()
        addNonStraightOrientations()
        addRelationshipItems()
    }

    /**
     * Returns the first selected item's enum name, or NO_ENTRY's name when nothing is selected, so
     * the value always parses with Orientation.valueOf.
     */
    val selectedOrientation: String
        get() = orientationItems.find {
            it.isSelected
        }?.value ?: Orientation.NO_ENTRY.name
    /**
     * Null when no orientation is selected.
     */
    val selectedOrientationId: Int?
        get() = orientationItems.find {
            it.isSelected
        }?.stringRes
    val selectedGender: String
        get() = genders.find {
            it.isSelected
        }?.value ?: Gender.NO_ENTRY.name
    val selectedGenderId: Int?
        get() = genders.find {
            it.isSelected
        }?.stringRes
    val selectedRelationship: String
        get() = relationshipItems.find {
            it.isSelected
        }?.value ?: Relationship.NO_ENTRY.name
    val selectedRelationshipId: Int?
        get() = relationshipItems.find {
            it.isSelected
        }?.stringRes
    /**
     * Multi-select: returns every selected name in enum order, or an empty list when none is
     * selected.
     */
    val selectedLookingFor: List<String>
        get() = lookingForItems.filter {
            it.isSelected
        }.map{
            it.value
        }
    val selectedLookingForIds: List<Int>
        get() = lookingForItems.filter {
            it.isSelected
        }.map{
            it.stringRes
        }

    /**
     * A null gender leaves the orientation list untouched. TRANS_MAN or TRANS_WOMAN restores the
     * full list including STRAIGHT and keeps the current selection. Any other gender drops
     * STRAIGHT, so a selected STRAIGHT is lost and orientationSelected becomes false. Another
     * selected orientation carries over.
     */
    private fun updateOrientationsForGender(gender: String?) {
        if (gender != null) {
            if (gender == "TRANS_MAN" || gender == "TRANS_WOMAN") {
                val selectedOrientation = orientationItems.find { orientation -> orientation.isSelected }
                // The old list is cleared before the add helpers append to it, otherwise every
                // item would appear twice.
                orientationItems.clear()
                addOrientationItems(selectedOrientation)
            } else {
                val selectedOrientation =
                    orientationItems.find { orientation -> orientation.isSelected && orientation.value != "STRAIGHT" }
                orientationItems.clear()
                addNonStraightOrientations(selectedOrientation)
                _orientationSelected.value = selectedOrientation != null
            }
        }
    }

    /**
     * A null or unknown gender deselects every gender item; only null sets genderSelected to
     * false.
     */
    fun setGender(gender: String?) {
        genders.forEach { genderItem ->
            genderItem.isSelected = genderItem.value == gender
        }
        _genderSelected.value = gender != null

        updateOrientationsForGender(gender)

    }

    /**
     * Only sets flags to true and never clears any, so the names given are added to the existing
     * selection; names with no matching item are ignored.
     */
    fun setLookingFor(lookingFor: List<String>){
        lookingFor.forEach {
            lookingForItems.find {
                item -> item.value == it
            }?.isSelected = true
        }

        // True when any looking-for item is selected, including ones selected by earlier calls.
        _lookingForSelected.value = lookingForItems.find {
            lookingForItem -> lookingForItem.isSelected }?.isSelected
            ?: false
    }

    /**
     * No item matches a name missing from the current list (for example STRAIGHT while it is
     * filtered out), yet orientationSelected is still true for any non-null name.
     */
    fun setOrientation(orientation: String?) {
        orientationItems.forEach {
            it.isSelected = it.value == orientation
        }
        _orientationSelected.value = orientation != null
    }

    fun setRelationship(relationship: String?) {
        relationshipItems.forEach {
            it.isSelected = it.value == relationship
        }
        _relationshipSelected.value = relationship != null
    }

    /**
     * A null minAge clears the target age; with a non-null minAge, a null maxAge throws
     * NullPointerException through the !! operator.
     */
    fun setTargetAge(minAge: Int?, maxAge: Int?) {
        targetAge = if (minAge != null) { TargetAge(maxAge!!, minAge) } else null
    }

    private fun addGenderItems() = genders.addAll(
            Gender.values().map { gender -> UserInfoItem(gender.valueResource, gender.name, false) }
    )

    /**
     * Each item is selected only when its name equals the carried-over item's value; with the
     * default null, no item starts selected.
     */
    private fun addNonStraightOrientations(selectedOrientation: UserInfoItem? = null) = orientationItems.addAll(
            Orientation.values().filter { it != Orientation.STRAIGHT }.map { orientation ->
                UserInfoItem(orientation.valueResource, orientation.name, selectedOrientation?.value == orientation.name)
            }
    )

    private fun addOrientationItems(selectedOrientation: UserInfoItem?) = orientationItems.addAll(
            Orientation.values().map { orientation ->
                UserInfoItem(orientation.valueResource, orientation.name, selectedOrientation?.value == orientation.name)
            }
    )

    private fun addRelationshipItems() = relationshipItems.addAll(
            Relationship.values().map { relationship -> UserInfoItem(relationship.valueResource, relationship.name, false) }
    )

    private fun addLookingForItems() = lookingForItems.addAll(
        LookingFor.values().map { lookingFor -> UserInfoItem(lookingFor.valueResource, lookingFor.name, false) }
    )

    /**
     * A null model changes nothing. NO_ENTRY fields and an empty lookingFor list are skipped, so
     * the current selections stay. Gender is applied first because setGender rebuilds the
     * orientation list; the saved orientation is then matched against the rebuilt list. For
     * example, TRANS_WOMAN makes STRAIGHT selectable again before setOrientation runs.
     */
    fun applyModel(signupModel: SignupModel?) {
        signupModel?.let { model ->
            if(model.gender != "NO_ENTRY") {
                setGender(model.gender)
            }
            if(model.orientation != "NO_ENTRY") {
                setOrientation(model.orientation)
            }
            if(model.relationship != "NO_ENTRY") {
                setRelationship(model.relationship)
            }
            if(model.lookingFor.isNotEmpty()) {
                setLookingFor(model.lookingFor)
            }

            // Assigns the field directly, bypassing setTargetAge, and also posts the value to
            // targetAgeLiveData.
            model.targetAge?.let {
                targetAge = it
                _targetAgeLiveData.value = it
            }
        }
    }

    /**
     * Each single-choice category is tracked only when its selection is not NO_ENTRY. Each
     * looking-for value is checked separately, so several looking-for events can fire in one call.
     */
    fun trackSelections() {
        if (Gender.valueOf(selectedGender) != Gender.NO_ENTRY) {
            signupTracker.trackSignUpGender()
        }

        if (Orientation.valueOf(selectedOrientation) != Orientation.NO_ENTRY) {
            signupTracker.trackSignUpOrientation()
        }

        if (Relationship.valueOf(selectedRelationship) != Relationship.NO_ENTRY) {
            signupTracker.trackSignUpRelationship()
        }

        if (selectedLookingFor.contains("RELATIONSHIP")) {
            signupTracker.trackSignUpLookingForLove()
        }

        if (selectedLookingFor.contains("SEXDATES")) {
            signupTracker.trackSignUpLookingForDates()
        }

        if (selectedLookingFor.contains("FRIENDSHIP")) {
            signupTracker.trackSignUpLookingForFriends()
        }

        // Nothing is tracked when targetAge is null; otherwise the age event fires unless maxAge
        // is 18 and minAge is 99 together.
        targetAge?.let {
            with(it) {
                if (maxAge != 18 || minAge != 99) {
                    signupTracker.trackSignUpAgeRange()
                }
            }
        }
    }
}
