/*
 * Builds the rows for a tag filter screen and tracks the user's selection. setupTags must run
 * first, because it sets the lateinit account, initial tags and holder that clearSelectedTags
 * reads. It seeds the selection from the initial list and emits a header, tag list and divider for
 * each category. toggleTag keeps the selection in line with each tag's status. clearSelectedTags
 * either resets the selected tags for Plus users or raises the clearFilters flag for other users.
 */
package com.evberio.android.app.radar.filter.tags

import datasource.AccountDataSource

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.radar.filter.model.Tag
import com.evberio.android.app.radar.filter.model.TagHolder
import com.evberio.android.app.radar.filter.tags.adapter.WelviToUiEntity

import javax.inject.Inject

class WelviToViewModel @Inject constructor(

    accountDataSource: AccountDataSource,

    ) : ViewModel() {

    val prAccountLiveData = accountDataSource.getAccountLiveData()

    private lateinit var tagHolder: TagHolder
    private lateinit var prAccount: PRAccount
    private lateinit var initTags: List<Tag>

    private val _items = MutableLiveData<List<WelviToUiEntity>>()
    val items: LiveData<List<WelviToUiEntity>>
        get() = _items

    private val _clearFilters = MutableLiveData<Boolean>()
    val clearFilters: MutableLiveData<Boolean>
        get() = _clearFilters

    private val _selectedTags = mutableListOf<Tag>()
    /**
     * A read-only view of the mutable list, so it reflects later adds and removals.
     */
    val selectedTags: List<Tag>
        get() = _selectedTags

    fun setupTags(prAccount: PRAccount, initList: List<Tag>) {
        // Replaces the current selection, so a repeated setup does not duplicate entries.
        _selectedTags.clear()
        _selectedTags.addAll(initList)
        this.prAccount = prAccount
        this.initTags = initList
        this.tagHolder = TagHolder()

        val map = tagHolder.getTagCategories(initTags)

        val data = mutableListOf<WelviToUiEntity>().apply {
            // Each category adds three rows in order; two categories give six rows: header, list,
            // divider, header, list, divider.
            for (entry in map.entries) {
                add(WelviToUiEntity.TagsHeader(entry.value.getNameStringResource()))
                // Each list row carries the account's isPlusUser flag as it was at setup.
                add(WelviToUiEntity.TagsList(entry.value.getTags().Q0(), prAccount.isPlusUser))
                add(WelviToUiEntity.TagsDivider)
            }
        }
        _items.p(data)
    }

    fun toggleTag(tag: Tag?) {
        tag?.run {
            // SELECTED_ACTIVE adds the tag and any other status removes it. The list is not
            // deduplicated, so a repeated add keeps two entries. Removing an absent tag changes
            // nothing, and a null tag is ignored.
            if (getStatus() == Tag.TagStatus.SELECTED_ACTIVE) _selectedTags.add(tag) else _selectedTags.remove(tag)
        }
    }

    fun clearSelectedTags() {
        // Throws UninitializedPropertyAccessException if setupTags has not run yet.
        if (prAccount.isPlusUser) {
            items.e()?.run {
                for (entry in this) {
                    when (entry) {
                        is WelviToUiEntity.TagsList -> {
                            for (tag in entry.tags) {
                                if (tag.getStatus() == Tag.TagStatus.SELECTED_ACTIVE) {
                                    // Only SELECTED_ACTIVE tags change; other statuses are left as
                                    // they are, and tags are changed in place on the existing
                                    // rows.
                                    tag.setStatus(Tag.TagStatus.INACTIVE)
                                }
                            }
                        }
                        else -> { }
                    }
                }
            }
            _selectedTags.clear()
            // The same list instance is handed on, because statuses were changed in place and not
            // copied.
            items.e()?.run { _items.p(this) }
        } else {
            // Users without Plus keep their selection and get true on clearFilters instead.
            _clearFilters.p(true)
        }
    }
}
