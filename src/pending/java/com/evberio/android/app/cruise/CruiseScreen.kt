/*
 * Composes the cruise area, which has a tab strip, a crossfading body for the visitors, visited or
 * likes tab, a floating button that opens a bottom sheet of secondary actions, and two
 * confirmation dialogs. Local remembered flags decide what is on screen, and LiveData from
 * HomeActivityViewModel and CruiseViewModel supplies loading, notification, message and
 * clear-result state. Control flows from the button to the sheet, then to a dialog flag, and
 * finally to a CruiseViewModel call picked by the current tab. A successful clear or a reselected
 * tab raises a one-shot refresh flag, which the visitors and visited bodies consume.
 */
package com.evberio.android.app.cruise

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evberio.android.app.R
import com.evberio.android.app.cruise.general.CruiseSecondaryAction
import com.evberio.android.app.cruise.general.CruiseSecondaryActionsBottomSheet
import com.evberio.android.app.cruise.general.CruiseSecondaryActionsButton
import com.evberio.android.app.cruise.likes.LikesViewModel
import com.evberio.android.app.cruise.likes.ui.LikesScreen
import com.evberio.android.app.cruise.visited.VisitedScreen
import com.evberio.android.app.cruise.visited.VisitedViewModel
import com.evberio.android.app.cruise.visitors.VisitorsViewModel
import com.evberio.android.app.cruise.visitors.footprintdialog.FootprintDialogViewModel
import com.evberio.android.app.cruise.visitors.ui.VisitorsScreen
import com.evberio.android.app.core.model.data.DataResource
import com.evberio.android.app.home.HomeActivityViewModel
import com.evberio.android.app.home.HomeTabs
import dialogs.ConfirmationDialog
import kotlinx.coroutines.launch
import tabs.CruiseTabs

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CruiseScreen(homeActivityViewModel: HomeActivityViewModel, cruiseViewModel: CruiseViewModel, viewModelFactory: ViewModelProvider.Factory) {
    // Seeded once from homeActivityViewModel.selectedCruiseTab. Because of remember, later changes
    // to that property are not read back while this screen stays in composition.
    var selectedTab by remember { mutableStateOf(homeActivityViewModel.selectedCruiseTab) }
    val messageEvent = homeActivityViewModel.messageEvent.observeAsState()
    val isLoading by homeActivityViewModel.loadState.observeAsState(false)
    val hasNotification by homeActivityViewModel.notificationState.observeAsState(false)
    val clearResult = cruiseViewModel.clearResult.observeAsState()
    // One-shot refresh signal. A successful clear or a tap on the already active tab raises it,
    // and the visitors or visited branch lowers it right after passing it down.
    var shouldRefresh by remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState()
    var isSecondaryActionsVisible by remember { mutableStateOf(false) }
    var isBuyCreditDialogShown by remember { mutableStateOf(false) }
    var isDeleteDialogShown by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    // The child screens switch this through the callback each one receives, so every tab decides
    // whether the floating button is shown.
    var isSecondaryActionsButtonVisible by remember { mutableStateOf(false) }
    // This check runs during composition, so shouldRefresh is raised again on any recomposition
    // while clearResult still holds Success.
    if (clearResult.value is DataResource.Success) {
        shouldRefresh = true
    }
    Scaffold(
        floatingActionButton = {
            if (isSecondaryActionsButtonVisible) {
                // The click first puts the sheet into composition, then opens it in a coroutine
                // because show() suspends.
                CruiseSecondaryActionsButton(onClick = {
                    isSecondaryActionsVisible = true
                    coroutineScope.launch { sheetState.show() }
                })
            }
        },
        containerColor = Color.Transparent
    ) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues)) {
            // The sheet exists only while this flag is true, and dismissing it clears the flag.
            if (isSecondaryActionsVisible) {
                CruiseSecondaryActionsBottomSheet(
                    state = sheetState,
                    onDismiss = { isSecondaryActionsVisible = false },
                    actions = setListOfSecondaryActions(
                        selectedTab,
                        {
                            // Each action raises its dialog flag and also removes the sheet, so
                            // the dialog is not drawn on top of an open sheet.
                            isDeleteDialogShown = true
                            isSecondaryActionsVisible = false
                        },
                        {
                            isBuyCreditDialogShown = true
                            isSecondaryActionsVisible = false
                        }
                    )
                )
            }
            val tabIdx = selectedTab.tabIndex
            // Suppose the active tab has index 1. Tapping 1 sets shouldRefresh to true, while
            // tapping 0 sets it to false. If the index lookup gives null, the local tab falls back
            // to VISITORS, but cruiseViewModel.selectTab still receives the null.
            val onTabSelected: (Int) -> Unit = { index ->
                // Selecting the already active tab asks that tab to refresh
                shouldRefresh = index == selectedTab.tabIndex
                val selectedTab1 = CruiseTab.getTabFromTabIndex(index)
                selectedTab = selectedTab1 ?: CruiseTab.VISITORS
                cruiseViewModel.selectTab(CruiseTab.getTabFromTabIndex(index))
            }
            CruiseTabs(tabIdx, isLoading, hasNotification, onTabSelected)
            // Each branch gets its ViewModel through viewModel(factory), scoped to the current
            // owner, so switching tabs reuses the same instances instead of creating new ones.
            Crossfade(targetState = selectedTab, label = "Cruise tabs") { tab ->
                when (tab) {
                    CruiseTab.VISITORS -> {
                        val model: VisitorsViewModel = viewModel(factory = viewModelFactory)
                        val footprintModel: FootprintDialogViewModel = viewModel(factory = viewModelFactory)
                        // The refresh argument is isLoading || shouldRefresh, so a home-level load
                        // also refreshes this list. The last callback marks visitors as seen and
                        // reselects the CRUISE home tab.
                        VisitorsScreen(
                            model,
                            footprintModel,
                            { isSecondaryActionsButtonVisible = it },
                            messageEvent,
                            isLoading || shouldRefresh,
                            clearResult,
                            { homeActivityViewModel.resetDisplayedCount() },
                            {
                                cruiseViewModel.markVisitorsSeen()
                                homeActivityViewModel.selectTab(HomeTabs.CRUISE)
                            }
                        )
                        // Lowered after the value has been passed, so the refresh reaches this
                        // screen only for the composition that raised it.
                        shouldRefresh = false
                    }
                    CruiseTab.VISITED -> {
                        val model: VisitedViewModel = viewModel(factory = viewModelFactory)
                        VisitedScreen(
                            model,
                            { isSecondaryActionsButtonVisible = it },
                            shouldRefresh,
                            clearResult
                        ) {
                            cruiseViewModel.markVisitedSeen()
                            homeActivityViewModel.selectTab(HomeTabs.CRUISE)
                        }
                        shouldRefresh = false
                    }
                    CruiseTab.LIKES -> {
                        val model: LikesViewModel = viewModel(factory = viewModelFactory)
                        // Unlike the other two tabs, this branch receives hasNotification instead
                        // of shouldRefresh and never resets shouldRefresh.
                        LikesScreen(
                            model,
                            { isSecondaryActionsButtonVisible = it },
                            hasNotification,
                            clearResult,
                            { homeActivityViewModel.clearSessionBadge() }) {
                            cruiseViewModel.markLikesSeen()
                            homeActivityViewModel.selectTab(HomeTabs.CRUISE)
                        }
                    }
                }
            }
            // Confirming closes the dialog before calling buyCredits, and cancelling only closes
            // it.
            if (isBuyCreditDialogShown) {
                ConfirmationDialog(
                    R.string.likes_buy_credit,
                    R.string.likes_buy_credit_message,
                    R.string.confirm,
                    R.string.cancel,
                    {
                        isBuyCreditDialogShown = false
                        cruiseViewModel.buyCredits()
                    },
                    { isBuyCreditDialogShown = false }
                )
            }
            // The message names the current tab's list. The clear function is resolved from
            // selectedTab when confirm is pressed, not when the dialog opened.
            if (isDeleteDialogShown) {
                ConfirmationDialog(
                    R.string.cruise_delete_all,
                    getTabTitleRes(selectedTab),
                    R.string.confirm,
                    R.string.cancel,
                    {
                        isDeleteDialogShown = false
                        getConfirmClearAllDialogPositiveButtonCallBack(selectedTab, cruiseViewModel).invoke()
                    },
                    { isDeleteDialogShown = false }
                )
            }
        }
    }
}

/**
 * LIKES gets its own title, while VISITORS and VISITED share one combined title.
 */
private fun getTabTitleRes(tab: CruiseTab): Int = when (tab) {
    CruiseTab.LIKES -> R.string.likes_title
    else -> R.string.visitors_visited_title
}

/**
 * Returns a bound reference to the matching clear method without calling it. The else branch
 * covers LIKES, so the likes list is cleared by clearLikes.
 */
private fun getConfirmClearAllDialogPositiveButtonCallBack(tab: CruiseTab, cruiseViewModel: CruiseViewModel): () -> Unit = when (tab) {
    CruiseTab.VISITORS -> {
        cruiseViewModel::clearVisitors
    }
    CruiseTab.VISITED -> {
        cruiseViewModel::clearVisits
    }
    else -> {
        cruiseViewModel::clearLikes
    }
}

/**
 * Builds the composable rows that the bottom sheet renders, in order. VISITORS and VISITED each
 * get a single delete-all row. For LIKES there are two rows, buy credit first and delete-all
 * second, and they map to onNavigateBuyCredit and clearAction respectively.
 */
private fun setListOfSecondaryActions(tab: CruiseTab, clearAction: () -> Unit, onNavigateBuyCredit: () -> Unit): List<@Composable () -> Unit> = when (tab) {
    CruiseTab.VISITORS -> {
        listOf<@Composable () -> Unit>({
            CruiseSecondaryAction(titleId = R.string.cruise_delete_all) { clearAction() }
        })
    }
    CruiseTab.VISITED -> {
        listOf<@Composable () -> Unit>({
            CruiseSecondaryAction(titleId = R.string.cruise_delete_all) { clearAction() }
        })
    }
    else -> {
        listOf<@Composable () -> Unit>({
            CruiseSecondaryAction(titleId = R.string.likes_buy_credit) { onNavigateBuyCredit() }
        }, {
            CruiseSecondaryAction(titleId = R.string.cruise_delete_all) { clearAction() }
        })
    }
}
