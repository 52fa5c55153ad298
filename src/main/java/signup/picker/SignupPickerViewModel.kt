/*
 * Keeps the picker's item list as observable state and updates each item's selection flag when one
 * is chosen. setItems must run first, because both select methods leave a null list null.
 */
package signup.picker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogItem
import javax.inject.Inject

class SignupPickerViewModel @Inject constructor() : ViewModel() {

    private val itemsLiveData = MutableLiveData<List<SignupDialogItem>>()

    val items: LiveData<List<SignupDialogItem>>
        get() = itemsLiveData

    fun selectCircumcision(newSelected: SignupDialogItem.UserInfoItem?) {
        if (newSelected != null) {
            // Mutates the items in place and reassigns the same list so observers fire again.
            // Items whose value equals the chosen one's become selected and all others are
            // cleared. Any item that is not a UserInfoItem makes the cast throw.
            itemsLiveData.value = itemsLiveData.value?.onEach {
                val item = it as SignupDialogItem.UserInfoItem
                item.isSelected = newSelected.value == item.value
            }
        }
    }

    fun selectDickSize(newSelected: SignupDialogItem.UserInfoItem?) {
        if (newSelected != null) {
            itemsLiveData.value = itemsLiveData.value?.onEach {
                val item = it as SignupDialogItem.UserInfoItem
                item.isSelected = newSelected.value == item.value
            }
        }
    }

    fun setItems(data: List<SignupDialogItem>) {
        itemsLiveData.value = data
    }
}
