/*
 * Keeps one editable FilterDataModel for a search filter screen, rebuilt from the current account
 * and published through filterModelLive. The mediator merges the account-derived model with
 * explicit republishes from refreshFilter. Setters mutate the shared filterModel without emitting,
 * and saveFilterSingle writes it back when subscribed. filterModel is a lateinit set only inside
 * the account mapping, so that mapping must have run with a non-null account before other members
 * use it.
 */
package app.search.filter

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel

import app.account.AccountDataSource
import app.account.db.AccountProvider

import com.evberio.android.app.core.data.model.search.OnlineStatusFilter
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.talvotia.core.data.model.SearchSettings
import com.evberio.android.app.talvotia.search_filter_settings.data.model.FilterDataModel
import com.evberio.android.app.talvotia.search_filter_settings.data.model.Tag

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter

import kotlin.jvm.internal.FunctionAdapter

import javax.inject.Inject

class SearchFilterViewModel @Inject constructor(
    accountDataSource: AccountDataSource,
    private val accountProvider: AccountProvider,
    userPreferences: AppPreferences
) : ViewModel() {

    // Observer that forwards to a function and is equal to any adapter wrapping the same function
    private class FunctionObserver(
        private val function: (FilterDataModel?) -> Unit
    ) : Observer<Any?>, FunctionAdapter {

        /**
         * A non-null value of another type would fail this cast; both sources here emit
         * FilterDataModel or null.
         */
        override fun onChanged(value: Any?) {
            function.invoke(value as FilterDataModel?)
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        override fun equals(other: Any?): Boolean {
            return other is Observer<*> &&
                    other is FunctionAdapter &&
                    getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }
    }

    private lateinit var filterModel: FilterDataModel
    /**
     * The map runs only while filterModelLive is observed. Each non-null account builds a fresh
     * FilterDataModel, dropping unsaved edits to the previous one, and the !! throws when
     * settings, searchSettings or filter is null. A null account emits null and leaves filterModel
     * unchanged.
     */
    private val accountFilterModelLive = accountDataSource.getAccountLiveData().map { account ->
        if (account == null) return@map null
        filterModel = FilterDataModel(
            account.settings?.searchSettings?.filter!!,
            account
        )
        return@map filterModel
    }
    private val filterModelUpdates: MutableLiveData<FilterDataModel> = MutableLiveData()
    val filterModelLive = MediatorLiveData<FilterDataModel>().apply {
        addSource(accountFilterModelLive, FunctionObserver { filterModel ->
            this.value = filterModel
        })
        addSource(filterModelUpdates, FunctionObserver { filterModel ->
            this.value = filterModel
        })
    }
    /**
     * Read once at construction, so later changes to isSi are not reflected here.
     */
    val isPreferenceFlag: Boolean = userPreferences.isSi
    private val tags: List<Tag> get() = filterModel.tags
    /**
     * Builds a new list on each read, keeping tags of every status except INACTIVE, in their
     * original order.
     */
    val activeTags: List<Tag>
        get() {
            val activeTags = mutableListOf<Tag>()
            tags.forEach { tag ->
                if (tag.status != Tag.TagStatus.INACTIVE) {
                    activeTags.add(tag)
                }
            }
            return activeTags
        }

    val onlineStatusFilters = ArrayList<OnlineStatusFilter>()
    val isFilterEnabled get() = filterModel.isAccountEligible
    var sorting: SearchSettings.SORTING? = null
        private set

    fun toggleTag(tag: Tag) {
        filterModel.removeTag(tag)
    }

    fun refreshFilter() {
        filterModel.resetFilters(filterModel.isAccountEligible)
        // Assigning the same mutated instance makes the mediator emit it again; setValue must be
        // called on the main thread.
        filterModelUpdates.value = filterModel
    }

    /**
     * Nothing is saved until subscription, and each subscription saves again on the subscribing
     * thread; Single.create routes exceptions from the save to the subscriber as errors.
     */
    fun saveFilterSingle(): Single<Boolean> =
        Single.create { emitter ->
            saveFilter(emitter)
        }

    private fun saveFilter(emitter: SingleEmitter<Boolean>) {
        filterModel.saveToSearchFilter()
        accountProvider.saveAccount()
        emitter.onSuccess(true)
    }

    fun setAgeRange(minAge: Int, maxAge: Int) {
        filterModel.setAgeMin(minAge)
        filterModel.setAgeMax(maxAge)
    }

    fun setFlagEnabled(isChecked: Boolean) {
        filterModel.setWithPicture(isChecked)
    }

    fun setHeightRange(minHeight: Int, maxHeight: Int) {
        filterModel.setHeightMin(minHeight)
        filterModel.setHeightMax(maxHeight)
    }

    fun setDistance(float: Int) {
        filterModel.setRadius(float)
    }

    /**
     * Passes onlineStatusFilters, which callers fill before calling this.
     */
    fun applyOnlineStatusFilters() {
        filterModel.setOnlineStatus(onlineStatusFilters)
    }

    /**
     * A non-blank value must match a SORTING constant name exactly, or valueOf throws
     * IllegalArgumentException. A blank value falls back to the saved search settings, which can
     * leave sorting null.
     */
    fun setSorting(sorting: String) {
        this.sorting = if (sorting.isNotBlank()) {
            SearchSettings.SORTING.valueOf(sorting)
        } else {
            accountProvider.getSearchSettings()?.sorting
        }
    }

    fun setTags(list: List<Tag>) {
        filterModel.setTags(list)
    }

    fun setWeightRange(minWeight: Int, maxWeight: Int) {
        filterModel.setWeightMin(minWeight)
        filterModel.setWeightMax(maxWeight)
    }

    /**
     * When insert is true each position is added, otherwise each is removed, in list order.
     */
    fun updatePositions(insert: Boolean, positions: List<String>) {
        if (insert) {
            positions.forEach {
                filterModel.addAnalPosition(it)
            }
        } else {
            positions.forEach {
                filterModel.removeAnalPosition(it)
            }
        }
    }
}
