/*
 * Builds the Compose settings screen for measurement units, radar grid layout, favourite stats and
 * two big-grid switches, all backed by a ViewSettingsViewModel. PreferencesRoute is the public
 * entry point and passes everything to PreferencesScreen. PreferencesScreen holds the dialog
 * visibility flags and local copies of the unit and grid choices, and observes the other three
 * values through the view model's LiveData. The section and row composables below it hold no state
 * of their own: they draw what the State objects hold and report clicks and switch changes back
 * through callbacks. A choice made in a dialog updates the local copy and is written to the view
 * model, while switch changes go only to the view model.
 */
package com.evberio.android.app.moreMenu.ui.settings.preferences

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Divider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import app.preferences.ui.GridTypeSelectionDialog
import app.preferences.ui.LifecycleObserverDisposable
import app.preferences.ui.ViewSettingsViewModel
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType

/**
 * The remembered values survive recomposition but are created again if the screen leaves
 * composition and comes back.
 */
@Composable
@Suppress("LongMethod")
private fun PreferencesScreen(
    preferencesViewModel: ViewSettingsViewModel,
    favoriteStatsClicked: () -> Unit,
    onBackBtnClicked: () -> Unit
) {
    // Each dialog is composed only while its flag is true, and both the confirm and dismiss
    // callbacks set the flag back to false.
    val showMeasurementUnitDialog = remember { mutableStateOf(false) }
    // The view model is read only on the first composition; after that, this copy changes only
    // through the unit dialog callback, which also writes the new value back.
    val isMeasurementUnitMetric = remember { mutableStateOf(preferencesViewModel.getPreferenceFlag()) }
    val showGridTypeDialog = remember { mutableStateOf(false) }
    // Seeded once, like the unit flag, and changed afterwards only by the grid dialog callback.
    val gridType = remember { mutableStateOf(preferencesViewModel.getGridType()) }
    // observeAsState without an initial value yields null until the LiveData emits, which is why
    // the rows take nullable states and treat null as an empty list or a switch that is off.
    val selectedFavStats = preferencesViewModel.selectedStatsLive.observeAsState()
    val showFavStatsInBigGrid = preferencesViewModel.dataFlagLive.observeAsState()
    val showHeadlineInBigGrid = preferencesViewModel.gridFlagLive.observeAsState()
    val lifecycleOwner = LocalLifecycleOwner.current

    Scaffold(
        topBar = {
            DsToolbar(onBackButtonClicked = onBackBtnClicked, title = {
                Text(
                    text = stringResource(id = R.string.toolbar_title_settings),
                    style = AppTypography.toolbarTitleStyle(),
                    color = AppColors.textPrimary()
                )
            })
        },
        containerColor = AppColors.backgroundColor()
    ) {
        // Notifies the view model each time the screen is resumed.
        DisposableEffect(key1 = lifecycleOwner) {
            // When an observer is added to an owner that is already resumed, the lifecycle replays
            // the events up to its current state, so loadColumnCount also runs once on first
            // composition and then on every later ON_RESUME.
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    preferencesViewModel.loadColumnCount()
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            // DisposableEffect calls dispose on this result when the effect leaves composition or
            // when lifecycleOwner changes; in the second case it then registers a new observer for
            // the new owner.
            LifecycleObserverDisposable(lifecycleOwner, observer)
        }

        // `it` is the Scaffold's inner padding, and only its top value is used, plus 16dp, so the
        // content starts below the toolbar; no bottom inset is applied.
        Column(
            modifier = Modifier
                .padding(
                    top = it.calculateTopPadding() + 16.dp,
                    start = 16.dp,
                    end = 16.dp
                )
                .background(AppColors.backgroundColor())
                .fillMaxSize()
        ) {
            // The MutableState<Boolean> can be passed as State<Boolean?> because State is
            // covariant in its value type.
            GeneralSettingsSection(
                isMeasurementUnitMetric = isMeasurementUnitMetric,
                onUnitSelectionClicked = { showMeasurementUnitDialog.value = true }
            )

            DisplaySettingsSection(
                selectedGridType = gridType,
                selectedFavStats = selectedFavStats,
                showFavStatsInBigGrid = showFavStatsInBigGrid,
                showHeadlineInBigGrid = showHeadlineInBigGrid,
                onFavouriteStatsSwitchChanged = { favStats ->
                    preferencesViewModel.setDataFlag(favStats)
                },
                onHeadlineSwitchChanged = { showHeadline ->
                    preferencesViewModel.setGridFlag(showHeadline)
                },
                onGridTypeSelectionClicked = {
                    showGridTypeDialog.value = true
                },
                onFavouriteStatsClicked = {
                    favoriteStatsClicked()
                }
            )
        }

        // In onUnitSelected, the local state is set before the view model is called, so the
        // subtitle shows the new choice on the next recomposition whatever the view model does;
        // only then is the dialog closed.
        if (showMeasurementUnitDialog.value) {
            UnitSelectionDialog(
                isMetric = isMeasurementUnitMetric,
                onUnitSelected = {
                    isMeasurementUnitMetric.value = it
                    preferencesViewModel.setPreferenceFlag(it)
                    showMeasurementUnitDialog.value = false
                },
                onDismiss = {
                    showMeasurementUnitDialog.value = false
                }
            )
        }
        if (showGridTypeDialog.value) {
            // Follows the same order as the unit dialog: local grid state first, then the view
            // model, then the flag that hides the dialog.
            GridTypeSelectionDialog(
                gridType = gridType,
                onGridSelected = { selectedGrid ->
                    gridType.value = selectedGrid
                    preferencesViewModel.setGridType(selectedGrid)
                    showGridTypeDialog.value = false
                },
                onDismiss = {
                    showGridTypeDialog.value = false
                }
            )
        }
    }
}

/**
 * Places the header and rows directly into the caller's Column, so the call order here is their
 * top-to-bottom order on screen.
 */
@Composable
@Suppress("LongParameterList")
private fun DisplaySettingsSection(
    selectedGridType: State<UserListColumnType>,
    selectedFavStats: State<List<DisplayStat>?>,
    showFavStatsInBigGrid: State<Boolean?>,
    showHeadlineInBigGrid: State<Boolean?>,
    onFavouriteStatsSwitchChanged: (Boolean) -> Unit,
    onHeadlineSwitchChanged: (Boolean) -> Unit,
    onGridTypeSelectionClicked: () -> Unit,
    onFavouriteStatsClicked: () -> Unit
) {
    Text(
        modifier = Modifier.padding(top = 32.dp),
        text = stringResource(id = R.string.settings_category_display),
        style = AppTypography.sectionHeaderStyle(),
        color = AppColors.highlightTextColor()
    )

    RadarGridSettings(
        selectedGridType = selectedGridType,
        onClicked = onGridTypeSelectionClicked
    )

    FavoriteStats(selectedFavStats, onFavouriteStatsClicked)

    FavoriteStatsInBigGridOption(
        showFavStatsInBigGrid = showFavStatsInBigGrid,
        onSwitchStateChanged = onFavouriteStatsSwitchChanged
    )

    SeeHeadlineInBigGridOption(
        showHeadlineInBigGrid = showHeadlineInBigGrid,
        onSwitchStateChanged = onHeadlineSwitchChanged
    )
}

@Composable
private fun FavoriteStats(
    selectedFavStats: State<List<DisplayStat>?>,
    onFavouriteStatsClicked: () -> Unit
) {
    // The whole block, title and subtitle together, is clickable; what the click opens is decided
    // by the caller.
    Column(
        modifier = Modifier
            .padding(vertical = 9.dp)
            .fillMaxWidth()
            .clickable {
                onFavouriteStatsClicked()
            }
    ) {
        Text(
            text = stringResource(id = R.string.settingstab_favorite_stats),
            color = AppColors.textPrimary(),
            style = AppTypography.titleStyle()
        )
        // The placeholder text covers both null (the LiveData has not emitted yet) and an empty
        // selection.
        if (selectedFavStats.value.isNullOrEmpty()) {
            Text(
                text = stringResource(id = R.string.settingstab_favorite_stats_none_selected),
                color = AppColors.highlightTextColor(),
                style = AppTypography.subtitleStyle()
            )
        } else {
            // Joins the resolved titles with ", ": stats whose titles resolve to "A" and "B" give
            // "A, B", and a single stat gives "A" with no separator. stringResource may be called
            // inside forEach because forEach is inline.
            selectedFavStats.value?.let { list ->
                var itemsString = ""
                list.forEach { item ->
                    itemsString += stringResource(id = item.title)
                    if (list.last() != item) {
                        itemsString += ", "
                    }
                }
                Text(
                    text = itemsString,
                    color = AppColors.secondaryTextColor(),
                    style = AppTypography.subtitleStyle()
                )
            }
        }
    }
}

@Composable
private fun FavoriteStatsInBigGridOption(
    showFavStatsInBigGrid: State<Boolean?>,
    onSwitchStateChanged: (Boolean) -> Unit
) {
    // The text's weight(1f) takes all the width left over by the fixed 52x40dp switch, and its end
    // padding keeps long labels away from the switch.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 9.dp)
    ) {
        Text(
            modifier = Modifier
                .padding(end = 12.dp)
                .align(Alignment.CenterVertically)
                .weight(1f),
            text = stringResource(id = R.string.settingstab_favorite_stats_big),
            color = AppColors.textPrimary(),
            style = AppTypography.titleStyle()
        )
        // Shows on only when the LiveData holds true, so both null and false draw the switch off.
        Switch(
            checked = showFavStatsInBigGrid.value == true,
            onCheckedChange = onSwitchStateChanged,
            modifier = Modifier
                .size(width = 52.dp, height = 40.dp)
                .align(Alignment.CenterVertically),
            colors = SwitchDefaults.colors(
                checkedTrackColor = AppColors.switchCheckedTrackColor(),
                uncheckedTrackColor = AppColors.switchUncheckedTrackColor(),
                uncheckedThumbColor = AppColors.switchUncheckedThumbColor(),
                uncheckedBorderColor = AppColors.switchUncheckedTrackColor()
            )
        )
    }
}

@Composable
private fun SeeHeadlineInBigGridOption(
    showHeadlineInBigGrid: State<Boolean?>,
    onSwitchStateChanged: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 9.dp)
    ) {
        Text(
            modifier = Modifier
                .padding(end = 12.dp)
                .align(Alignment.CenterVertically)
                .weight(1f),
            text = stringResource(id = R.string.settingstab_see_headline_in_big_grid),
            color = AppColors.textPrimary(),
            style = AppTypography.titleStyle()
        )
        // Works like the favourite stats switch, but reports through the headline callback.
        Switch(
            checked = showHeadlineInBigGrid.value == true,
            onCheckedChange = onSwitchStateChanged,
            modifier = Modifier
                .size(width = 52.dp, height = 40.dp)
                .align(Alignment.CenterVertically),
            colors = SwitchDefaults.colors(
                checkedTrackColor = AppColors.switchCheckedTrackColor(),
                uncheckedTrackColor = AppColors.switchUncheckedTrackColor(),
                uncheckedThumbColor = AppColors.switchUncheckedThumbColor(),
                uncheckedBorderColor = AppColors.switchUncheckedTrackColor()
            )
        )
    }
    // This divider follows only the last row and closes the display section.
    Divider(
        modifier = Modifier.padding(top = 4.dp),
        thickness = 1.dp,
        color = AppColors.dividerColor()
    )
}

@Composable
private fun RadarGridSettings(
    selectedGridType: State<UserListColumnType>,
    onClicked: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(vertical = 14.dp)
            .fillMaxWidth()
            .clickable {
                onClicked()
            }
    ) {
        Text(
            text = stringResource(id = R.string.settings_layout_and_units_radar_grid),
            color = AppColors.textPrimary(),
            style = AppTypography.titleStyle()
        )
        // The subtitle names the current layout through the titleRes mapping below.
        Text(
            text = stringResource(id = selectedGridType.value.titleRes()),
            color = AppColors.secondaryTextColor(),
            style = AppTypography.subtitleStyle()
        )
    }
}

@Composable
private fun GeneralSettingsSection(
    isMeasurementUnitMetric: State<Boolean?>,
    onUnitSelectionClicked: () -> Unit
) {
    Text(
        text = stringResource(id = R.string.settings_category_units),
        style = AppTypography.sectionHeaderStyle(),
        color = AppColors.highlightTextColor()
    )
    UnitsSettings(
        isMeasurementUnitMetric = isMeasurementUnitMetric,
        onClicked = onUnitSelectionClicked
    )
}

@Composable
private fun UnitsSettings(
    isMeasurementUnitMetric: State<Boolean?>,
    onClicked: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(vertical = 14.dp)
            .fillMaxWidth()
            .clickable {
                onClicked()
            }
    ) {
        Text(
            text = stringResource(id = R.string.settings_layout_and_units_units),
            color = AppColors.textPrimary(),
            style = AppTypography.titleStyle()
        )
        Text(
            text = if (isMeasurementUnitMetric.value == true) {
                stringResource(id = R.string.label_metric_system)
            } else {
                stringResource(id = R.string.label_imperial_system)
            },
            color = AppColors.secondaryTextColor(),
            style = AppTypography.subtitleStyle()
        )
    }
}

@StringRes
private fun UserListColumnType.titleRes(): Int {
    // A when expression over an enum must be exhaustive, so a new UserListColumnType constant will
    // not compile until it is mapped here.
    return when (this) {
        UserListColumnType.LIST -> R.string.settingstab_radar_grid_list
        UserListColumnType.GRID_BIG -> R.string.settingstab_radar_grid_big
        UserListColumnType.GRID_SMALL -> R.string.settingstab_radar_grid_small
    }
}

/**
 * The only public function in this file; the caller supplies the view model and the navigation
 * callbacks.
 */
@Composable
fun PreferencesRoute(
    preferencesViewModel: ViewSettingsViewModel,
    favoriteStatsClicked: () -> Unit,
    onBackBtnClicked: () -> Unit
) {
    PreferencesScreen(preferencesViewModel, favoriteStatsClicked, onBackBtnClicked)
}
