/*
 * Renders a pull-to-refresh discover feed: a vertically scrolling column of lanes, in the order
 * given by the view model's lanes list, each bound to one of five LiveData streams observed as
 * Compose state that starts at ApiResult.Loading. The refresh box reports its own measured height
 * on every layout, and one third of that height becomes each lane item's size in dp and in px, so
 * item sizes follow the container. A non-null GeoPosition triggers a position reload each time it
 * changes, and a pull triggers loadLanes with the current locale. A lane click sends a tracking
 * call and then opens either the paging screen or the liked-pictures grid.
 */
package com.evberio.android.app.radar.discover.ui

import android.content.Context
import android.content.Intent
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity
import com.evberio.android.app.radar.discover.data.model.DiscoverLane
import app.core.ui.ApiResult
import com.evberio.android.app.radar.discover.ui.components.DiscoverBlogContainer
import com.evberio.android.app.radar.discover.ui.components.DiscoverLaneItem
import com.evberio.android.app.radar.ui.detailscreen.RadarPagingActivity
import kotlinx.coroutines.delay
import app.imageformat.AppUtils2

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DiscoverScreen(viewModelFactory: ViewModelProvider.Factory, geoPosition: GeoPosition?) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val locale = AppUtils2.getCurrentLocale(context)
    val discoverViewModel: DiscoverViewModel = viewModel(factory = viewModelFactory)

    // Stays 0 until onGloballyPositioned reports the box height, so items are sized zero on the
    // first frame.
    val containerHeight = remember { mutableFloatStateOf(0f) }
    // derivedStateOf reruns only when containerHeight changes, and remember keeps the same
    // derivation across recompositions; e.g. 900 px at density 3 gives 300 dp / 3 = 100 dp.
    val itemWidth = remember {
        derivedStateOf { getLaneWidth(density, containerHeight) }
    }
    // Pixel twin of itemWidth, read by the same lane items; e.g. 900 px gives 300 px.
    val itemWidthInPx = remember {
        derivedStateOf { getLaneWidthPx(containerHeight) }
    }

    // Keyed on geoPosition, so a new position restarts the effect; a null position is skipped, and
    // locale!! throws if no locale was found.
    LaunchedEffect(geoPosition) {
        if (geoPosition != null) {
            discoverViewModel.setPositionAndReload(geoPosition, locale!!)
        }
    }

    val blogs = discoverViewModel.blogs.observeAsState(ApiResult.Loading)
    val newArea = discoverViewModel.newLanes.observeAsState(ApiResult.Loading)
    val travellers = discoverViewModel.travellersArriving.observeAsState(ApiResult.Loading)
    val eyecandy = discoverViewModel.eyecandyLanes.observeAsState(ApiResult.Loading)
    val picturesLiked = discoverViewModel.picturesILiked.observeAsState(ApiResult.Loading)

    val scrollState = rememberScrollState()

    // Pull to refresh handling
    val refreshing = remember { mutableStateOf(false) }
    val state = rememberPullToRefreshState()

    // Keyed on the refresh flag: when it turns true, the effect waits 500 ms and clears it, so the
    // indicator shows for that fixed time whether or not loading has finished; when it is false,
    // it just writes false again.
    LaunchedEffect(refreshing.isRefreshing) {
        if (refreshing.isRefreshing) {
            delay(500)
        }
        refreshing.isRefreshing = false
    }

    // The refresh flag is set before loadLanes, so the indicator appears at once; the height
    // reported by onGloballyPositioned feeds both width derivations.
    PullToRefreshBox(
        isRefreshing = refreshing.isRefreshing,
        onRefresh = {
            refreshing.isRefreshing = true
            discoverViewModel.loadLanes(locale!!)
        },
        modifier = Modifier
            .animateContentSize(animationSpec = tween(500, easing = FastOutSlowInEasing))
            .fillMaxWidth()
            .onGloballyPositioned { containerHeight.setContainerHeight(it.size.height.toFloat()) },
        state = state,
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .align(Alignment.TopCenter),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each lane value is paired with its own state stream and its own tracking call, and
            // order on screen is the order of this list.
            discoverViewModel.lanes.forEach {
                when (it) {
                    // The blog lane takes no size or title, and reports tapped URLs through its
                    // trailing lambda.
                    DiscoverLane.BLOG -> {
                        DiscoverBlogContainer(
                            blogPostsState = blogs
                        ) {
                            discoverViewModel.trackUrl(it)
                        }
                    }
                    DiscoverLane.NEW -> {
                        DiscoverLaneItem(
                            titleRes = it.title!!,
                            state = newArea,
                            itemSize = itemWidth.value,
                            itemWidthPx = itemWidthInPx.getItemWidthPx(),
                            onLaneClicked = {
                                discoverViewModel.trackSecondAction()
                                openPagingScreen(context, it)
                            }
                        )
                    }
                    DiscoverLane.TRAVELLERS_ARRIVING -> {
                        DiscoverLaneItem(
                            titleRes = it.title!!,
                            state = travellers,
                            itemSize = itemWidth.value,
                            itemWidthPx = itemWidthInPx.getItemWidthPx(),
                            onLaneClicked = {
                                discoverViewModel.trackFifthAction()
                                openPagingScreen(context, it)
                            }
                        )
                    }
                    DiscoverLane.EYECANDY -> {
                        DiscoverLaneItem(
                            titleRes = it.title!!,
                            state = eyecandy,
                            itemSize = itemWidth.value,
                            itemWidthPx = itemWidthInPx.getItemWidthPx(),
                            onLaneClicked = {
                                discoverViewModel.trackFirstAction()
                                openPagingScreen(context, it)
                            }
                        )
                    }
                    // Unlike the other lanes, this one opens the media viewer grid instead of the
                    // paging screen and also tracks single-item taps.
                    DiscoverLane.CALVOTO -> {
                        DiscoverLaneItem(
                            titleRes = it.title!!,
                            state = picturesLiked,
                            itemSize = itemWidth.value,
                            itemWidthPx = itemWidthInPx.getItemWidthPx(),
                            onLaneClicked = {
                                discoverViewModel.trackThirdAction()
                                MediaViewerActivity.startPicturesILikedGrid(context)
                            },
                            onItemClick = { discoverViewModel.trackFourthAction() }
                        )
                    }
                }
            }
        }
    }
}

private fun MutableFloatState.getContainerHeight() = this.floatValue

/**
 * Lets the plain Boolean state be read and written as isRefreshing, both in the effect key and in
 * onRefresh.
 */
private var MutableState<Boolean>.isRefreshing: Boolean
    get() = this.value
    set(value) { this.value = value }

private fun MutableFloatState.setContainerHeight(height: Float) {
    floatValue = height
}

/**
 * Converts the pixel height to dp through the current density before dividing by three.
 */
private fun getLaneWidth(density: Density, containerHeight: MutableFloatState): Dp {
    return with(density) { containerHeight.getContainerHeight().toDp() } / 3
}

/**
 * Divides in float and truncates, e.g. 1000 px gives 333.
 */
private fun getLaneWidthPx(containerHeight: MutableFloatState): Int {
    return (containerHeight.getContainerHeight() / 3).toInt()
}

private fun State<Int>.getItemWidthPx(): Int = this.value

/**
 * The lane enum is sent as a Serializable extra, since Kotlin enums are Serializable, under the
 * key the paging activity reads.
 */
fun openPagingScreen(context: Context, lane: DiscoverLane) {
    val intent = Intent(context, RadarPagingActivity::class.java)
    intent.putExtra("RADAR_SEARCH_REQUEST_TYPE", lane)
    context.startActivity(intent)
}
