/*
 * Holds the state of a signup step where the user picks profile attributes from lists built from
 * seven enums. The init block fills one list of UserInfoItem per enum. The find methods map a
 * stored enum value back to its list item. The select methods flag one item and copy its enum
 * constant into personalInformation or sexualInformation. reportFilledSections then reads those
 * flags, plus height and weight, to send tracking events for filled sections.
 */
package app.signup.personalinfo

import androidx.lifecycle.ViewModel
import app.signup.tracking.SignUpTracker
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogItem.UserInfoItem
import com.evberio.android.app.profile.data.model.PersonalInformation
import com.evberio.android.app.profile.data.model.SexualInformation
import com.evberio.android.app.profile.data.model.personal_information.AnalPosition
import com.evberio.android.app.profile.data.model.personal_information.BodyHair
import com.evberio.android.app.profile.data.model.personal_information.BodyType
import com.evberio.android.app.profile.data.model.personal_information.Concision
import com.evberio.android.app.profile.data.model.personal_information.DickSize
import com.evberio.android.app.profile.data.model.personal_information.SaferSex
import com.evberio.android.app.profile.data.model.personal_information.Smoker
import javax.inject.Inject

class SignupInfoViewModel @Inject constructor(
    private val signupTracker: SignUpTracker
) : ViewModel() {

    /**
     * Edited in place by selectBodyHair, selectBodyType and selectSmoker; its height and weight
     * are read by reportFilledSections, where -1 means not entered.
     */
    val personalInformation = PersonalInformation()
    /**
     * Receives concision, anal position, safer sex and dick size from the matching select methods.
     */
    val sexualInformation = SexualInformation()
    /**
     * Each list holds one item per constant of its enum, in declaration order, and carries the
     * selection flags that reportFilledSections checks.
     */
    val analPositionItems = mutableListOf<UserInfoItem>()
    val bodyTypeItems = mutableListOf<UserInfoItem>()
    val bodyHairItems = mutableListOf<UserInfoItem>()
    val dickSizeItems = mutableListOf<UserInfoItem>()
    val concisionItems = mutableListOf<UserInfoItem>()
    val saferSexItems = mutableListOf<UserInfoItem>()
    val smokerItems = mutableListOf<UserInfoItem>()

    /**
     * Runs once per ViewModel instance, so each list is filled exactly once and is ready before
     * any find or select call.
     */
    init {
        populateAnalPositions()
        populateBodyHairs()
        populateBodyTypes()
        populateDickSizes()
        populateConcisions()
        populateSaferSexes()
        populateSmokers()
    }

    private fun populateBodyHairs() {
        // The item value is the constant name, which is what the find methods compare against and
        // what the select methods pass to valueOf.
        bodyHairItems.addAll(BodyHair.values().map { UserInfoItem(it.valueResource, it.name, false) })
    }

    private fun populateBodyTypes() {
        bodyTypeItems.addAll(BodyType.values().map { UserInfoItem(it.valueResource, it.name, false) })
    }

    private fun populateConcisions() {
        concisionItems.addAll(Concision.values().map { UserInfoItem(it.valueResource, it.name, false) })
    }

    private fun populateAnalPositions() {
        analPositionItems.addAll(AnalPosition.values().map { UserInfoItem(it.valueResource, it.name, false) })
    }

    private fun populateSaferSexes() {
        saferSexItems.addAll(SaferSex.values().map { UserInfoItem(it.valueResource, it.name, false) })
    }

    private fun populateDickSizes() {
        dickSizeItems.addAll(DickSize.values().map { UserInfoItem(it.valueResource, it.name, false) })
    }

    private fun populateSmokers() {
        smokerItems.addAll(Smoker.values().map { UserInfoItem(it.valueResource, it.name, false) })
    }

    /**
     * Matches on the enum name; a null argument yields null because no item value equals null.
     */
    fun findBodyHairItem(bodyHair: BodyHair?): UserInfoItem? = bodyHairItems.firstOrNull { it.value == bodyHair?.name }

    fun findBodyTypeItem(bodyType: BodyType?): UserInfoItem? = bodyTypeItems.firstOrNull { it.value == bodyType?.name }

    fun findConcisionItem(concision: Concision?): UserInfoItem? = concisionItems.firstOrNull { it.value == concision?.name }

    fun findAnalPositionItem(analPosition: AnalPosition?): UserInfoItem? = analPositionItems.firstOrNull { it.value == analPosition?.name }

    fun findSaferSexItem(saferSex: SaferSex?): UserInfoItem? = saferSexItems.firstOrNull { it.value == saferSex?.name }

    fun findDickSizeItem(dickSize: DickSize?): UserInfoItem? = dickSizeItems.firstOrNull { it.value == dickSize?.name }

    fun findSmokerItem(smoker: Smoker?): UserInfoItem? = smokerItems.firstOrNull { it.value == smoker?.name }

    /**
     * This method will report sections which have been filled out by the user.
     */
    fun reportFilledSections() {
        // -1 is the unset marker for height and weight; any other value, including 0, counts as
        // filled.
        if (personalInformation.height != -1)
            signupTracker.trackSignUpHeight()

        if (personalInformation.weight != -1)
            signupTracker.trackSignUpWeight()

        // Sections count as filled from the list flags rather than the model fields, so this
        // relies on the select methods keeping both in step.
        if (analPositionItems.find { it.isSelected } != null)
            signupTracker.trackSignUpPosition()

        if (bodyTypeItems.find { it.isSelected } != null)
            signupTracker.trackSignUpBodyType()

        if (bodyHairItems.find { it.isSelected } != null)
            signupTracker.trackSignUpBodyHair()

        if (dickSizeItems.find { it.isSelected } != null)
            signupTracker.trackSignUpSize()

        if (saferSexItems.find { it.isSelected } != null)
            signupTracker.trackSignUpSafer()

        if (smokerItems.find { it.isSelected } != null)
            signupTracker.trackSignUpSmoking()
    }

    /**
     * Compares by value, so selectedItem need not be an instance taken from bodyHairItems.
     * Afterwards at most one item is flagged, since enum names are unique; picking a new item
     * clears whichever was flagged before. valueOf throws IllegalArgumentException if the value is
     * not a BodyHair name. A null argument clears every flag and the field.
     */
    fun selectBodyHair(selectedItem: UserInfoItem?) = with(personalInformation) {
        if (selectedItem != null) {
            bodyHairItems.forEach { item -> item.isSelected = item.value == selectedItem.value }
            bodyHair = BodyHair.valueOf(selectedItem.value)
        } else {
            bodyHairItems.forEach { it.isSelected = false }
            bodyHair = null
        }
    }

    /**
     * Same pattern as selectBodyHair, writing to personalInformation.bodyType.
     */
    fun selectBodyType(selectedItem: UserInfoItem?) = with(personalInformation) {
        if (selectedItem != null) {
            bodyTypeItems.forEach { item -> item.isSelected = item.value == selectedItem.value }
            bodyType = BodyType.valueOf(selectedItem.value)
        } else {
            bodyTypeItems.forEach { it.isSelected = false }
            bodyType = null
        }
    }

    /**
     * Same pattern as selectBodyHair, writing to sexualInformation.concision.
     */
    fun selectConcision(selectedItem: UserInfoItem?) = with(sexualInformation) {
        if (selectedItem != null) {
            concisionItems.forEach { item -> item.isSelected = item.value == selectedItem.value }
            concision = Concision.valueOf(selectedItem.value)
        } else {
            concisionItems.forEach { it.isSelected = false }
            concision = null
        }
    }

    /**
     * Same pattern as selectBodyHair, writing to sexualInformation. Here the field is cleared
     * before the flags, which has the same result because nothing reads them in between.
     */
    fun selectAnalPosition(selectedItem: UserInfoItem?) = with(sexualInformation) {
        if (selectedItem != null) {
            analPositionItems.forEach { item -> item.isSelected = item.value == selectedItem.value }
            analPosition = AnalPosition.valueOf(selectedItem.value)
        } else {
            analPosition = null
            analPositionItems.forEach { it.isSelected = false }
        }
    }

    /**
     * Same pattern as selectBodyHair, writing to sexualInformation.saferSex.
     */
    fun selectSaferSex(selectedItem: UserInfoItem?) = with(sexualInformation) {
        if (selectedItem != null) {
            saferSexItems.forEach { item -> item.isSelected = item.value == selectedItem.value }
            saferSex = SaferSex.valueOf(selectedItem.value)
        } else {
            saferSexItems.forEach { it.isSelected = false }
            saferSex = null
        }
    }

    /**
     * Same pattern as selectBodyHair, writing to sexualInformation.dickSize.
     */
    fun selectDickSize(selectedItem: UserInfoItem?) = with(sexualInformation) {
        if (selectedItem != null) {
            dickSizeItems.forEach { item -> item.isSelected = item.value == selectedItem.value }
            dickSize = DickSize.valueOf(selectedItem.value)
        } else {
            dickSizeItems.forEach { it.isSelected = false }
            dickSize = null
        }
    }

    /**
     * Stored in personalInformation, like body hair and body type, while the other four attributes
     * go to sexualInformation.
     */
    fun selectSmoker(selectedItem: UserInfoItem?) = with(personalInformation) {
        if (selectedItem != null) {
            smokerItems.forEach { item -> item.isSelected = item.value == selectedItem.value }
            smoker = Smoker.valueOf(selectedItem.value)
        } else {
            smokerItems.forEach { it.isSelected = false }
            smoker = null
        }
    }
}
