/*
 * Holds the tag selection for the fragment and builds the category rows it displays. setupTags
 * must run first, because it sets the account and seeds the selection from the initial tags;
 * applyTags reads that account and throws if called earlier. Category rows and the non-plus flag
 * go out through LiveData, while the selection list is read directly.
 */
package welvito

import app.account.AccountDataSource
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.talvotia.search_filter_settings.data.model.Tag
import com.evberio.android.app.talvotia.search_filter_settings.data.model.TagHolder
import javax.inject.Inject
import talvotia.search_filter_settings.tags.TagListItem

class WelviToViewModel @Inject constructor(
    accountDataSource: AccountDataSource
) : ViewModel() {

    private lateinit var initTags: List<Tag>
    private lateinit var prAccount: PRAccount

    private var tagHolder: TagHolder? = null

    private val categoriesLiveData = MutableLiveData<List<TagListItem>>()
    private val showValdaZoLiveData = MutableLiveData<Boolean>()

    /**
     * getSelectedTags returns this same instance, so anyone holding it sees later changes.
     */
    private val selectedTags: MutableList<Tag> = ArrayList()

    private val accountLiveData: LiveData<PRAccount> = accountDataSource.accountLiveData()

    fun selectTag(tag: Tag?) {
        tag?.let {
            // Membership follows the tag's status, not the caller's flag; removing a tag that is
            // not in the list does nothing.
            if (it.status == Tag.TagStatus.SELECTED_ACTIVE) {
                selectedTags.add(it)
            } else {
                selectedTags.remove(it)
            }
        }
    }

    fun applyTags() {
        // For plus users, every SELECTED_ACTIVE tag becomes INACTIVE in place and the selection
        // empties; other users get the flag set to true instead.
        if (prAccount.isPlusUser) {
            val categories = categoriesLiveData.value
            categories?.forEach { tag ->
                if (tag is TagListItem.TagsList) {
                    for (t in tag.tags) {
                        if (t.status == Tag.TagStatus.SELECTED_ACTIVE) {
                            t.status = Tag.TagStatus.INACTIVE
                        }
                    }
                }
            }
            selectedTags.clear()
            categories?.let { categoriesLiveData.postValue(it) }
        } else {
            showValdaZoLiveData.postValue(true)
        }
    }

    fun getShowValdaZoLiveData(): MutableLiveData<Boolean> = showValdaZoLiveData

    fun getCategoriesLiveData(): LiveData<List<TagListItem>> = categoriesLiveData

    fun getAccountLiveData(): LiveData<PRAccount> = accountLiveData

    fun getSelectedTags(): List<Tag> = selectedTags

    fun setupTags(prAccount: PRAccount, initList: List<Tag>) {
        selectedTags.clear()
        selectedTags.addAll(initList)
        this.prAccount = prAccount
        this.initTags = initList
        tagHolder = TagHolder()
        val mutableList: MutableList<TagListItem> = mutableListOf()
        val applySelection = tagHolder!!.applySelection(this.initTags)
        // Each category yields three rows (header, tag list and spacer), so two categories give
        // six items.
        for ((_, values) in applySelection) {
            mutableList.add(TagListItem.TagsHeader(values.nameStringResource))
            mutableList.add(TagListItem.TagsList(values.tags.toList(), prAccount.isPlusUser))
            mutableList.add(TagListItem.EmptyItem)
        }
        categoriesLiveData.postValue(mutableList)
    }
}
