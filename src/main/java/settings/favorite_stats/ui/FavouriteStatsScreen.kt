/*
 * Builds the settings screen where the user picks up to six favourite stats from a checkbox list.
 * The route asks the view model to load the display stats and column count, then hands off to the
 * screen. The screen observes the view model's LiveData and renders rows from the shared
 * `displayStatItems` list, sorted by localized title. A local counter drives the "n/6" header.
 * When the lifecycle owner reaches ON_STOP, the screen writes the selected stats back through
 * `setDisplayStats`.
 */
package settings.favorite_stats.ui

import theme.MutedColor
import theme.AccentColor
import theme.TextColor
import theme.BackgroundColor

import com.evberio.android.app.R
import app.preferences.ui.ViewSettingsViewModel
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.subtitleTextStyle
import app.radar.compose.titleTextStyle
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

@Composable
fun FavouriteStatsRoute(
    preferencesViewModel: ViewSettingsViewModel,
    onBackBtnClicked: () -> Unit
) {
    // These loads are plain calls in the composable body, so they run again each time this route
    // recomposes, not only on first entry.
    preferencesViewModel.loadDisplayStats()
    preferencesViewModel.loadColumnCount()
    FavouriteStatsScreen(preferencesViewModel, onBackBtnClicked)
}

@Composable
fun FavouriteStatsScreen(preferencesViewModel: ViewSettingsViewModel, onBackBtnClicked: () -> Unit) {
    val displayStats = preferencesViewModel.displayStatsLive.observeAsState()
    val numSelectedStats = preferencesViewModel.selectedStatsLive.observeAsState()
    // This is remembered once, from the size of `selectedStatsLive` at first composition, with
    // null treated as 0. The list block below later overwrites it with a fresh count, and toggles
    // adjust it by one.
    val selectedStatsCount = remember { mutableStateOf(numSelectedStats.value?.size ?: 0) }
    val contextLifecycleOwner = LocalLifecycleOwner.current
    val currentContext = LocalContext.current

    Scaffold(
        topBar = { FavouriteStatsTopAppBar(selectedStatsCount, onBackBtnClicked) },
        containerColor = BackgroundColor,
        content = {
            Column(
                modifier = Modifier
                    .background(BackgroundColor)
                    .fillMaxHeight()
            ) {
                Text(
                    text = stringResource(id = R.string.fav_stats_info_text),
                    modifier = Modifier.padding(
                        start = 16.dp,
                        top = it.calculateTopPadding() + 16.dp,
                        end = 16.dp,
                        bottom = 8.dp
                    ),
                    color = TextColor,
                    style = bodyTextStyle
                )
                // The list content runs only once `displayStatsLive` holds a non-empty list.
                // Before it adds any item, it syncs `displayStatItems` with the display stats and
                // recounts the selected entries.
                LazyColumn(
                    Modifier.padding(
                        start = 8.dp,
                        end = 16.dp,
                        bottom = it.calculateBottomPadding()
                    )
                ) {
                    // Only populate the selectable stats once the display stats are available
                    if (!displayStats.value.isNullOrEmpty()) {

                        // Sync the stat items to the displaystats
                        preferencesViewModel.syncStatItems()

                        // Update selectedStatsCount with the currently selected Stats
                        selectedStatsCount.value = preferencesViewModel.displayStatItems.filter { it.isSelected }.size

                        // Sorting uses the localized title string, so row order follows the
                        // current locale. The title resource id doubles as the lazy item key, so
                        // each entry needs a distinct title id because LazyColumn rejects
                        // duplicate keys.
                        preferencesViewModel.displayStatItems
                            .sortedBy { currentContext.getString(it.stat.title) }
                            .forEach { statItem ->
                                item(
                                    key = statItem.stat.title,
                                    content = {
                                        val isSelected = statItem.isSelected
                                        // set selectable to true if we have less than six stats selected
                                        val selectable =
                                            !preferencesViewModel.displayStatItems.hasSixFavourites()
                                        showFavStatItem(statItem, isSelected, selectable, onCheckedChanged = { checked ->
                                            // Is the 6-stat limit reached? If so we cannot select more stats!
                                            if (!preferencesViewModel.displayStatItems.hasSixFavourites() || !checked) {
                                                // A change is applied only when fewer than six
                                                // entries are selected or the change is an uncheck.
                                                // For example, with six selected, tapping a seventh
                                                // does nothing, while unchecking one applies and
                                                // drops the count to 5.
                                                preferencesViewModel.setStatChecked(
                                                    statItem.stat.title,
                                                    checked
                                                )
                                                // The counter moves by one instead of recounting the
                                                // list. Writing the state value recomposes the top
                                                // bar with the new "n/6" text.
                                                if (checked)
                                                    selectedStatsCount.value =
                                                        selectedStatsCount.value + 1
                                                else selectedStatsCount.value =
                                                    selectedStatsCount.value - 1
                                            }
                                        })
                                    }
                                )
                            }
                    }
                }
            }
        }
    )
    // Finally — once moving out of this screen — we want to save all selected stats
    DisposableEffect(contextLifecycleOwner) {
        // On ON_STOP, the entries still selected in `displayStatItems` are mapped to their stats
        // and saved in one call. Every other lifecycle event is ignored, so toggles are held only
        // in the view model until then.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> {
                    preferencesViewModel.setDisplayStats(preferencesViewModel.displayStatItems.filter { e -> e.isSelected }
                        .map { s -> s.stat })
                }

                else -> {}
            }
        }
        // The effect is keyed on the lifecycle owner. If the owner changes, the old observer is
        // removed in `onDispose` and a new one is registered on the new lifecycle.
        contextLifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            // Removing the observer when the composable leaves stops later ON_STOP events from
            // reaching this screen's save logic.
            contextLifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

/**
 * Draws one stat row. Tapping either the row or the checkbox sends the inverse of `isSelected`,
 * and the caller's callback decides whether to apply it. When `selectable` is false, the unchecked
 * box is drawn in the muted colour to show the limit is reached.
 */
@Composable
private fun showFavStatItem(
    statItem: FavouriteStatEntry,
    isSelected: Boolean,
    selectable: Boolean,
    onCheckedChanged: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clickable { onCheckedChanged(!isSelected) }
    ) {
        Checkbox(
            checked = isSelected,
            onCheckedChange = { onCheckedChanged(!isSelected) },
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(0.dp),
            colors = CheckboxDefaults.colors(
                checkedColor = AccentColor,
                uncheckedColor = if (selectable) AccentColor else MutedColor
            )
        )
        // The text colour is the accent colour when selected and the normal text colour when
        // unselected but still selectable. It is the muted colour when unselected at the limit,
        // for example any unchecked row while six are selected.
        Text(
            text = stringResource(id = statItem.stat.title),
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(start = 4.dp),
            color = if (isSelected) AccentColor
            else if (selectable && !isSelected) TextColor
            else MutedColor,
            style = bodyTextStyle
        )
    }
}

/**
 * Returns true when six or more entries in the list have `isSelected` set. It is used both to grey
 * out rows and to block further checks.
 */
fun List<FavouriteStatEntry>.hasSixFavourites() : Boolean {
    return this.hasAtLeastSixSelected()
}

private fun List<FavouriteStatEntry>.hasAtLeastSixSelected() : Boolean {
    // The check uses `>=` rather than `==`, so a list that somehow holds more than six selected
    // entries also counts as full.
    val selectedStats = this.count { item -> item.isSelected }
    return selectedStats >= 6
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FavouriteStatsTopAppBar(numSelected: State<Int?>, onBackBtnClicked: () -> Unit) {
    // The top bar shows the section title above a counter read from the shared count state, plus a
    // back button that calls `onBackBtnClicked`.
    TopAppBar(
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = BackgroundColor,
        ),
        title = {
            Column {
                Text(
                    text = stringResource(id = R.string.details_fav_stats_sectionheader_title),
                    color = TextColor,
                    style = titleTextStyle
                )

                // With three selected this reads "3/6". A null count is shown as "0/6".
                val numFavoritesText = "${numSelected.value ?: 0}/6"

                Text(
                    text = numFavoritesText,
                    color = TextColor,
                    style = subtitleTextStyle
                )
            }
        },
        navigationIcon = {
            IconButton(onClick = {
                onBackBtnClicked()
            }) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_back),
                    tint = TextColor,
                    contentDescription = null
                )
            }
        },
        modifier = Modifier.background(Color.Black)
    )
}
