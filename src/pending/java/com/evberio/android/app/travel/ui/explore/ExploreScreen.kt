/*
 * Shows a debounced search over travel places and renders the results as a sectioned lazy list.
 * Typing updates the local query, and after a pause the query is handed to the view model's
 * search. The view model's result LiveData drives the screen: loading disables the input, success
 * replaces the local item list and re-enables input, and an error only re-enables input. Each item
 * is drawn by addExploreItems according to its type. Click handlers first tell the view model
 * which location was picked, then call the navigation callback.
 */
package com.evberio.android.app.travel.ui.explore

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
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
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.views.edittext.DsInputField
import com.evberio.android.app.core.model.data.DataResource
import com.evberio.android.app.travel.model.TravelLocation
import components.BuyPlusBanner
import components.EditTravelDateItem
import components.ExploreLocationItem
import components.GoToMapItem
import items.ExploreItem
import kotlinx.coroutines.delay
import viewmodels.ExploreViewModel

/**
 * Holds the query, the enabled flag and the item copy in remembered state, so they survive
 * recomposition but not leaving the composition.
 */
@Composable
fun ExploreScreen(
    viewModel: ExploreViewModel,
    onShowValdaZoDialogClicked: () -> Unit,
    goToMap: (TravelLocation) -> Unit,
    onExploreLocation: () -> Unit,
    onEditTravelDateClick: () -> Unit
) {
    val isTravelViaBillingEnabled by viewModel.travelViaBillingEnabled.observeAsState()
    val searchResourceLiveData = viewModel.searchResult
    val searchResource by searchResourceLiveData.observeAsState()
    val items = remember { mutableStateListOf<ExploreItem>() }
    var searchQuery by remember { mutableStateOf("") }
    var isInputEnabled by remember { mutableStateOf(true) }
    // This branch runs during composition, so every recomposition while a success is held clears
    // and refills items from the same data. A null resource, seen before the first emission,
    // changes nothing.
    when (val resource = searchResource) {
        DataResource.DataResourceLoading -> {
            isInputEnabled = false
        }
        is DataResource.DataResourceSuccess -> {
            isInputEnabled = true
            items.clear()
            // A success with null data empties the list instead of keeping the previous results.
            items.addAll(resource.data ?: ArrayList())
        }
        is DataResource.ErrorState -> isInputEnabled = true
        null -> {}
    }

    // Debounces the query before the search is started
    LaunchedEffect(searchQuery) {
        // The effect is keyed by searchQuery, so each change cancels the pending delay. For
        // example, typing a second character 200 ms after the first searches only the final text,
        // 500 ms after the last keystroke. The effect also runs once on first composition with the
        // initial query.
        delay(SEARCH_DELAY_MS)
        viewModel.search(searchQuery)
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        DsInputField(
            modifier = Modifier
                .padding(start = 12.dp, top = 24.dp, end = 12.dp)
                .fillMaxWidth(),
            label = R.string.travel_explore_title,
            icon = R.drawable.ic_search_20px,
            isError = false,
            singleLine = true,
            enabled = isInputEnabled,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Search),
            onValueChange = { query -> searchQuery = query }
        )
        // The observed value is a nullable Boolean, so the banner stays hidden until the flag is
        // emitted as true.
        AnimatedVisibility(visible = isTravelViaBillingEnabled == true) {
            BuyPlusBanner(viewModel.bannerText) { onShowValdaZoDialogClicked() }
        }
        LazyColumn {
            addExploreItems(items, viewModel, onEditTravelDateClick, onExploreLocation, goToMap, this)
        }
    }
}

/**
 * Adds one lazy row per item into the given scope and picks the composable from item.type.
 */
private fun addExploreItems(
    items: SnapshotStateList<ExploreItem>,
    viewModel: ExploreViewModel,
    onEditTravelDateClick: () -> Unit,
    onExploreLocation: () -> Unit,
    goToMap: (TravelLocation) -> Unit,
    scope: LazyListScope
) {
    // Items of an unmatched type render nothing, but they still count as neighbours in the section
    // checks.
    scope.itemsIndexed(items) { index, item ->
        when (item.type) {
            0 -> {
                // Only type 0 rows receive both section flags. Type 1 rows get only the start
                // flag, and type 2 rows get neither.
                EditTravelDateItem(
                    location = item,
                    isFirstInSection = items.isStartOfSection(index),
                    isLastInSection = items.isEndOfSection(index),
                    onEditDateLocationSelected = {
                        viewModel.selectLocation(it)
                        onEditTravelDateClick()
                    }
                )
            }
            1 -> {
                ExploreLocationItem(
                    location = item,
                    isFirstInSection = items.isStartOfSection(index),
                    onLocationSelected = { travelLocation ->
                        viewModel.selectLocation(travelLocation)
                        onExploreLocation.invoke()
                    }
                )
            }
            2 -> {
                GoToMapItem(
                    clickedPlace = item,
                    onPlaceSelected = {
                        goToMap.invoke(viewModel.toTravelLocation(it))
                    }
                )
            }
            else -> {}
        }
    }
}

private const val SEARCH_DELAY_MS = 500L

private fun List<ExploreItem>.isStartOfSection(currentIndex: Int): Boolean {
    // At index 0 getOrNull yields null, so the first item starts a section whenever its type is
    // non-null. Example: types [0, 0, 1] start sections at indexes 0 and 2.
    val isSameTypeAsPrevious = this.getOrNull(currentIndex - 1)?.type == this[currentIndex].type
    return !isSameTypeAsPrevious
}

private fun List<ExploreItem>.isEndOfSection(currentIndex: Int): Boolean {
    // The last index has no next item, so it always ends a section. Example: types [0, 0, 1] end
    // sections at indexes 1 and 2.
    val isSameTypeAsNext = this.getOrNull(currentIndex + 1)?.type == this[currentIndex].type
    return !isSameTypeAsNext
}
