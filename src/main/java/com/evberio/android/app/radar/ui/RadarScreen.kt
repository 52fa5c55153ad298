/*
 * Builds the radar screen: a tab row with a search toggle on top, and below it a crossfading body
 * that shows a discover view or one of two paged user lists, with a search overlay that fades in
 * over them. RadarViewModel supplies settings events, filter and badge flags, the column layout
 * and the position as LiveData. RadarMainTabViewModel supplies the nearby and activity paging
 * flows, which are collected once here and passed down to the tab bodies. The selected tab, search
 * visibility and query are state owned by RadarScreen; RadarTopBar only reads them and reports
 * changes back through callbacks. The filter button opens a settings activity, and its result
 * decides whether both lists are reloaded.
 */
package com.evberio.android.app.radar.ui

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SecondaryScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.core.ui.components.compose.views.edittext.DsInputField
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.search_filter_settings.ui.EditRadarSettingsActivity
import com.evberio.android.app.radar.discover.ui.DiscoverScreen
import com.evberio.android.app.radar.main_tabs.RadarMainTabScreen
import com.evberio.android.app.radar.main_tabs.RadarMainTabViewModel
import com.evberio.android.app.radar.ui.components.RadarFab
import com.evberio.android.app.radar.ui.components.RadarTabs
import com.evberio.android.app.radar.ui.search.SearchScreen
import com.evberio.android.app.radar.ui.search.SearchViewModel
import designsystem.ColorAccent
import designsystem.ColorCloud
import designsystem.ColorGlassMedium
import designsystem.ColorWhite
import designsystem.LabelTextStyle
import app.radar.compose.TitleResProvider
import valdazo.popup.ValdaZoPopupTracker

/**
 * Both view models come from the same factory, so the tab bodies and the search overlay share
 * whatever scope the caller's ViewModelStoreOwner provides.
 */
@Composable
fun RadarScreen(viewModelFactory: ViewModelProvider.Factory) {
    val radarViewModel: RadarViewModel = viewModel(factory = viewModelFactory)
    val radarMainTabViewModel = viewModel<RadarMainTabViewModel>(factory = viewModelFactory)
    val context = LocalContext.current

    val radarDisplaySettingsUpdated = radarViewModel.getSettingsChanged().observeAsState()
    val hasActiveFilter = radarViewModel.getHasFilter().observeAsState(false)
    val showPlusBadge = radarViewModel.getShowPlusBadge().observeAsState(false)
    val columnType = radarViewModel.getColumnType().observeAsState(UserListColumnType.GRID_SMALL)
    val filterFabHighlighted = radarViewModel.getShowPlusBadgeState().observeAsState(false)
    val geoPosition = radarViewModel.getPosition().observeAsState()
    // Both lists are collected here, above the Crossfade, so they stay collected while their tab
    // is hidden, and switching back reuses the items already loaded.
    val nearbyUsers = radarMainTabViewModel.distanceItems.collectAsLazyPagingItems()
    val activityUsers = radarMainTabViewModel.activityItems.collectAsLazyPagingItems()

    // Stays 0 until the Scaffold's onGloballyPositioned callback reports a height, so item sizes
    // are 0 in the first frame.
    val containerHeight = remember {
        mutableFloatStateOf(0F)
    }
    // Reads both containerHeight and columnType inside derivedStateOf, so it recomputes when
    // either changes even though remember has no keys. For example, a height of 1801px with a
    // column count of 3 gives 600.33, and toInt truncates it to 600.
    val itemSizePx = remember {
        derivedStateOf { (containerHeight.floatValue / columnType.value.defaultColumnCount).toInt() }
    }
    // This is the same division done in dp and without truncation, recomputed on every
    // recomposition. For example, 1800px at density 3 is 600dp, and with 3 columns that gives
    // 200dp.
    val itemSize = with(LocalDensity.current) { containerHeight.floatValue.toDp() } /
        columnType.value.defaultColumnCount
    // The tab survives recreation and starts on DISCOVER. searchVisible is only remembered, so the
    // search overlay is closed again after recreation.
    var selectedTab = rememberSaveable { mutableStateOf<TitleResProvider>(RadarTabs.DISCOVER) }
    var searchVisible = remember { mutableStateOf(false) }
    // The FAB reads this flag, and it changes only when the result flips between true and false,
    // not on every tab change.
    val isNearbyOrActivityTab = remember {
        derivedStateOf { selectedTab.value == RadarTabs.NEARBY || selectedTab.value == RadarTabs.ACTIVITY }
    }
    var searchQuery = rememberSaveable { mutableStateOf("") }

    // Relaunches on each new position value, including the initial null, and forwards it to the
    // view model.
    LaunchedEffect(geoPosition.value) {
        radarViewModel.updatePosition(geoPosition.value)
    }

    LaunchedEffect(radarDisplaySettingsUpdated.value) {
        // The null-safe chain skips the refresh when the LiveData has no value yet or take()
        // yields null. Both lists reload only when the taken value is true.
        radarDisplaySettingsUpdated.value?.take()?.let {
            if (it) {
                radarMainTabViewModel.refreshActivity()
                radarMainTabViewModel.refreshDistance()
            }
        }
    }

    // On RESULT_OK, refreshHasFilter always runs. The lists reload and the filter action is
    // tracked only when the returned intent carries the refresh flag.
    val launchEditSettings = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            // This is null when the activity returned no intent; the == true check below treats
            // that the same as false.
            val shouldRefresh = data?.getBooleanExtra("should_refresh_key", false)

            radarViewModel.refreshHasFilter()

            if (shouldRefresh == true) {
                radarMainTabViewModel.refreshActivity()
                radarMainTabViewModel.refreshDistance()

                radarViewModel.trackFilterAction()
            }
        }
    }

    Scaffold(
        modifier = Modifier
            .onGloballyPositioned {
                // The measured height is the whole Scaffold, top bar included, and it feeds both
                // item size values above.
                containerHeight.floatValue = it.size.height.toFloat()
            },
        floatingActionButton = {
            AnimatedVisibility(
                visible = isNearbyOrActivityTab.value,
                enter = fadeIn(animationSpec = tween(durationMillis = 250)),
                exit = fadeOut(animationSpec = tween(durationMillis = 250))
            ) {
                // The FAB is visible only on the nearby and activity tabs, so the sorting value
                // sent to the settings screen is "NEARBY_ASC" for nearby and "LAST_LOGIN_DESC"
                // otherwise.
                RadarFab(filterFabHighlighted.value) {
                    radarViewModel.trackSettingsAction()
                    val intent = Intent(context, EditRadarSettingsActivity::class.java).apply {
                        val sorting = if (selectedTab.value == RadarTabs.NEARBY) "NEARBY_ASC" else "LAST_LOGIN_DESC"
                        putExtra("int_extra_sorting", sorting)
                    }
                    launchEditSettings.launch(intent)
                }
            }
        },
        floatingActionButtonPosition = FabPosition.Center,
        containerColor = ColorWhite,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { paddingValues ->
        Column(
            modifier = Modifier.padding(paddingValues),
        ) {
            RadarTopBar(
                isSearchVisible = searchVisible.value,
                selectedTab = selectedTab.value,
                onTabSelected = { selectedTab.value = it },
                onSearchVisibilityChanged = { searchVisible.value = it },
                onQueryChanged = { searchQuery.value = it }
            )
            Box {
                // Each tab is tracked once when its branch enters composition, not on every
                // recomposition. During the crossfade the outgoing and incoming tabs are both
                // composed.
                Crossfade(selectedTab.value, label = "Cruise tabs") {
                    // Any other TitleResProvider value falls through to the empty else branch and
                    // renders nothing.
                    when (it) {
                        RadarTabs.DISCOVER -> {
                            LaunchedEffect(Unit) { radarViewModel.trackScreenView() }
                            DiscoverScreen(
                                viewModelFactory = viewModelFactory,
                                geoPosition = geoPosition.value
                            )
                        }

                        RadarTabs.NEARBY -> {
                            // The nearby tab records trackRadarAction and the activity tab records
                            // trackSearchAction; discover records trackScreenView.
                            LaunchedEffect(Unit) { radarViewModel.trackRadarAction() }
                            // The trailing lambda calls refresh on the same LazyPagingItems that
                            // is passed in, so a refresh from inside the tab reloads this list
                            // only.
                            RadarMainTabScreen(
                                nearbyUsers,
                                columnType.value,
                                itemSize.value,
                                itemSizePx.value,
                                hasActiveFilter.value,
                                showPlusBadge.value,
                                radarViewModel.getPlusTracker()
                            ) { nearbyUsers.refresh() }
                        }

                        RadarTabs.ACTIVITY -> {
                            LaunchedEffect(Unit) { radarViewModel.trackSearchAction() }
                            RadarMainTabScreen(
                                activityUsers,
                                columnType.value,
                                itemSize.value,
                                itemSizePx.value,
                                hasActiveFilter.value,
                                showPlusBadge.value,
                                radarViewModel.getPlusTracker()
                            ) { activityUsers.refresh() }
                        }

                        else -> {}
                    }
                }

                // Declared after the Crossfade in the same Box, so the search overlay draws on top
                // of the tab body. Its 500ms fade matches the width animation of the search field
                // in RadarTopBar.
                androidx.compose.animation.AnimatedVisibility(
                    visible = searchVisible.value,
                    enter = fadeIn(animationSpec = tween(durationMillis = 500)),
                    exit = fadeOut(animationSpec = tween(durationMillis = 500))
                ) {
                    // The query is passed as a State rather than a String, so SearchScreen reads
                    // the latest text itself.
                    ShowSearchScreen(
                        viewModelFactory,
                        searchQuery,
                        valdaZoPopupTracker = radarViewModel.getPlusTracker(),
                        itemSizePx = itemSizePx.value,
                        itemSize = itemSize,
                        type = columnType.value,
                        showPlusBadge = showPlusBadge.value,
                        hasActiveFilter = hasActiveFilter.value
                    )

                }
                // Runs during composition while search is hidden, so each time the overlay is
                // closed the query is reset and the next search starts empty.
                if (!searchVisible.value) {
                    searchQuery.value = ""
                }
            }
        }
    }
}

/**
 * Draws the tab row with a round search button and lays the search field over that row while it is
 * open. It holds no state of its own apart from the width animation; every change goes out through
 * the callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RadarTopBar(
    isSearchVisible: Boolean,
    selectedTab: TitleResProvider,
    onTabSelected: (TitleResProvider) -> Unit,
    onSearchVisibilityChanged: (Boolean) -> Unit,
    onQueryChanged: (String) -> Unit,
) {
    // Animates over 500ms between 0dp and 1200dp. Modifier.width keeps the value within the Box's
    // constraints, so once the target passes the available width the field simply fills the bar.
    val searchWidth by animateDpAsState(
        targetValue = if (isSearchVisible) 1200.dp else 0.dp,
        animationSpec = tween(durationMillis = 500),
        label = ""
    )

    Box {
        Row(
            modifier = Modifier
                .align(Alignment.TopStart)
                .fillMaxWidth()
                .background(ColorWhite)
                .padding(end = 2.dp),
            horizontalArrangement = Arrangement.Absolute.Right,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // indexOf returns -1 if selectedTab is not one of the RadarTabs entries. The indicator
            // offset and the selected check below use the same index.
            SecondaryScrollableTabRow(
                selectedTabIndex = RadarTabs.entries.indexOf(selectedTab),
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(0.89f),
                containerColor = ColorWhite,
                contentColor = ColorCloud,
                edgePadding = 0.dp,
                indicator = {
                    TabRowDefaults.SecondaryIndicator(
                        modifier = Modifier.tabIndicatorOffset(RadarTabs.entries.indexOf(selectedTab)),
                        height = 4.dp,
                        color = ColorAccent
                    )
                },
                divider = {},
            ) {
                // Entries are listed in ordinal order, so comparing a tab's ordinal with the index
                // of selectedTab marks exactly the chosen tab.
                RadarTabs.entries.forEach { tab ->
                    Tab(
                        selected = tab.ordinal == RadarTabs.entries.indexOf(selectedTab),
                        onClick = { onTabSelected(tab) },
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                        selectedContentColor = ColorAccent,
                        unselectedContentColor = ColorCloud,
                    ) {
                        Text(
                            text = stringResource(tab.getTitleRes()).uppercase(),
                            modifier = Modifier,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = LabelTextStyle
                        )
                    }
                }
            }
            // This button only opens search. Closing it is done by the cancel button in
            // RadarSearchField.
            Box(modifier = Modifier
                .size(40.dp)
                .background(ColorGlassMedium, shape = CircleShape)
                .clickable {
                    onSearchVisibilityChanged(true)
                }) {
                Icon(
                    painter = painterResource(R.drawable.ic_search),
                    contentDescription = "Search icon",
                    modifier = Modifier.align(Alignment.Center),
                    tint = ColorCloud,
                )
            }
        }

        // The field stays composed until the closing animation reaches exactly 0dp. That way it
        // shrinks visibly instead of disappearing at once.
        if (searchWidth != 0.dp) {
            RadarSearchField(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .width(searchWidth)
                    .height(56.dp),
                onQueryChanged = { onQueryChanged(it) },
                onSearchDismissed = { onSearchVisibilityChanged(false) }
            )
        }
    }
}

/**
 * Scopes SearchViewModel through the shared factory and clears its results when this composable
 * leaves composition, which happens after the overlay's fade-out ends.
 */
@Composable
private fun ShowSearchScreen(
    viewModelFactory: ViewModelProvider.Factory,
    searchQuery: State<String>,
    valdaZoPopupTracker: ValdaZoPopupTracker,
    itemSizePx: Int,
    itemSize: Dp,
    type: UserListColumnType,
    showPlusBadge: Boolean,
    hasActiveFilter: Boolean
){

    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the same
    // SearchViewModel outlives each opening of the overlay. This is why clearResults is called on
    // dispose.
    val vmSearch = viewModel<SearchViewModel>(factory = viewModelFactory)
    val lifecycleOwner = LocalLifecycleOwner.current
    // onDispose also runs if the lifecycle owner changes, which clears the results in that case
    // too.
    DisposableEffect(lifecycleOwner) {
        onDispose {
            vmSearch.clearResults()
        }
    }

    // The column type and the two badge and filter flags are forwarded under the names
    // SearchScreen expects.
    SearchScreen(
        vmSearch,
        searchQuery = searchQuery,
        plusTracker = valdaZoPopupTracker,
        gridSpacing = itemSize.value,
        columns = itemSizePx,
        columnType = type,
        showBadges = showPlusBadge,
        showSmall = hasActiveFilter
    )
}

/**
 * Draws the input row on a white background so it covers the tabs underneath while it is open. The
 * caller supplies the size and placement.
 */
@Composable
private fun RadarSearchField(
    modifier: Modifier,
    onQueryChanged: (String) -> Unit,
    onSearchDismissed: () -> Unit
) {
    Row(
        modifier = modifier.background(ColorWhite),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each edit is sent straight up through onQueryChanged, and input is capped at 500
        // characters.
        DsInputField(
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp),
            hintRes = R.string.radar_search_hint,
            leadingIcon = 2131231217,
            showError = false,
            singleLine = true,
            onValueChanged = { onQueryChanged(it) },
            maxLength = 500,
        )
        // Cancel only reports the dismissal. RadarScreen then hides the overlay and clears the
        // stored query.
        DsTertiaryButton(
            modifier = Modifier.padding(start = 8.dp, end = 12.dp),
            title = stringResource(R.string.radar_filter_cancel),
            onClick = onSearchDismissed
        )
    }
}
