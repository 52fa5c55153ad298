/*
 * Lets the user pick at most six favourite stats from a checkbox list, with a "count/6" counter in
 * the top bar. The route asks the view model to load data, then draws the screen. The screen
 * builds view data only when the favourite list is non-empty, sorts it by localized title and
 * shows one row per stat. Each toggle goes to setStatSelected, and the top-bar counter is changed
 * locally at the same time. A lifecycle observer saves the selected stats on ON_STOP and is
 * removed when the screen leaves composition.
 */
package com.evberio.android.app.moreMenu.ui.settings.preferences

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

@Composable
fun FavouriteStatsRoute(
    preferencesViewModel: PreferencesViewModel,
    onBackBtnClicked: () -> Unit
) {
    // Both load calls sit in the composition body, so they run before the screen is emitted, and
    // again each time this route recomposes.
    with(preferencesViewModel) {
        loadDisplayStats()
        loadFavouriteStats()
        FavouriteStatsScreen(preferencesViewModel, onBackBtnClicked)
    }
}

@Composable
fun FavouriteStatsScreen(
    preferencesViewModel: PreferencesViewModel,
    onBackBtnClicked: () -> Unit
) {
    val favouriteStatsList = preferencesViewModel.getFavouriteStats()
    val favouriteStatsListState = preferencesViewModel.getSelectedStats().observeAsState()
    val selectedStatsCount = remember { mutableStateOf(favouriteStatsListState.value?.size ?: 0) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current
    Scaffold(
        topBar = {
            FavouriteStatsTopAppBar(selectedStatsCount, onBackBtnClicked)
        },
        containerColor = AppColors.background,
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .background(AppColors.background)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.msg_tagesgepraech_info_top),
                    style = AppTypography.caption,
                    color = AppColors.text,
                    modifier = Modifier.padding(
                        start = 16.dp,
                        end = 16.dp,
                        top = innerPadding.calculateTopPadding() + 16.dp,
                        bottom = 8.dp
                    )
                )

                LazyColumn(
                    modifier = Modifier
                        .padding(
                            start = 8.dp,
                            end = 16.dp,
                            bottom = innerPadding.calculateBottomPadding()
                        )
                ) {
                    // On a null or empty list no view data is built, the list shows no rows and
                    // the counter keeps its first value.
                    if (!favouriteStatsList.value.isNullOrEmpty()) {
                        preferencesViewModel.createFavouriteStatsViewData()

                        // Resyncs the counter with the built view data each time the list content
                        // runs, for example three selected rows give "3/6".
                        selectedStatsCount.value =
                            preferencesViewModel.getFavouriteStatsViewData().filter { it.selected }.size

                        // Sorted by the localized title
                        val sortedNumbers = preferencesViewModel
                            .getFavouriteStatsViewData()
                            .sortedBy { context.getString(it.stat.title) }
                        for (favouriteStatsViewData in sortedNumbers) {
                            // The title resource id is the item key, so titles must be unique in
                            // the list, because LazyColumn does not accept duplicate keys.
                            item(key = favouriteStatsViewData.stat.title) {
                                FavStatItem(
                                    item = favouriteStatsViewData,
                                    isItemChecked = favouriteStatsViewData.selected,
                                    isEnabled = isSelectionFull(preferencesViewModel.getFavouriteStatsViewData()).not(),
                                    onItemCheckedChange = { isChecked ->
                                        if (!isSelectionFull(preferencesViewModel.getFavouriteStatsViewData()) || !isChecked) {
                                            // The title resource id also serves as the stat's
                                            // identifier in the view model.
                                            preferencesViewModel.setStatSelected(
                                                displayStatId = favouriteStatsViewData.stat.title,
                                                selected = isChecked
                                            )
                                            if (isChecked) selectedStatsCount.value++ else selectedStatsCount.value--
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    )
    // Keyed on the lifecycle owner, so the observer is registered again if the owner changes.
    DisposableEffect(key1 = lifecycleOwner) {
        // Saves the selected stats when the screen stops
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) {
                // Only the stats whose view data is selected at that moment are saved, in
                // view-data order and not in the sorted display order.
                preferencesViewModel.saveSelectedStats(
                    preferencesViewModel.getFavouriteStatsViewData().filter { it.selected }.map {
                        it.stat
                    }
                )
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            // Unregisters the observer so it does not save again after this screen has left
            // composition.
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

// At most six stats can be selected
private fun isSelectionFull(favouriteStatsList: List<FavouriteStatsViewData>) =
    favouriteStatsList.count { it.selected } >= 6

/**
 * Shows the title and the counter "n/6" from the shared count state, with a back button that calls
 * onBackBtnClicked.
 */
@Composable
private fun FavouriteStatsTopAppBar(
    selectedStatsCount: State<Int?>,
    onBackBtnClicked: () -> Unit
) {
    TopAppBar(
        title = {
            Column {
                Text(
                    text = stringResource(R.string.tagesgepraech_title),
                    style = AppTypography.title,
                    color = AppColors.title
                )
                // A null count shows as 0; the limit of 6 here matches the one in isSelectionFull.
                Text(
                    text = "${selectedStatsCount.value ?: 0}/6",
                    style = AppTypography.subtitle,
                    color = AppColors.text
                )
            }
        },
        navigationIcon = {
            IconButton(onClick = { onBackBtnClicked() }) {
                Icon(Icons.AutoMirrored.Default.ArrowBack, contentDescription = null)
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = AppColors.surface,
        ),
        modifier = Modifier.background(Color.Black)
    )
}

/**
 * Draws one 54dp row with a checkbox and the localized stat title. A tap on the row or on the
 * checkbox calls onItemCheckedChange with the opposite of isItemChecked, so the callback always
 * gets the wanted new state.
 */
@Composable
private fun FavStatItem(
    item: FavouriteStatsViewData,
    isItemChecked: Boolean,
    isEnabled: Boolean,
    onItemCheckedChange: (checked: Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clickable { onItemCheckedChange(!isItemChecked) }
    ) {
        // Once the selection is full, an unchecked box uses the inactive colour, and a checked box
        // keeps the accent colour.
        Checkbox(
            checked = isItemChecked,
            onCheckedChange = { onItemCheckedChange(!isItemChecked) },
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(0.dp),
            colors = CheckboxDefaults.colors(
                checkedColor = AppColors.accent,
                uncheckedColor = if (isEnabled) AppColors.accent else AppColors.inactive
            )
        )
        // The title colour has three cases: primary when checked, normal text when unchecked and
        // enabled, and disabled when unchecked and the selection is full.
        Text(
            text = stringResource(id = item.stat.title),
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(start = 4.dp),
            color = if (isItemChecked) AppColors.primary
            else if (isEnabled && !isItemChecked) AppColors.text else AppColors.disabled,
            style = AppTypography.body
        )
    }
}
