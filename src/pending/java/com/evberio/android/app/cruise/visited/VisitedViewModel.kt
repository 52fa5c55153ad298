/*
 * Supplies the visited-profiles list as a cached paging flow and exposes the stored column layout
 * and error reporting. Pages of 30 load through a VisitedPagingRepository, and each call to
 * invalidate builds a fresh one.
 */
package com.evberio.android.app.cruise.visited

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.cruise.visited.data.VisitedPagingRepository
import com.evberio.android.app.cruise.visited.data.VisitedProfile
import com.evberio.android.app.datasources.contact.ContactsDataSource
import com.evberio.android.app.radar.usecases.UserListColumnType
import d3.ResponseHandler
import kotlinx.coroutines.flow.Flow
import v2.VisitedDataSource
import v2.ViewSettingsDataSource
import javax.inject.Inject

class VisitedViewModel @Inject constructor(
    private val visitedDataSource: VisitedDataSource,
    private val userPreferences: UserPreferences,
    private val viewSettingsDataSource: ViewSettingsDataSource,
    private val contactsDataSource: ContactsDataSource,
    private val responseHandler: ResponseHandler
) : ViewModel() {

    /**
     * Each invalidation makes the Pager ask this factory for a new repository, which registers its
     * contact observers again.
     */
    private var pagingSourceFactory = InvalidatingPagingSourceFactory {
        VisitedPagingRepository(
            visitedDataSource,
            userPreferences,
            viewSettingsDataSource,
            contactsDataSource
        )
    }

    /**
     * The first load asks for 60 items, which is two pages. The next page is fetched once the user
     * comes within 2 items of the loaded end.
     */
    private val pager = Pager(
        config = PagingConfig(
            pageSize = 30,
            prefetchDistance = 2,
            enablePlaceholders = true,
            initialLoadSize = 60
        ),
        pagingSourceFactory = pagingSourceFactory
    )

    /**
     * cachedIn keeps loaded pages in viewModelScope, so a new collector after recomposition or
     * rotation reuses them instead of reloading.
     */
    val pagingData: Flow<PagingData<VisitedProfile>> = pager.flow.cachedIn(viewModelScope)

    /**
     * Read from preferences on each access, so a changed setting shows on the next read.
     */
    val columnType: UserListColumnType
        get() = userPreferences.getUserListColumnType()

    fun onError(error: Throwable) {
        responseHandler.handleError(error, 2132017722)
    }

    fun invalidate() {
        pagingSourceFactory.invalidate()
    }
}
