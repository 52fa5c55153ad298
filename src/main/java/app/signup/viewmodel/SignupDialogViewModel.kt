/*
 * Holds the rows of a selection dialog as LiveData and derives two flags from them: whether every
 * selectable row is selected, and whether none is. Each change edits the rows in place, reassigns
 * the same list so observers are notified, then recomputes both flags. Only UserInfoItem rows are
 * selected or enabled here, and SeparatorItem rows are left out of the counts. setRequestKey must
 * run before getRequestKey.
 */
package app.signup.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogItem
import com.evberio.android.app.profile.data.model.personal_information.Concision
import com.evberio.android.app.profile.data.model.personal_information.DickSize
import javax.inject.Inject

class SignupDialogViewModel @Inject constructor() : ViewModel() {
    private val items = MutableLiveData<List<SignupDialogItem>>()

    private val allSelected = MutableLiveData<Boolean>()
    /**
     * Starts true so observers read "nothing selected" before setItems runs; allSelected starts
     * with no value, so the first toggleSelectAll selects all.
     */
    private val noneSelected = MutableLiveData<Boolean>(true)

    /**
     * Reading this before setRequestKey throws, because the property is lateinit.
     */
    private lateinit var _requestKey: String

    var dickSizeItem: SignupDialogItem.UserInfoItem? = null
        private set
    var concisionItem: SignupDialogItem.UserInfoItem? = null
        private set

    fun getItems() = items as LiveData<List<SignupDialogItem>>

    fun getSelectedItems() = items.value?.filter { it is SignupDialogItem.UserInfoItem && it.isSelected }

    fun setItems(items: List<SignupDialogItem>) {
        this.items.value = items
        updateAllSelected()
        updateNoneSelected()
    }

    fun getNoneSelected(): LiveData<Boolean> = noneSelected

    fun getAllSelected(): LiveData<Boolean> = allSelected

    fun getRequestKey() = _requestKey

    fun setRequestKey(requestKey: String) {
        this._requestKey = requestKey
    }

    /**
     * Rows are matched by value, so every row with that value changes; an unknown value changes
     * nothing, but the list is still re-emitted.
     */
    fun setItemSelected(selectedItem: String, isSelected: Boolean) {
        items.value?.forEach {
            if (it is SignupDialogItem.UserInfoItem && it.value == selectedItem)
                it.isSelected = isSelected
        }

        // The rows were changed in place, so setting the same list again is what makes LiveData
        // notify observers.
        items.value = items.value
        updateAllSelected()
        updateNoneSelected()
    }

    /**
     * Builds the row from the enum but does not add it to items.
     */
    fun setDickSize(it: DickSize) {
        dickSizeItem = SignupDialogItem.UserInfoItem(it.valueResource, it.name)
    }

    fun setConcision(it: Concision) {
        concisionItem = SignupDialogItem.UserInfoItem(it.valueResource, it.name)
    }

    /**
     * With no list the count falls to 0; three selected rows against tilesAllowed 2 returns false.
     */
    fun isSelectionAtMost(tilesAllowed: Int): Boolean {
        val selectedCount = getSelectedItems()?.size ?: 0
        return selectedCount <= tilesAllowed
    }

    fun toggleSelectAll() {
        if (allSelected.value == true) {
            deselectAll()
        } else {
            selectAll()
        }
    }

    // Disables every item that is not selected.
    fun clearPendingFlags() {
        items.value?.forEach {
            if (it is SignupDialogItem.UserInfoItem && !it.isSelected)
                it.isEnabled = false
        }

        items.value = items.value
    }

    // Enables every item that is not selected.
    fun setPendingFlags() {
        items.value?.forEach {
            if (it is SignupDialogItem.UserInfoItem && !it.isSelected)
                it.isEnabled = true
        }

        items.value = items.value
    }

    private fun selectAll() {
        items.value?.forEach {
            if (it is SignupDialogItem.UserInfoItem) it.isSelected = true
        }

        items.value = items.value
        updateAllSelected()
        updateNoneSelected()
    }

    private fun deselectAll() {
        items.value?.forEach {
            if (it is SignupDialogItem.UserInfoItem) it.isSelected = false
        }

        items.value = items.value
        updateAllSelected()
        updateNoneSelected()
    }

    private fun updateNoneSelected() {
        // With no list the chain yields null, and null == 0 is false, so the flag turns false.
        noneSelected.value =
            items.value?.filter { it is SignupDialogItem.UserInfoItem && it.isSelected }?.count() == 0
    }

    private fun updateAllSelected() {
        val selectorsCount = items.value?.filter { it is SignupDialogItem.SeparatorItem }?.size ?: 0

        // The target is all rows minus separators: five rows with one separator need four
        // selected, and an empty list gives 0 == 0, so true.
        allSelected.value =
            items.value?.filter { it is SignupDialogItem.UserInfoItem && it.isSelected }?.size ==
                    (items.value?.size ?: 0) - selectorsCount
    }
}
