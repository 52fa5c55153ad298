/*
 * Runs three independent paged searches (hashtags, romes and profile text) and exposes each one's
 * latest PagingData to the UI as a read-only StateFlow. Each search method builds a paging source
 * factory from the query and its search type, and cancels that channel's previous collecting job.
 * It then starts a Pager whose pages are written into the channel's private MutableStateFlow.
 * Every flow starts as PagingData.empty(), and clearResults resets all three to that value. The
 * channels share no state, so a search in one leaves the others' results untouched.
 */
package com.evberio.android.app.radar.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.Pager
import androidx.paging.cachedIn
import androidx.paging.InvalidatingPagingSourceFactory
import com.evberio.android.app.radar.data.repository.radar_paging.RadarSearchRequestType
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import profile.ProfileItem
import app.radar.paging2.RadarDataSource
import app.search.analytics.SearchTracker
import javax.inject.Inject

class SearchViewModel @Inject constructor(
    private val radarRepository: RadarDataSource,
    private val searchTracker: SearchTracker,
) : ViewModel() {

    /**
     * Each search call replaces this factory before its Pager reads it, so the lateinit value is
     * always set by the time a Pager is built.
     */
    private lateinit var hashtagsPagingSource: InvalidatingPagingSourceFactory<String, ProfileItem>
    private lateinit var romesPagingSource: InvalidatingPagingSourceFactory<String, ProfileItem>
    private lateinit var profileTextPagingSource: InvalidatingPagingSourceFactory<String, ProfileItem>

    /**
     * These hold the running collector for each channel so that the next search of the same kind
     * can cancel it.
     */
    private var hashtagsJob: Job? = null
    private var romesJob: Job? = null
    private var profileTextJob: Job? = null

    private val hashtagsMutable = MutableStateFlow<PagingData<ProfileItem>>(PagingData.empty())

    val hashtags = hashtagsMutable.asStateFlow()

    private val romesMutable = MutableStateFlow<PagingData<ProfileItem>>(PagingData.empty())

    val romes = romesMutable.asStateFlow()

    private val profileTextMutable = MutableStateFlow<PagingData<ProfileItem>>(PagingData.empty())

    val profileText = profileTextMutable.asStateFlow()

    fun searchHashtags(query: String) {
        hashtagsPagingSource =
            radarRepository.createSearchPagingSourceFactory(query, RadarSearchRequestType.SEARCH_HASH_TAG)
        // Cancelling first stops the old query's collector. For example, after searchHashtags("a")
        // and then searchHashtags("ab"), only pages for "ab" reach hashtags.
        hashtagsJob?.cancel()
        hashtagsJob = viewModelScope.launch {
            // cachedIn(this) keeps loaded pages for later collectors and stops when the next
            // hashtag search starts or the ViewModel is cleared. Pager calls the factory again on
            // every refresh.
            Pager(
                config = RadarDataSource.pagingConfig,
                pagingSourceFactory = hashtagsPagingSource
            ).flow.cachedIn(this).collectLatest {
                // collectLatest cancels handling of an older PagingData when a newer one arrives.
                // The StateFlow keeps only the newest value and replays it to new UI collectors.
                hashtagsMutable.value = it
            }
        }
    }

    fun searchProfileText(query: String) {
        profileTextPagingSource =
            radarRepository.createSearchPagingSourceFactory(query, RadarSearchRequestType.SEARCH_PROFILE_TEXT)
        profileTextJob?.cancel()
        profileTextJob = viewModelScope.launch {
            Pager(
                config = RadarDataSource.pagingConfig,
                pagingSourceFactory = profileTextPagingSource
            ).flow.cachedIn(this).collectLatest {
                profileTextMutable.value = it
            }
        }
    }

    fun searchRomeos(query: String) {
        romesPagingSource =
            radarRepository.createSearchPagingSourceFactory(query, RadarSearchRequestType.SEARCH_USERNAME)
        romesJob?.cancel()
        romesJob = viewModelScope.launch {
            Pager(
                config = RadarDataSource.pagingConfig,
                pagingSourceFactory = romesPagingSource
            ).flow.cachedIn(this).collectLatest {
                romesMutable.value = it
            }
        }
    }

    fun trackSearchOpened() {
        searchTracker.trackSearchedForText()
    }

    fun trackSearchClosed() {
        searchTracker.trackSearchedForUsername()
    }

    fun trackSearchCleared() {
        searchTracker.trackSearchedForHashtag()
    }

    fun clearResults() {
        romesMutable.value = PagingData.empty()
        hashtagsMutable.value = PagingData.empty()
        profileTextMutable.value = PagingData.empty()
    }
}
