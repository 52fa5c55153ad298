/*
 * Shows search results for a text query in three tabbed, paged grids. Each change of searchQuery
 * restarts an effect that asks the view model to run the three searches, or to clear results when
 * the query is empty. The three paging flows and each tab's grid state are held here, above the
 * tab content, so switching tabs keeps scroll positions and loaded pages. Tabs and results appear
 * only while the query is non-empty, and a Crossfade swaps the grid when the selected tab changes.
 */
package com.evberio.android.app.radar.ui.search

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.paging.compose.collectAsLazyPagingItems
import valdazo.popup.ValdaZoPopupTracker
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.radar.ui.components.RadarListComponent
import designsystem.DsTabRow
import app.radar.compose.TitleResProvider
import designsystem.colorFrost

@Composable
fun SearchScreen(
    viewModel: SearchViewModel,
    modifier: Modifier = Modifier,
    searchQuery: State<String>,
    plusTracker: ValdaZoPopupTracker,
    gridSpacing: Float,
    columns: Int,
    columnType: UserListColumnType,
    showSmall: Boolean,
    showBadges: Boolean,
) {
    // Starts on ROMEOS and survives configuration changes, since the saved value is an enum entry,
    // which is Serializable.
    var selectedTab by rememberSaveable { mutableStateOf<TitleResProvider>(SearchTabs.ROMEOS) }
    // There is one grid state per tab, created outside the Crossfade so a tab's scroll position is
    // kept while another tab is shown.
    val romesGridState = rememberLazyGridState()
    val hashtagsGridState = rememberLazyGridState()
    val profileTextGridState = rememberLazyGridState()

    // These are collected outside the tab content so all three lists keep their loaded pages
    // whether or not their tab is visible.
    val romeItems = viewModel.romes.collectAsLazyPagingItems()
    val hashtagItems = viewModel.hashtags.collectAsLazyPagingItems()
    val profileTextItems = viewModel.profileText.collectAsLazyPagingItems()

    // Keyed on the query text, so it runs again for every distinct value: for "ab" all three
    // searches run with "ab", and clearing the field to "" calls clearResults instead.
    LaunchedEffect(searchQuery.value) {
        val query = searchQuery.value
        if (query.isNotEmpty()) {
            viewModel.searchRomeos(query)
            viewModel.searchHashtags(query)
            viewModel.searchProfileText(query)
        } else {
            viewModel.clearResults()
        }
    }

    Column(
        modifier = modifier
            .background(colorFrost)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The tab row slides in from the left over 300 ms when a query exists and slides back out
        // when it is cleared. clipToBounds keeps it from drawing outside the column while it
        // moves.
        AnimatedVisibility(
            visible = searchQuery.value.isNotEmpty(),
            modifier = Modifier.clipToBounds(),
            enter = slideInHorizontally(animationSpec = tween(300), initialOffsetX = { fullWidth -> -fullWidth }),
            exit = slideOutHorizontally(animationSpec = tween(300), targetOffsetX = { fullWidth -> -fullWidth }),
        ) {
            DsTabRow(
                tabs = SearchTabs.entries,
                selectedIndex = SearchTabs.entries.indexOf(selectedTab),
                onTabSelected = { selectedTab = it },
            )
        }

        // Results disappear at once when the query empties, while the tab row above still plays
        // its exit slide.
        if (searchQuery.value.isNotEmpty()) {
            // Crossfade animates between tab contents keyed by selectedTab. The when needs a
            // fallback branch because the state is typed as TitleResProvider, so matching the
            // three SearchTabs entries is not exhaustive.
            Crossfade(targetState = selectedTab, label = "searchTab") { currentTab ->
                when (currentTab) {
                    SearchTabs.ROMEOS -> {
                        // Keyed on Unit, so it fires once each time this tab's content enters
                        // composition, including when the crossfade brings it back.
                        LaunchedEffect(Unit) { viewModel.trackSearchClosed() }
                        RadarListComponent(
                            items = romeItems,
                            listState = romesGridState,
                            columns = columns,
                            spacing = gridSpacing,
                            userListColumnType = columnType,
                            isSelected = showSmall,
                            showBadge = showBadges,
                            tracker = plusTracker,
                            emptyContent = {},
                            onRefresh = {
                                romeItems.refresh()
                            },
                        )
                    }

                    SearchTabs.HASHTAGS -> {
                        LaunchedEffect(Unit) { viewModel.trackSearchCleared() }
                        RadarListComponent(
                            items = hashtagItems,
                            listState = hashtagsGridState,
                            columns = columns,
                            spacing = gridSpacing,
                            userListColumnType = columnType,
                            isSelected = showSmall,
                            showBadge = showBadges,
                            tracker = plusTracker,
                            emptyContent = {},
                            onRefresh = {
                                hashtagItems.refresh()
                            },
                        )
                    }

                    SearchTabs.PROFILE_TEXT -> {
                        LaunchedEffect(Unit) { viewModel.trackSearchOpened() }
                        RadarListComponent(
                            items = profileTextItems,
                            listState = profileTextGridState,
                            columns = columns,
                            spacing = gridSpacing,
                            userListColumnType = columnType,
                            isSelected = showSmall,
                            showBadge = showBadges,
                            tracker = plusTracker,
                            emptyContent = {},
                            onRefresh = {
                                profileTextItems.refresh()
                            },
                        )
                    }

                    else -> {}
                }
            }
        }
    }
}
