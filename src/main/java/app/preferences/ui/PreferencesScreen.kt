/*
 * Draws a preferences screen with a units row, a grid type row, a summary of favorite stats and
 * two switches, all wired to ViewSettingsViewModel. Units and grid type are read once from the
 * view model into remembered local state. Their dialogs write a new choice locally and then
 * persist it. The stats list and both switches read LiveData instead, so they change only when the
 * view model publishes. A lifecycle observer reloads the column count on every resume and is
 * removed through LifecycleObserverDisposable, while the section composables get only State
 * objects and callbacks.
 */
package app.preferences.ui

import theme.AccentColor
import theme.colorSecondaryText
import theme.TextColor
import theme.MutedColor

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.captionMediumTextStyle
import app.radar.compose.labelTextStyle
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType

/**
 * Public entry point that only forwards its arguments, so the screen itself stays private to this
 * file.
 */
@Composable
public fun PreferencesRoute(
    preferencesViewModel: ViewSettingsViewModel,
    favoriteStatsClicked: () -> Unit,
    onBackBtnClicked: () -> Unit,
) {
    PreferencesContent(preferencesViewModel, favoriteStatsClicked, onBackBtnClicked)
}

@Composable
private fun PreferencesContent(
    viewModel: ViewSettingsViewModel,
    onFavoriteStatsClicked: () -> Unit,
    onBackBtnClicked: () -> Unit,
) {
    // Dialog visibility flags; remember keeps them across recompositions but not across
    // configuration changes.
    val showDisplaySettingsDialogState = remember { mutableStateOf(false) }
    val showSelectGridTypeDialogState = remember { mutableStateOf(false) }
    // Seeded once from the view model and not re-read afterwards; onDisplayToggled keeps it in
    // step by writing it before persisting.
    val gridFlagState = remember { mutableStateOf(viewModel.getPreferenceFlag()) }
    val gridTypeState = remember { mutableStateOf(viewModel.getGridType()) }
    // These LiveData-backed states are null until the first value arrives, which is why the
    // section composables accept nullable types.
    val favoriteAttributesState = viewModel.selectedStatsLive.observeAsState()
    val dataFlagState = viewModel.dataFlagLive.observeAsState()
    // Distinct from gridFlagState above: this one drives the headline switch through setGridFlag,
    // while gridFlagState drives the units row through setPreferenceFlag.
    val gridFlag = viewModel.gridFlagLive.observeAsState()
    val lifecycleOwner = LocalLifecycleOwner.current

    Scaffold(
        topBar = {
            DsToolbar(
                onBackButtonClicked = onBackBtnClicked,
                title = { Text(text = stringResource(R.string.preferences)) }
            )
        },
        containerColor = ThemeColors.colorTransparent
    ) {
        // Notifies the view model every time the screen is resumed.
        DisposableEffect(lifecycleOwner) {
            // On addObserver, AndroidX brings the observer up to the owner's current state, so an
            // already resumed screen also gets ON_RESUME and loads the column count at first
            // composition.
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> viewModel.loadColumnCount()
                    else -> Unit
                }
            }
            // Keyed on lifecycleOwner, so a new owner disposes the old registration before this
            // one is added, and no observer outlives the composition.
            lifecycleOwner.lifecycle.addObserver(observer)
            LifecycleObserverDisposable(lifecycleOwner, observer)
        }
        // Only the Scaffold's top inset is used, plus 16dp, so content starts below the toolbar;
        // no bottom padding is applied.
        Column(
            modifier = Modifier
                .padding(
                    start = 16.dp,
                    top = it.calculateTopPadding() + 16.dp,
                    end = 16.dp
                )
                .background(ThemeColors.colorTransparent)
                .fillMaxSize(),
            content = {
                GeneralSettingsSection(
                    unitsState = gridFlagState,
                    onUnitsClicked = { showDisplaySettingsDialogState.value = true }
                )
                DisplaySettingsSectionContent(
                    gridTypeState = gridTypeState,
                    favoriteStatsState = favoriteAttributesState,
                    dataFlagState = dataFlagState,
                    gridFlagState = gridFlag,
                    onFavoriteChanged = { viewModel.setDataFlag(it) },
                    onHeadlineChanged = { viewModel.setGridFlag(it) },
                    onShowColumnServerList = { showSelectGridTypeDialogState.value = true },
                    onStartFavoriteStats = { onFavoriteStatsClicked.invoke() }
                )
            }
        )

        // The dialog is composed only while the flag is true; dismissing it or choosing a unit
        // clears the flag and removes it.
        if (showDisplaySettingsDialogState.value) {
            UnitSelectionDialog(
                isMetric = gridFlagState,
                onDismiss = {
                    showDisplaySettingsDialogState.value = false
                },
                onUnitSelected = { isChecked ->
                    onDisplayToggled(gridFlagState, showDisplaySettingsDialogState, viewModel, isChecked)
                }
            )
        }
        if (showSelectGridTypeDialogState.value) {
            // On selection the local state is updated first so the row label changes at once, then
            // the choice is persisted and the dialog closed.
            GridTypeSelectionDialog(
                gridType = gridTypeState,
                onDismiss = {
                    showSelectGridTypeDialogState.value = false
                },
                onGridSelected = { selectedGrid ->
                    gridTypeState.value = selectedGrid
                    viewModel.setGridType(selectedGrid)
                    showSelectGridTypeDialogState.value = false
                }
            )
        }
    }
}

/**
 * Shared handler for the units dialog: it mirrors the choice into local state, saves it through
 * setPreferenceFlag, then hides the dialog.
 */
private fun onDisplayToggled(
    gridFlagState: MutableState<Boolean>,
    showDisplaySettingsDialog: MutableState<Boolean>,
    viewmodel: ViewSettingsViewModel,
    isChecked: Boolean,
) {
    gridFlagState.value = isChecked
    viewmodel.setPreferenceFlag(isChecked)
    showDisplaySettingsDialog.value = false
}

@Composable
private fun GeneralSettingsSection(
    unitsState: State<Boolean?>,
    onUnitsClicked: () -> Unit
) {
    // Section header for the general settings.
    Text(
        text = stringResource(2132019349),
        color = MutedColor,
        style = captionMediumTextStyle
    )
    UnitsSettings(unitsState, onUnitsClicked)
}

@Composable
private fun DisplaySettingsSectionContent(
    gridTypeState: State<UserListColumnType>,
    favoriteStatsState: State<List<DisplayStat>?>,
    dataFlagState: State<Boolean?>,
    gridFlagState: State<Boolean?>,
    onFavoriteChanged: (Boolean) -> Unit,
    onHeadlineChanged: (Boolean) -> Unit,
    onShowColumnServerList: () -> Unit,
    onStartFavoriteStats: () -> Unit
) {
    Text(
        text = stringResource(2132019697),
        modifier = Modifier.padding(top = 32.dp),
        color = MutedColor,
        style = captionMediumTextStyle
    )
    // Rows render top to bottom in call order, so reordering these calls reorders the screen.
    RadarGridSettings(gridTypeState, onShowColumnServerList)
    FavoriteStats(favoriteStatsState, onStartFavoriteStats)
    FavoriteStatsInBigGridOption(dataFlagState, onFavoriteChanged)
    SeeHeadlineInBigGridOption(gridFlagState, onHeadlineChanged)
}

@Composable
private fun UnitsSettings(
    unitsState: State<Boolean?>,
    onUnitsClicked: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(vertical = 14.dp)
            .fillMaxWidth()
            .clickable { onUnitsClicked() }
    ) {
        Text(
            text = stringResource(2132018118),
            color = TextColor,
            style = bodyTextStyle
        )
        Text(
            text = stringResource(if (unitsState.value == true) 2132017291 else 2132017825),
            color = colorSecondaryText,
            style = labelTextStyle
        )
    }
}

@Composable
private fun RadarGridSettings(
    gridTypeState: State<UserListColumnType>,
    onGridTypeClicked: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(vertical = 14.dp)
            .fillMaxWidth()
            .clickable { onGridTypeClicked() }
    ) {
        Text(
            text = stringResource(2132018117),
            color = TextColor,
            style = bodyTextStyle
        )
        Text(
            text = stringResource(gridTypeTitleRes(gridTypeState.value)),
            color = colorSecondaryText,
            style = labelTextStyle
        )
    }
}

@Composable
private fun FavoriteStats(
    favoriteStatsState: State<List<DisplayStat>?>,
    onFavoriteStatsClicked: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(vertical = 9.dp)
            .fillMaxWidth()
            .clickable { onFavoriteStatsClicked() }
    ) {
        Text(
            text = stringResource(2132017792),
            color = TextColor,
            style = bodyTextStyle
        )
        // A null or empty list falls through to the muted placeholder text.
        if (!favoriteStatsState.value.isNullOrEmpty()) {
            favoriteStatsState.value?.let { favoriteStats ->
                // Comma separated titles of the selected stats.
                var statsText = ""
                for (stat in favoriteStats) {
                    // stringResource is composable, so the joined text is rebuilt on each
                    // recomposition of this row.
                    statsText += stringResource(stat.title)
                    if (favoriteStats.last() !== stat) {
                        statsText += ", "
                    }
                }
                Text(
                    text = statsText,
                    color = colorSecondaryText,
                    style = labelTextStyle
                )
            }
        } else {
            Text(
                text = stringResource(2132017907),
                color = MutedColor,
                style = labelTextStyle
            )
        }
    }
}

@Composable
private fun FavoriteStatsInBigGridOption(
    checkedState: State<Boolean?>,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 9.dp)
    ) {
        Text(
            text = stringResource(2132018115),
            modifier = Modifier
                .padding(end = 12.dp)
                .align(Alignment.CenterVertically)
                .weight(1f),
            color = TextColor,
            style = bodyTextStyle
        )
        Switch(
            checked = checkedState.value ?: false,
            onCheckedChange = { onCheckedChange(it) },
            modifier = Modifier
                .size(width = 52.dp, height = 40.dp)
                .align(Alignment.CenterVertically),
            colors = SwitchDefaults.colors(
                checkedTrackColor = AccentColor,
                uncheckedThumbColor = MutedColor,
                uncheckedTrackColor = ThemeColors.colorSteel,
                uncheckedBorderColor = ThemeColors.colorSteel
            )
        )
    }
}

@Composable
private fun SeeHeadlineInBigGridOption(
    checkedState: State<Boolean?>,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 9.dp)
    ) {
        Text(
            text = stringResource(2132018116),
            modifier = Modifier
                .padding(end = 12.dp)
                .align(Alignment.CenterVertically)
                .weight(1f),
            color = TextColor,
            style = bodyTextStyle
        )
        Switch(
            checked = checkedState.value ?: false,
            onCheckedChange = { onCheckedChange(it) },
            modifier = Modifier
                .size(width = 52.dp, height = 40.dp)
                .align(Alignment.CenterVertically),
            colors = SwitchDefaults.colors(
                checkedTrackColor = AccentColor,
                uncheckedThumbColor = MutedColor,
                uncheckedTrackColor = ThemeColors.colorSteel,
                uncheckedBorderColor = ThemeColors.colorSteel
            )
        )
    }
    // Closing divider for the display section, drawn after the last switch row.
    HorizontalDivider(
        modifier = Modifier.padding(top = 4.dp),
        thickness = 1.dp,
        color = ThemeColors.colorGlassMedium
    )
}

/**
 * The when is an expression over the enum, so adding a UserListColumnType constant fails to
 * compile until it gets a label here.
 */
private fun gridTypeTitleRes(type: UserListColumnType): Int = when (type) {
    UserListColumnType.LIST -> 2132018078
    UserListColumnType.GRID_BIG -> 2132018075
    UserListColumnType.GRID_SMALL -> 2132018074
}
