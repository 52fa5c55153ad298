/*
 * Hosts the cruise section: a scaffold with a tab row that crossfades between the visitors,
 * visited and likes screens, plus a floating button, a bottom sheet of secondary actions and two
 * dialogs. Every UI flag is a remembered MutableState owned by CruiseScreen and is touched through
 * the small read/write helpers at the bottom. Child screens switch the floating button on or off
 * through their showSecondaryActionButton callback. The button opens the sheet, a sheet action
 * opens a dialog, and a confirmed dialog calls CruiseViewModel to hide or clear items for the tab
 * selected at that moment.
 */
package com.evberio.android.app.cruise.core.ui

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evberio.android.app.R
import com.evberio.android.app.cruise.core.ui.components.CruiseSecondaryActionItem
import com.evberio.android.app.cruise.core.ui.components.CruiseSecondaryActionsBottomSheet
import com.evberio.android.app.cruise.core.ui.components.CruiseSecondaryFloatingActionButton
import com.evberio.android.app.cruise.likes.ui.LikesScreen
import com.evberio.android.app.cruise.likes.ui.LikesViewModel
import com.evberio.android.app.cruise.visited.ui.VisitedScreen
import com.evberio.android.app.cruise.visited.ui.VisitedViewModel
import com.evberio.android.app.cruise.visitors.ui.VisitorsScreen
import com.evberio.android.app.cruise.visitors.ui.VisitorsViewModel
import com.evberio.android.app.footprints.ui.new_footprint_details.FootprintDetailsViewModel
import com.evberio.android.app.home.ui.HomeActivityViewModel
import com.evberio.android.app.home.ui.HomeNavigation
import app.ui.DefaultPopUpDialog
import kotlinx.coroutines.launch
import app.core.ui.ApiResult
import cruise.tabs.CruiseTabRow
import theme.BackgroundColor

/**
 * Collects LiveData from both view models as Compose state, so a new value for refreshing, pending
 * items, secondary events or the cruise state recomposes this screen. viewModelFactory is handed
 * to viewModel() for each tab, which returns the instance already held by the current
 * ViewModelStoreOwner on later calls.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CruiseScreen(
    homeActivityViewModel: HomeActivityViewModel,
    cruiseViewModel: CruiseViewModel,
    viewModelFactory: ViewModelProvider.Factory,
) {
    // remember keeps only the first selectedTab read from the home view model; later changes live
    // in this state and are pushed to CruiseViewModel in onTabClicked, never read back.
    val selectedTab = remember { mutableStateOf(homeActivityViewModel.selectedTab) }
    // Kept as a State object rather than delegated, because VisitorsScreen takes the State itself;
    // the cruise state below is passed the same way.
    val seenLikes = homeActivityViewModel.getSecondaryEvents().observeAsState()
    val isRefreshing by homeActivityViewModel.getRefreshing().observeAsState(false)
    val hasVisibleItems by homeActivityViewModel.getHasPendingItems().observeAsState(false)
    val state = cruiseViewModel.state.observeAsState()
    // Raised when the cruise state is a success or when the shown tab is tapped again. The
    // visitors and visited branches lower it right after passing it on, so those screens see true
    // only in the composition where it was raised.
    val isRadarTabSelected = remember { mutableStateOf(false) }
    // Shared by the floating button, which animates it open, and by the sheet that renders it.
    val sheetState = rememberModalBottomSheetState()
    // Two flags govern the sheet: showBottomSheet decides whether the floating button exists at
    // all, while this one decides whether the sheet is composed.
    val showSecondaryActionsBottomSheet = remember { mutableStateOf(false) }
    // Despite its name, this flag shows the hide-new-likes dialog; showConfirmDialog shows the
    // clear-all dialog.
    val showClearDialog = remember { mutableStateOf(false) }
    val showConfirmDialog = remember { mutableStateOf(false) }
    val showBottomSheet = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    // A successful result flags the current tab for the screens below
    if (state.value is ApiResult.Success<*>) {
        // Runs on every composition while the result stays a success, so the flag is raised again
        // each time the screen recomposes.
        writeTabSelected(isRadarTabSelected, true)
    }

    Scaffold(
        modifier = Modifier,
        floatingActionButton = {
            if(readBottomSheetVisible(showBottomSheet)) {
                CruiseSecondaryFloatingActionButton(
                    onClick = {
                        writeSecondaryActionsVisible(showSecondaryActionsBottomSheet, true)
                        coroutineScope.launch {
                            // show() suspends while the sheet animates, so it needs the remembered
                            // scope; the flag is set first so the sheet is in the composition when
                            // it is asked to expand.
                            sheetState.show()
                        }
                    }
                )
            }
        },
        containerColor = BackgroundColor,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { paddingValues ->
        Column(
            modifier = Modifier.padding(paddingValues),
            verticalArrangement = Arrangement.Top,
        ) {
            // Each sheet action lowers this flag to close the sheet and raises the flag of the
            // dialog that follows.
            if (readSecondaryActionsVisible(showSecondaryActionsBottomSheet)) {
                CruiseSecondaryActionsBottomSheet(
                    bottomSheetState = sheetState,
                    onDismissRequested = {
                        writeSecondaryActionsVisible(showSecondaryActionsBottomSheet, false)
                    },
                    actions = createSecondaryActionList(
                        tab = readSelectedTab(selectedTab),
                        clearCallback = {
                            writeConfirmDialogVisible(showConfirmDialog, true)
                            writeSecondaryActionsVisible(showSecondaryActionsBottomSheet, false)
                        },
                        secondaryCallback = {
                            writeClearDialogVisible(showClearDialog, true)
                            writeSecondaryActionsVisible(showSecondaryActionsBottomSheet, false)
                        }
                    ),
                )
            }
            // Re-tapping the shown tab raises isRadarTabSelected, because the comparison uses the
            // tab stored before the write below; tapping another tab lowers it. An index with no
            // matching tab falls back to VISITORS locally, while selectTab receives the lookup
            // result as is.
            CruiseTabRow(
                readSelectedTab(selectedTab).tabIndex,
                isRefreshing,
                hasVisibleItems,
                onTabClicked = { index ->
                    writeTabSelected(isRadarTabSelected, index == readSelectedTab(selectedTab).tabIndex)
                    writeSelectedTab(
                        selectedTab,
                        CruiseTab.findByTabIndex(index) ?: CruiseTab.VISITORS)
                    cruiseViewModel.selectTab(CruiseTab.findByTabIndex(index))
                },
            )
            // Keyed on the tab value, so each switch fades the old screen out while the new one is
            // composed.
            Crossfade(
                targetState = readSelectedTab(selectedTab),
                label = "Cruise tabs",
            ) { tab ->
                when (tab) {
                    CruiseTab.VISITORS -> {
                        // viewModel() ties each tab's view model to the surrounding
                        // ViewModelStoreOwner, so its data outlives switching away from the tab
                        // and back.
                        val visitorsViewModel: VisitorsViewModel = viewModel(factory = viewModelFactory)
                        val footprintDetailsViewModel: FootprintDetailsViewModel = viewModel(factory = viewModelFactory)
                        // Visitors shows a busy state when the home view model is refreshing or
                        // when isRadarTabSelected was raised in this composition. navigateToRadar
                        // tells CruiseViewModel the tab is being left before switching the home
                        // tab.
                        VisitorsScreen(
                            visitorsViewModel,
                            footprintDetailsViewModel,
                            showSecondaryActionButton = {
                                writeBottomSheetVisible(showBottomSheet, it)
                            },
                            seenLikes,
                            isRefreshing || readTabSelected(isRadarTabSelected),
                            state,
                            { homeActivityViewModel.resetRemoteTabState() },
                            navigateToRadar = {
                                cruiseViewModel.onLeaveVisitors()
                                homeActivityViewModel.selectTab(HomeNavigation.radarTab)
                            }
                        )
                        // Lowered after the screen has read it, so the raised flag works as a
                        // one-composition signal.
                        writeTabSelected(isRadarTabSelected, false)
                    }
                    CruiseTab.VISITED -> {
                        val visitedViewModel: VisitedViewModel = viewModel(factory = viewModelFactory)
                        // Unlike Visitors, Visited gets isRadarTabSelected alone, without the
                        // refreshing flag.
                        VisitedScreen(
                            visitedViewModel,
                            showSecondaryActionButton = {
                                writeBottomSheetVisible(showBottomSheet, it)
                            },
                            readTabSelected(isRadarTabSelected),
                            state,
                            navigateToRadar = {
                                cruiseViewModel.onLeaveVisited()
                                homeActivityViewModel.selectTab(HomeNavigation.radarTab)
                            },
                        )
                        writeTabSelected(isRadarTabSelected, false)
                    }
                    CruiseTab.LIKES -> {
                        val likesViewModel: LikesViewModel = viewModel(factory = viewModelFactory)
                        // Likes gets hasVisibleItems instead, and this branch never lowers
                        // isRadarTabSelected, so a flag raised while Likes is shown stays true
                        // until another branch or a tab click resets it.
                        LikesScreen(
                            likesViewModel,
                            showSecondaryActionButton = {
                                writeBottomSheetVisible(showBottomSheet, it)
                            },
                            hasVisibleItems,
                            state,
                            { homeActivityViewModel.resetLocalTabState() },
                            navigateToRadar = {
                                cruiseViewModel.markLikesSeen()
                                homeActivityViewModel.selectTab(HomeNavigation.radarTab)
                            },
                        )
                    }
                }
            }
            // Both buttons close the dialog first; only the positive one hides new likes through
            // the cruise view model.
            if (readClearDialogVisible(showClearDialog)) {
                DefaultPopUpDialog(
                    R.string.pr_hide_new_likes,
                    R.string.cruise_hide_new_likes_message,
                    R.string.dialog_confirm,
                    R.string.dialog_cancel,
                    onPositiveButtonClick = {
                        writeClearDialogVisible(showClearDialog, false)
                        cruiseViewModel.hideNewLikes()
                    },
                    onNegativeButtonClick = {
                        writeClearDialogVisible(showClearDialog, false)
                    },
                )
            }
            // The message names likes only on the Likes tab. The clear action is built when
            // Confirm is pressed, so it targets the tab selected at that moment: VISITORS runs
            // clearVisitors, VISITED runs clearVisits, and LIKES runs clearLikes.
            if (readConfirmDialogVisible(showConfirmDialog)) {
                DefaultPopUpDialog(
                    R.string.cruise_clear_all,
                    resolveTabTitleRes(readSelectedTab(selectedTab)),
                    R.string.dialog_confirm,
                    R.string.dialog_cancel,
                    onPositiveButtonClick = {
                        writeConfirmDialogVisible(showConfirmDialog, false)
                        createClearCallback(
                            tab = readSelectedTab(selectedTab),
                            cruiseViewModel = cruiseViewModel,
                        )()
                    },
                    onNegativeButtonClick = {
                        writeConfirmDialogVisible(showConfirmDialog, false)
                    },
                )
            }
        }
    }
}

/**
 * Thin accessors over the screen's flags. Reads made through them during composition are still
 * tracked by Compose, so writing a new value recomposes whatever read it.
 */
private fun readClearDialogVisible(showClearDialog: MutableState<Boolean>) = showClearDialog.value

private fun writeClearDialogVisible(showClearDialog: MutableState<Boolean>, visible: Boolean) {
    showClearDialog.value = visible
}

private fun readConfirmDialogVisible(showConfirmDialog: MutableState<Boolean>) = showConfirmDialog.value

private fun writeConfirmDialogVisible(showConfirmDialog: MutableState<Boolean>, visible: Boolean) {
    showConfirmDialog.value = visible
}

private fun readBottomSheetVisible(showBottomSheet: MutableState<Boolean>) = showBottomSheet.value

private fun writeBottomSheetVisible(showBottomSheet: MutableState<Boolean>, visible: Boolean) {
    showBottomSheet.value = visible
}

/**
 * Returns the tab held in this screen's state, not the home view model's value.
 */
private fun readSelectedTab(selectedTab: MutableState<CruiseTab>) = selectedTab.value

private fun writeSelectedTab(
    selectedTabState: MutableState<CruiseTab>,
    tab: CruiseTab
) {
    selectedTabState.value = tab
}

private fun readTabSelected(tabSelected: MutableState<Boolean>) = tabSelected.value

private fun writeTabSelected(tabSelected: MutableState<Boolean>, selected: Boolean) {
    tabSelected.value = selected
}

private fun readSecondaryActionsVisible(sheetVisible: MutableState<Boolean>) = sheetVisible.value

private fun writeSecondaryActionsVisible(sheetVisible: MutableState<Boolean>, visible: Boolean) {
    sheetVisible.value = visible
}

/**
 * Only LIKES has its own message; every other tab uses the default header.
 */
private fun resolveTabTitleRes(tab: CruiseTab): Int = when (tab) {
    CruiseTab.LIKES -> R.string.cruise_header_in_likes_tab
    else -> R.string.cruise_header_default
}

/**
 * Returns the clear action without running it; the else branch maps LIKES, and any other tab, to
 * clearLikes.
 */
private fun createClearCallback(
    tab: CruiseTab,
    cruiseViewModel: CruiseViewModel,
): () -> Unit = when (tab) {
    CruiseTab.VISITORS -> {
        { cruiseViewModel.clearVisitors() }
    }
    CruiseTab.VISITED -> {
        { cruiseViewModel.clearVisits() }
    }
    else -> {
        { cruiseViewModel.clearLikes() }
    }
}

/**
 * Builds the sheet rows for a tab. VISITORS and VISITED get a single clear-all row wired to
 * clearCallback, while any other tab, such as LIKES, gets a hide-new-likes row wired to
 * secondaryCallback, followed by clear-all.
 */
private fun createSecondaryActionList(
    tab: CruiseTab,
    clearCallback: () -> Unit,
    secondaryCallback: () -> Unit,
): List<@Composable () -> Unit> = when (tab) {
    CruiseTab.VISITORS -> listOf({
        CruiseSecondaryActionItem(
            textRes = R.string.cruise_clear_all,
            onClick = { clearCallback() }
        )
    })
    CruiseTab.VISITED -> listOf({
        CruiseSecondaryActionItem(
            textRes = R.string.cruise_clear_all,
            onClick = { clearCallback() }
        )
    })
    else -> listOf(
        {
            // In CruiseScreen, secondaryCallback opens the hide-new-likes dialog, and
            // clearCallback opens the clear-all confirmation.
            CruiseSecondaryActionItem(
                textRes = R.string.pr_hide_new_likes,
                onClick = { secondaryCallback() }
            )
        },
        {
            CruiseSecondaryActionItem(
                textRes = R.string.cruise_clear_all,
                onClick = { clearCallback() }
            )
        },
    )
}
