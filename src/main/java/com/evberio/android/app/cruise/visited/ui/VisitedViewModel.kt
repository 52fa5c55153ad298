package com.evberio.android.app.cruise.visited.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.cruise.visited.data.model.VisitedUiItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import response.ResponseHandler
import app.visited.VisitedDataSource

class VisitedViewModel @Inject constructor(
    private val visitedDataSource: VisitedDataSource,
    private val userPreferences: AppPreferences,
    private val responseHandler: ResponseHandler,
) : ViewModel() {

    /**
     * Starts as empty paging data so collectors get a value at once; each emission from the data
     * source replaces it.
     */
    private val pagesState = MutableStateFlow<PagingData<VisitedUiItem>>(PagingData.empty())
    val visitedPages = pagesState.asStateFlow()

    /**
     * Paging starts as soon as the view model is built, so pages can load before any screen
     * collects them.
     */
    init {
        fetchVisited()
    }

    private fun fetchVisited() {
        viewModelScope.launch {
            visitedDataSource
                .pagingData()
                .cachedIn(viewModelScope)
                .collectLatest { pagesState.value = it }
        }
    }

    val listColumnType: UserListColumnType
        get() = userPreferences.listColumnType

    fun reportError(error: Throwable) {
        responseHandler.handleError(error, R.string.an_error_occurred)
    }

    fun clearVisited() {
        visitedDataSource.clear()
    }
}
