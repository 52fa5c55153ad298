/*
 * Holds the search filter being edited for the current account and publishes it as LiveData. The
 * account stream is mapped into a FilterDataModel kept in mModel, and the setters change that
 * shared model in place. applyChanges publishes it again through a second source that is merged
 * into the same mediator. resetFilters writes the model back into the search filter and saves the
 * account. Every method that reads mModel needs a non-null account to have been mapped first.
 */
package com.evberio.android.app.radar.filter.search

import account.AccountProvider
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.content.model.OnlineStatusFilter
import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.radar.filter.model.FilterDataModel
import com.evberio.android.app.radar.filter.model.Tag
import com.evberio.android.app.radar.model.SearchSettings
import datasource.AccountDataSource
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class SearchFilterSettingsViewModel @Inject constructor(
    accountDataSource: AccountDataSource,
    private val accountProvider: AccountProvider,
    userPreferences: UserPreferences
) : ViewModel() {

    /**
     * Because it is lateinit, any use before the first non-null account is mapped throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mModel: FilterDataModel
    /**
     * LiveData.map runs lazily, only while the mediator below has an active observer, so mModel is
     * filled only after filterDataModel is observed.
     */
    private val filterDataModelLiveData =
        accountDataSource.accountLiveData.map { account: PRAccount? ->
            if (account != null) {
                mModel = FilterDataModel(
                    account.settings?.searchSettings?.filter!!,
                    account
                )
                mModel
            } else {
                // A null account publishes null but leaves mModel as it was.
                null
            }
        }
    private val filterDataModelMutableLiveData = MutableLiveData<FilterDataModel>()
    private val filterDataModelMediatorLiveData = MediatorLiveData<FilterDataModel>()
    private var _sorting: SearchSettings.SORTING? = null
    val isSi = userPreferences.useSiUnits()
    /**
     * The caller fills this list, and applyStatusList then pushes it into the model.
     */
    val statusList = ArrayList<OnlineStatusFilter>()
    private val tags: List<Tag>
        get() = mModel.tags

    val sorting: SearchSettings.SORTING?
        get() = _sorting


    val activeTags: List<Tag>
        get() {
            // Keeps every tag whose status is anything other than INACTIVE.
            return tags.filter { it.status != Tag.TagStatus.INACTIVE }
        }

    val filterDataModel: MediatorLiveData<FilterDataModel>
        get() = filterDataModelMediatorLiveData

    init {
        // Both sources feed the same mediator, so observers receive both the model built from the
        // account and the one published again by applyChanges.
        filterDataModelMediatorLiveData.addSource(filterDataModelLiveData) {
            filterDataModelMediatorLiveData.p(
                it
            )
        }
        filterDataModelMediatorLiveData.addSource(filterDataModelMutableLiveData) {
            filterDataModelMediatorLiveData.p(
                it
            )
        }
    }

    fun hasChanges(): Boolean {
        return mModel.isAccountEligible()
    }

    fun selectTag(tag: Tag) {
        mModel.removeTag(tag)
    }

    fun applyChanges() {
        mModel.reset(mModel.isAccountEligible())
        filterDataModelMutableLiveData.p(mModel)
    }

    fun resetFilters(): Single<Boolean> {
        // The work waits until subscription and runs again for each subscriber, and an exception
        // thrown inside arrives as an error instead of true.
        return Single.create<Boolean> { emitter ->
            mModel.applyToSearchFilter()
            accountProvider.saveChanges()
            emitter.onSuccess(true)
        }
    }

    fun setAgeRange(ageMin: Int, ageMax: Int) {
        mModel.ageMin = ageMin
        mModel.ageMax = ageMax
    }

    fun setOnlineOnly(value: Boolean) {
        mModel.setWithPicture(value)
    }

    fun setHeightRange(heightMin: Int, heightMax: Int) {
        mModel.heightMin = heightMin
        mModel.heightMax = heightMax
    }

    fun setDistance(distance: Int) {
        mModel.radius = distance
    }

    fun applyStatusList() {
        mModel.setOnlineStatus(statusList)
    }

    fun setSorting(sorting: String) {
        // A blank string falls back to the sorting of the current search settings, which may be
        // null; any other string must exactly match an enum constant name or valueOf throws
        // IllegalArgumentException.
        _sorting =
            if (sorting.isNotBlank()) SearchSettings.SORTING.valueOf(sorting) else accountProvider.currentSearchSettings()?.sorting
    }

    fun setTags(tags: List<Tag>) {
        mModel.tags = tags
    }

    fun setWeightRange(weightMin: Int, weightMax: Int) {
        mModel.weightMin = weightMin
        mModel.weightMax = weightMax
    }

    fun updatePositions(isActive: Boolean, positions: List<String>) {
        // isActive decides whether each string in positions is added or removed, and an empty list
        // changes nothing.
        if (isActive) positions.forEach { mModel.addAnalPositions(it) }
        else positions.forEach { mModel.removeAnalPositions(it) }
    }
}
