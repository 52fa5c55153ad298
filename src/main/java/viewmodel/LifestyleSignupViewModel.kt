/*
 * loadModel takes the hobby section of the given model, or a new one. The rating setters then
 * change that object in place, and the list setters only record the chosen items. commitSelections
 * turns the going-out, interests and sports lists into enum arrays on it. So loadModel must come
 * before the setters, and commitSelections before hobbies(). Spoken languages never enter the
 * hobby section and are read through selectedLanguages.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.authentication.signup.data.model.SignupModel
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogItem.UserInfoItem
import com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
import com.evberio.android.app.profile.data.model.HobbyInformation
import com.evberio.android.app.profile.data.model.personal_information.GoingOut
import com.evberio.android.app.profile.data.model.personal_information.Interests
import com.evberio.android.app.profile.data.model.personal_information.SpokenLanguages
import com.evberio.android.app.profile.data.model.personal_information.Sports
import javax.inject.Inject

/**
 * The lifestyle sign-up step's choices (used by LifestyleSignupFragment): four
 * ratings and four multiple-choice lists. Only loadModel emits, so the step's own change
 * handlers never loop back into the screen.
 */
class LifestyleSignupViewModel @Inject constructor() : ViewModel() {

    private val model = MutableLiveData<SignupModel>()
    /**
     * loadModel replaces this object, so ratings set before loadModel are lost.
     */
    private var hobby = HobbyInformation()
    private var goingOut: List<UserInfoItem> = emptyList()
    private var interests: List<UserInfoItem> = emptyList()
    private var languages: List<UserInfoItem> = emptyList()
    private var sports: List<UserInfoItem> = emptyList()

    fun signupModelLiveData(): LiveData<SignupModel> = model

    fun loadModel(signupModel: SignupModel) {
        // The model's own hobby object is kept, so the setters below change the model's section
        // directly.
        hobby = signupModel.hobbyInformation ?: HobbyInformation()
        model.value = signupModel
    }

    fun setClubbing(value: Float) { hobby.clubbing = value }
    fun setCommunication(value: Float) { hobby.communication = value }
    fun setPlanning(value: Float) { hobby.planning = value }
    fun setTidiness(value: Float) { hobby.tidiness = value }

    /**
     * A null list is stored as empty, so commitSelections then writes an empty array.
     */
    fun setGoingOut(items: List<UserInfoItem>?) { goingOut = items.orEmpty() }
    fun setInterests(items: List<UserInfoItem>?) { interests = items.orEmpty() }
    fun setLanguages(items: List<UserInfoItem>?) { languages = items.orEmpty() }
    fun setSports(items: List<UserInfoItem>?) { sports = items.orEmpty() }

    /** Puts the chosen lists into the hobby section that hobbies() hands on. */
    fun commitSelections() {
        // valueOf throws if an item's value is not an enum constant name. Items built by items()
        // or chosen() use the constant's name, so they always match.
        hobby.goingOut = goingOut.map { GoingOut.valueOf(it.value) }.toTypedArray()
        hobby.interests = interests.map { Interests.valueOf(it.value) }.toTypedArray()
        hobby.sports = sports.map { Sports.valueOf(it.value) }.toTypedArray()
    }

    fun hobbies(): HobbyInformation = hobby

    fun selectedLanguages(): List<SpokenLanguages> = languages.map { SpokenLanguages.valueOf(it.value) }

    fun goingOutItems() = items(GoingOut.values(), goingOut)
    fun interestItems() = items(Interests.values(), interests)
    fun languageItems() = items(SpokenLanguages.values(), languages)
    fun sportItems() = items(Sports.values(), sports)

    fun goingOutFrom(signupModel: SignupModel) = chosen(signupModel.hobbyInformation?.goingOut)
    fun interestsFrom(signupModel: SignupModel) = chosen(signupModel.hobbyInformation?.interests)
    fun languagesFrom(signupModel: SignupModel) = chosen(signupModel.personalInformation?.getLanguages())
    fun sportsFrom(signupModel: SignupModel) = chosen(signupModel.hobbyInformation?.sports)

    /**
     * The result has one item per enum constant, in declaration order, checked when any selected
     * item carries that constant's name. For example, if the selection holds one constant's name,
     * only that row is checked.
     */
    private fun <E> items(values: Array<E>, selected: List<UserInfoItem>): List<UserInfoItem>
        where E : Enum<E>, E : EnumWithValueResource =
        values.map { value -> UserInfoItem(value.valueResource, value.name, selected.any { it.value == value.name }) }

    /**
     * Returns null when the section or array is null, so a missing choice differs from an empty
     * one. Every item it builds is marked selected.
     */
    private fun <E> chosen(values: Array<E>?): List<UserInfoItem>?
        where E : Enum<E>, E : EnumWithValueResource =
        values?.map { UserInfoItem(it.valueResource, it.name, true) }
}
