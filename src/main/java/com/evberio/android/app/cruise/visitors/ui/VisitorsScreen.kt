/*
 * Shows a paged list of visitors inside a pull-to-refresh box, laid out as a small grid, a big
 * grid or a list depending on the view model's column type, or an empty-state component when no
 * items are loaded. The paging items from VisitorsViewModel feed derived states for emptiness and
 * refresh status. Launched effects turn those states into callbacks to the caller, error reports
 * and a one-off onboarding dialog. Three remembered booleans control the onboarding, footprint
 * details and ValdaZo dialogs, and item click lambdas set them. The grid's measured width is
 * stored in state and divided by the column count to size each cell.
 */
package com.evberio.android.app.cruise.visitors.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.window.DialogProperties
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.valdazo.dialog.ValdaZoDialogUi
import com.evberio.android.app.R
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.ui.components.compose.views.findActivity
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.cruise.core.ui.components.CruiseEmptyUiComponent
import com.evberio.android.app.footprints.ui.new_footprint_details.FootprintDetailsViewModel
import com.evberio.android.app.footprints.ui.new_footprint_details.NewFootprintDetailsDialogCompose
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import app.cruise.grids2.CruiseBigGridItem
import app.cruise.grids.CruiseSmallGridItem
import app.core.support.Navigator2
import com.evberio.android.app.cruise.visitors.footprintdialog.FootprintOnboardingDialogCompose
import valdazo.popup.ValdaZoPopupTracker
import app.core.ui.ApiResult
import app.imageformat.AppUtils2
import app.imageformat.ConsumableValue
import cruise.list.ui.CruiseListItem

/**
 * The opt-in is needed because the material pull-refresh API used below is marked experimental.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun VisitorsScreen(
    visitorsViewModel: VisitorsViewModel,
    newFootprintsDetailsDialogViewModel: FootprintDetailsViewModel,
    // Shows or hides the secondary action button
    showSecondaryActionButton: (Boolean) -> Unit,
    // Refreshes the visitors whenever it holds true
    visitorsClicked: State<ConsumableValue<Boolean>?>,
    refreshVisitors: Boolean,
    // While this is loading the refresh indicator is shown as well
    secondaryActionUiState: State<ApiResult<Unit>?>,
    // Called once the visitors have been loaded
    onVisitorsLoaded: () -> Unit,
    // Used by the button of the empty state
    navigateToRadar: () -> Unit
) {
    // The context is used by the navigation lambdas, the ValdaZo dialog and the first launched
    // effect.
    val context = LocalContext.current

    // LazyPagingItems exposes itemCount, itemSnapshotList and loadState as snapshot state, so the
    // derived states below recompute as pages load.
    val visitorsPagingItems = visitorsViewModel.visitorsPages.collectAsLazyPagingItems()
    // Column layout of the list
    val listColumnType = visitorsViewModel.listColumnType

    //Keep track of the grid parent's width
    var gridWidth by remember { mutableFloatStateOf(0f) }
    // The pixel width of one cell is truncated to Int, and it is 0 until the grid has been
    // measured. For example, a width of 1000f over 3 columns gives 333.
    val itemWidth by remember { derivedStateOf { (gridWidth / listColumnType.defaultColumnCount).toInt() } }
    // The same cell width in dp is recomputed on each composition and is not truncated. For
    // example, 1080px at density 3 is 360dp, which over 3 columns gives 120dp.
    val itemWidthDp = with(LocalDensity.current) { gridWidth.toDp() } / listColumnType.defaultColumnCount

    //This is the state used to show the dialog when the visitors arrive
    var isVisitorsOnboardingVisible by remember { mutableStateOf(false) }

    // This is set by the footprint click lambdas only after the details view model has been given
    // the footprint, and it is cleared by the dialog's dismiss callback.
    var isFootprintDetailsVisible by remember { mutableStateOf(false) }

    // Tapping a locked preview card sets this, and VisitorsValdaZoDialog's dismiss callback clears
    // it.
    var isPictureDialogVisible by remember { mutableStateOf(false) }

    // This is the state used to show the empty screen when the visitors are empty
    val areVisitorsEmpty by remember { derivedStateOf { visitorsPagingItems.itemCount == 0 } }

    // Logic for the pull to refresh
    var isRefreshing by remember { mutableStateOf(false) }
    // isRefreshing is passed in here but assigned further down, so the pull state picks up the new
    // value on the following recomposition.
    val pullRefreshState = rememberPullRefreshState(isRefreshing, onRefresh = { visitorsPagingItems.refresh() })

    // Keep track of the refresh, so we can use as part of the pull refresh logic
    val refreshLoadState by remember { derivedStateOf { visitorsPagingItems.loadState.refresh } }

    // This runs once each time the screen is shown. It is skipped when no activity can be found
    // for the context.
    LaunchedEffect(Unit) {
        context.findActivity()?.let { AppUtils2.shareViaFirebase(it, "visitors") }
    }

    // Whenever the visitors turn empty or not we tell the caller whether to show the secondary action button,
    // because the empty screen has its own button for this.
    LaunchedEffect(areVisitorsEmpty) {
        // This also runs on first composition. At that point itemCount is still 0, so the caller
        // is first told to hide the button until items arrive.
        showSecondaryActionButton(!areVisitorsEmpty)
    }

    // Refresh the visitors when asked to.
    LaunchedEffect(refreshVisitors) {
        // The effect is keyed on the flag, so it refreshes only when the flag becomes true. To get
        // another refresh, the caller must set it to false and back to true.
        if (refreshVisitors) {
            visitorsPagingItems.refresh()
        }
    }

    // Refresh the visitors and notify the caller when the clicked value holds true.
    LaunchedEffect(visitorsClicked.value) {
        // A null value, or one whose peek() is false, does nothing. Because the effect is keyed on
        // the value object, a new object holding true triggers another refresh.
        visitorsClicked.value?.let {
            if (it.peek()) {
                visitorsPagingItems.refresh()
                // The caller is notified as soon as the refresh is requested, before the new pages
                // have arrived.
                onVisitorsLoaded()
            }
        }
    }

    // Show the onboarding dialog once a new visit with a location distance is in the list.
    LaunchedEffect(visitorsPagingItems.itemSnapshotList.items) {
        // The effect restarts whenever the loaded item list changes. filterIsInstance drops banner
        // items, preview items and null placeholders, so only full visits are searched.
        val temporaryList = visitorsPagingItems.itemSnapshotList.items.filterIsInstance<VisitorItem.VisitorUiItem>()
        val firstVisitor = temporaryList.find { it.isNewVisit == true && it.locationDistance != null }

        // Both a matching visit and the view model's approval are required. recordBannerShown is
        // called before the dialog flag is set, and the view model decides what later checks
        // return.
        if (firstVisitor != null && visitorsViewModel.shouldShowUpgradeBanner()) {
            visitorsViewModel.recordBannerShown()
            isVisitorsOnboardingVisible = true
        }
    }

    if (isVisitorsOnboardingVisible) {
        // The dialog's callback only clears the flag; the effect above is the only place that sets
        // it to true.
        FootprintOnboardingDialogCompose({ isVisitorsOnboardingVisible = false })
    }

    // Footprint details dialog
    if (isFootprintDetailsVisible) {
        // This is called once each time the details dialog becomes visible.
        LaunchedEffect(Unit) {
            visitorsViewModel.onFootprintDetailsClicked()
        }
        // The dialog shares the view model that the click lambdas filled with
        // showFootprintDetails, so it shows the footprint that was tapped.
        NewFootprintDetailsDialogCompose(newFootprintsDetailsDialogViewModel, { isFootprintDetailsVisible = false })
    }

    // Main dialog to handle ValdaZo
    if (isPictureDialogVisible) {
        // The popup tracker comes from the view model, and the context is passed on for string
        // lookup and navigation.
        VisitorsValdaZoDialog(
            tracker = visitorsViewModel.plusTracker,
            context = context,
            onDismiss = { isPictureDialogVisible = false }
        )
    }

    // A refresh error is reported once each time the refresh state becomes Error.
    LaunchedEffect(refreshLoadState) {
        // refreshLoadState is a delegated property, so Kotlin cannot smart-cast it, and the
        // explicit cast is required.
        if (refreshLoadState is LoadState.Error) {
            visitorsViewModel.reportError((refreshLoadState as LoadState.Error).error)
        }
    }
    // Show the refresh indicator while anything is loading.
    isRefreshing = if (refreshLoadState is LoadState.Loading || secondaryActionUiState.value is ApiResult.Loading) {
        // This stays true while either a paging refresh or the caller's secondary action is
        // Loading.
        true
    } else {
        false
    }
    // This runs during composition, so the callback fires on every recomposition in which the
    // refresh state is NotLoading, not just once.
    if (refreshLoadState is LoadState.NotLoading) onVisitorsLoaded()

    // Either the empty state or the visitors grid.
    Box(Modifier.pullRefresh(pullRefreshState).fillMaxSize()) {
        // The Loading check keeps the empty state hidden during a refresh. With zero items, it
        // appears only once the refresh is NotLoading or Error.
        if (areVisitorsEmpty && visitorsPagingItems.loadState.refresh != LoadState.Loading) {
            CruiseEmptyUiComponent(
                Modifier.align(Alignment.Center),
                R.drawable.visitors_empty_illustration,
                R.string.visitors_empty_label,
                navigateToRadar
            )
        } else {
            // In the span lambda, a banner spans every column, and in LIST mode every item does
            // too; otherwise an item takes one cell. For example, in a three-column grid a visitor
            // spans 1 and a banner spans 3.
            LazyVerticalGrid(
                columns = GridCells.Fixed(listColumnType.defaultColumnCount),
                content = {
                    items(
                        visitorsPagingItems.itemCount,
                        span = { pos -> GridItemSpan(if (!(visitorsPagingItems[pos] is VisitorItem.ShowMoreBannerUiItem) && listColumnType != UserListColumnType.LIST) 1 else listColumnType.defaultColumnCount) },
                        contentType = { pos -> visitorsPagingItems[pos] },
                        itemContent = { index ->
                            visitorsPagingItems[index]?.let { item ->
                                when (item) {
                                    is VisitorItem.ShowMoreBannerUiItem -> {
                                        // Tapping the banner opens the billing dialog through
                                        // Navigator2 with the VISITORS tracking source.
                                        ItemShowMoreBanner(
                                            item,
                                            { Navigator2.openBillingDialog(context, TrackingSource.VISITORS) }
                                        )
                                    }

                                    is VisitorItem.VisitorPreviewUiItem -> {
                                        // Locked previews look the same in both grid sizes; only
                                        // the list uses a separate card.
                                        when (listColumnType) {
                                            UserListColumnType.GRID_SMALL, UserListColumnType.GRID_BIG -> {
                                                // Both the dp and pixel cell widths are passed, so
                                                // the card can size its layout and its picture from
                                                // the measured grid width.
                                                LockedVisitorGridCard(
                                                    item.previewProfilePicture,
                                                    item.onlineStatus,
                                                    itemWidthDp,
                                                    itemWidth,
                                                    { isPictureDialogVisible = true }
                                                )
                                            }

                                            UserListColumnType.LIST -> {
                                                // The even flag follows the absolute index, banners
                                                // included, so row alternation counts every
                                                // position. For example, index 0 gives true and
                                                // index 1 gives false.
                                                LockedVisitorListCard(
                                                    item.previewProfilePicture,
                                                    item.onlineStatus,
                                                    index.mod(2) == 0,
                                                    { isPictureDialogVisible = true }
                                                )
                                            }
                                        }
                                    }

                                    is VisitorItem.VisitorUiItem -> {
                                        when (listColumnType) {
                                            UserListColumnType.GRID_SMALL -> {
                                                // The profile lambda opens the tapped profile, and
                                                // the footprint lambda loads the details view model
                                                // and then shows its dialog.
                                                CruiseSmallGridItem(
                                                    item.profilePicture,
                                                    item.onlineStatus,
                                                    item.visitTime,
                                                    item.footprintId,
                                                    item.isNewUser,
                                                    item.userName,
                                                    item.isContact,
                                                    item.locationIcon,
                                                    item.locationDistance,
                                                    item.isNewVisit,
                                                    item.profileDom,
                                                    itemWidthDp,
                                                    itemWidth,
                                                    { profile -> Navigator2.openOwnOrOtherProfile(context, profile) },
                                                    { footprintId, profileDom ->
                                                        newFootprintsDetailsDialogViewModel.showFootprintDetails(footprintId, profileDom)
                                                        // The view model is filled before the flag is set,
                                                        // so the dialog's first composition already has the
                                                        // tapped footprint.
                                                        isFootprintDetailsVisible = true
                                                    }
                                                )
                                            }

                                            UserListColumnType.GRID_BIG -> {
                                                // The big grid also takes the headline, VIP stats
                                                // and the two flags that control whether those are
                                                // shown.
                                                CruiseBigGridItem(
                                                    item.profilePicture,
                                                    item.onlineStatus,
                                                    item.visitTime,
                                                    item.footprintId,
                                                    item.isNewUser,
                                                    item.userName,
                                                    item.isContact,
                                                    item.locationIcon,
                                                    item.locationDistance,
                                                    item.isNewVisit,
                                                    item.headline,
                                                    item.vipStats,
                                                    item.profileDom,
                                                    item.showHeadlineOnBigGrid,
                                                    item.showVipStatsOnBigGrid,
                                                    itemWidthDp,
                                                    itemWidth,
                                                    { profile -> Navigator2.openOwnOrOtherProfile(context, profile) },
                                                    { footprintId, profileDom ->
                                                        newFootprintsDetailsDialogViewModel.showFootprintDetails(footprintId, profileDom)
                                                        isFootprintDetailsVisible = true
                                                    }
                                                )
                                            }

                                            UserListColumnType.LIST -> {
                                                // List rows take no cell widths. Instead they get
                                                // the same even-index flag as the locked list card,
                                                // so locked and full rows alternate together.
                                                CruiseListItem(
                                                    item.profilePicture,
                                                    item.onlineStatus,
                                                    item.visitTime,
                                                    item.footprintId,
                                                    item.isNewUser,
                                                    item.userName,
                                                    item.isContact,
                                                    item.locationIcon,
                                                    item.locationDistance,
                                                    item.isNewVisit,
                                                    item.headline,
                                                    item.vipStats,
                                                    item.profileDom,
                                                    index.mod(2) == 0,
                                                    { profile -> Navigator2.openOwnOrOtherProfile(context, profile) },
                                                    { footprintId, profileDom ->
                                                        newFootprintsDetailsDialogViewModel.showFootprintDetails(footprintId, profileDom)
                                                        isFootprintDetailsVisible = true
                                                    }
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    )
                },
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.TopCenter)
                    // The measured width of the grid decides the width of each item
                    .onGloballyPositioned {
                        // The width is stored in pixels as a Float. Changing it recomposes the
                        // screen and updates both cell widths.
                        gridWidth = it.size.toSize().width
                    }
            )
        }
        // The indicator is placed last in the Box, so it draws above both the grid and the empty
        // state.
        PullRefreshIndicator(refreshing = isRefreshing, state = pullRefreshState, modifier = Modifier.align(Alignment.TopCenter))
    }
}

/**
 * Builds the ValdaZo prompt shown after a tap on a locked preview, and wires its action to the
 * popup tracker and billing navigation.
 */
@Composable
private fun VisitorsValdaZoDialog(tracker: ValdaZoPopupTracker, context: Context, onDismiss: () -> Unit) {
    // The arguments are positional: header text, illustration, message text, tracking source and a
    // label equal to the one passed to shareViaFirebase.
    val dom = ValdaZoDialogDom(
        context.getString(R.string.popup_buy_plus_visitors_header),
        R.drawable.ic_onboarding_visitors,
        context.getString(R.string.popup_buy_plus_visitors_message),
        TrackingSource.VISITORS,
        "visitors"
    )

    // Turning off the platform default width lets the dialog content choose its own width.
    val dialogProperties = DialogProperties(usePlatformDefaultWidth = false)

    // The click lambda is remembered with these keys, so it is rebuilt only when the tracker, the
    // dom or the context changes.
    val onValdaZoClick: () -> Unit = remember(tracker, dom, context) {
        {
            // createPopup may return null. In that case stop() is skipped and the billing dialog
            // gets an empty task name.
            val task = tracker.createPopup(dom)
            task?.stop()
            Navigator2.openBillingDialogFlagged(context, TrackingSource.VISITORS, task?.getName() ?: "", true)
        }
    }
    // onDismiss is passed in two positions, so both of those callbacks clear
    // isPictureDialogVisible in the screen.
    ValdaZoDialogUi(onDismiss, dialogProperties, dom, onValdaZoClick, onDismiss)
}
