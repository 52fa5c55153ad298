/*
 * Renders the explore screen: a search field, a banner that can be shown or hidden, and a list of
 * travel items, all fed by ExploreViewModel LiveData. Typed text updates a remembered query, which
 * is passed to viewModel.search after a 500 ms pause. The results LiveData then drives the loading
 * flag and the item list. Each row type is chosen by the item's index field, and most clicks store
 * the location in the view model before calling the matching navigation callback.
 */
package com.evberio.android.app.travel.explore.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import app.core.ui.ApiResult
import com.evberio.android.app.core.ui.components.compose.views.edittext.DsInputField
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import kotlinx.coroutines.delay

@Composable
fun ExploreScreen(
    viewModel: ExploreViewModel,
    onShowValdaZoDialogClicked: () -> Unit,
    goToMap: (TravelLocation) -> Unit,
    onExploreLocation: () -> Unit,
    onEditTravelDateClick: () -> Unit,
) {
    val isPremiumState = viewModel.getPremiumState().observeAsState()
    val results = viewModel.getResults().observeAsState()
    val items = remember { mutableStateListOf<TravelItem>() }
    var searchQuery by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }

    // This runs on every recomposition. Loading and Error only set the spinner flag, so after an
    // error the previous items stay on screen. Success replaces the whole list, using an empty
    // list when data is null. A null value means the LiveData has not emitted yet.
    when (val r = results.value) {
        is ApiResult.Error -> loading = false
        ApiResult.Loading -> loading = true
        is ApiResult.Success -> {
            loading = false
            items.clear()
            items.addAll(r.data ?: ArrayList())
        }

        null -> {} // do nothing
    }
    // Debounce the search while the user is typing
    LaunchedEffect(searchQuery) {
        // Each change of searchQuery cancels this coroutine and starts a new one, so search runs
        // only after 500 ms without typing. On first composition it also runs once with the empty
        // query.
        delay(500)
        viewModel.search(searchQuery)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        DsInputField(
            modifier = Modifier
                .padding(start = 12.dp, top = 24.dp, end = 12.dp)
                .fillMaxWidth(),
            hintRes = R.string.search_general,
            leadingIcon = R.drawable.ic_search,
            showError = false,
            singleLine = true,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Search
            ),
            isLoading = loading,
            onValueChanged = { query -> searchQuery = query }
        )

        // A null premium state, before the first emission, hides the banner.
        AnimatedVisibility(isPremiumState.value ?: false) {
            UpgradeToPlusBanner(
                timeBeforeStartIsoPeriod = viewModel.timeBeforeStartIsoPeriod,
                onShowValdaZoDialogClicked = { onShowValdaZoDialogClicked() },
            )
        }

        // Rows are picked by item.index: 0 is booked, 1 is recent and 2 is a suggestion. Any other
        // value draws nothing for that row.
        LazyColumn(content = {
            itemsIndexed(items) { index, item ->
                when (item.index) {
                    0 -> {
                        // The click lambdas are remembered with the view model and navigation
                        // callback as keys, so the same instance is reused across recompositions
                        // until a key changes. Each one saves the location first and then
                        // navigates.
                        BookedTravelLocationItem(
                            item = item,
                            isSelected = items.isFirstInGroup(index),
                            showDivider = items.isLastInGroup(index),
                            onCalendarClick =
                            remember(viewModel, onEditTravelDateClick) {
                                {
                                    viewModel.saveTravelLocation(it)
                                    onEditTravelDateClick()
                                }
                            },
                            onItemClicked = remember(viewModel, onExploreLocation) {
                                {
                                    viewModel.saveTravelLocation(it)
                                    onExploreLocation()
                                }
                            }
                        )
                    }

                    1 -> RecentTravelLocationItem(
                        item = item,
                        selected = items.isFirstInGroup(index),
                        onRecentTravelLocationClick = remember(viewModel, onExploreLocation) {
                            { travelLocation: TravelLocation ->
                                viewModel.saveTravelLocation(travelLocation)
                                onExploreLocation()
                            }
                        }
                    )

                    // Suggestions are not saved; the view model only converts the item to a
                    // TravelLocation for the map callback.
                    2 -> SuggestionTravelItem(item = item) {
                        goToMap(viewModel.toTravelLocation(it))
                    }
                }
            }
        })
    }
}

/**
 * True for the first row, or when the previous row has a different index. For indices [0,0,1],
 * positions 0 and 2 are true and position 1 is false.
 */
private fun List<TravelItem>.isFirstInGroup(index: Int): Boolean =
    getOrNull(index - 1)?.let { it.index != get(index).index } ?: true

/**
 * True only when a next row exists and its index is 0. For [0,0,1] only position 0 is true, and
 * the last row is always false because getOrNull returns null.
 */
private fun List<TravelItem>.isLastInGroup(index: Int): Boolean =
    getOrNull(index + 1)?.index == 0
