/*
 * Builds a paged radar list screen with a toolbar, a filter fab and a grid of results.
 * RadarPagingScreen measures its own width and turns it into a spacing value and a column count.
 * It passes these, with the view model, to ContentArea, which collects the paging data into
 * RadarListComponent. The fab opens EditRadarSettingsActivity. When that activity returns, the
 * view model is refreshed and its filter state updated, and that state drives whether the fab
 * shows as selected.
 */
package com.evberio.android.app.radar.ui.detailscreen

import android.app.Activity.RESULT_OK
import android.content.Intent

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.FabPosition
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.toSize
import androidx.paging.compose.collectAsLazyPagingItems

import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.findActivity
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.core.ui.components.compose.views.DsToolbarPrimaryTitleWithString
import com.evberio.android.app.talvotia.search_filter_settings.ui.EditRadarSettingsActivity
import com.evberio.android.app.radar.data.repository.radar_paging.RadarSearchRequestType
import com.evberio.android.app.radar.discover.data.model.DiscoverLane
import com.evberio.android.app.radar.ui.components.RadarFab
import com.evberio.android.app.radar.ui.components.RadarListComponent

import mapping.toRequestType

import app.radar.compose.ThemeColors

@Composable
fun ContentArea(
    radarPagingViewModel: RadarPagingViewModel,
    widthDp: Dp,
    columnCount: Int,
) {
    // The grid state is created here with rememberLazyGridState, so the scroll position lasts
    // across recompositions but is lost if ContentArea leaves the composition.
    val listItems = radarPagingViewModel.pagingData.collectAsLazyPagingItems()

    // The spacing parameter gets the raw float of widthDp, the per-column dp width computed by the
    // caller.
    RadarListComponent(
        listItems,
        listState = rememberLazyGridState(),
        columns = columnCount,
        spacing = widthDp.value,
        userListColumnType = radarPagingViewModel.columnType,
        isSelected = radarPagingViewModel.isFilterVisible,
        showBadge = radarPagingViewModel.isCompactView,
        tracker = radarPagingViewModel.plusTracker,
        onRefresh = { radarPagingViewModel.refresh() },
    )
}

@Composable
fun RadarPagingScreen(
    radarPagingViewModel: RadarPagingViewModel,
    lane: DiscoverLane?,
) {
    val context = LocalContext.current
    // findActivity may yield null, and then the back button does nothing.
    val activity = context.findActivity()

    // Measured width of the screen in pixels
    val widthPx = remember { mutableFloatStateOf(0f) }
    // The measured pixel width is converted to dp, then divided by the column type's default
    // count. For example, 1080 px at density 2.625 gives about 411.4 dp, or about 205.7 dp with a
    // default count of 2.
    val widthDp = with(LocalDensity.current) { widthPx.floatValue.toDp() } / radarPagingViewModel.columnType.defaultColumnCount
    // This is re-derived whenever widthPx changes. It stays 0 until the first layout pass stores a
    // width.
    val columnCount = remember { derivedStateOf { (widthPx.floatValue / radarPagingViewModel.columnType.defaultColumnCount).toInt() } }
    // The fab is hidden only for the EYECANDY lane. A null lane still shows it.
    val isVisible = remember { derivedStateOf { lane != DiscoverLane.EYECANDY } }
    // This reads false until the LiveData emits, so the fab starts unselected.
    val isFilterActive = radarPagingViewModel.filterActiveLiveData.observeAsState(false)

    // The callback ignores every result except RESULT_OK with should_refresh_key set to true.
    // Cancelling or returning no extra leaves the list unchanged.
    val startFilterActivity = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            if (it.data?.getBooleanExtra("should_refresh_key", false) == true) {
                radarPagingViewModel.refresh()
                // This runs after refresh, so the fab's selected state follows the settings just
                // saved.
                radarPagingViewModel.updateFilterActive()
            }
        }
    }

    Scaffold(
        modifier = Modifier.onGloballyPositioned {
            // Each layout pass writes the width here, which recomputes widthDp and columnCount.
            // The first frame therefore lays out with a width of 0.
            widthPx.floatValue = it.size.toSize().width
        },
        topBar = {
            DsToolbar(
                onBackButtonClicked = { activity?.finish() },
                title = {
                val res = lane?.title ?: R.string.new_radar_lane_recents
                DsToolbarPrimaryTitleWithString(stringResource(res))
            })
        },
        containerColor = ThemeColors.colorTransparent,
        floatingActionButtonPosition = FabPosition.Center,
        floatingActionButton = {
            AnimatedVisibility(
                visible = isVisible.value,
                enter = fadeIn(animationSpec = tween(250)),
                exit = fadeOut(animationSpec = tween(250)),
            ) {
                // The sort extra is SIGNUP_DESC only when the lane maps to the NEW request type.
                // Any other lane, and a null lane (whose mapped type is null), sends NEARBY_ASC.
                RadarFab(
                    isSelected = isFilterActive.value,
                    onFabClicked = {
                        val intent = Intent(context, EditRadarSettingsActivity::class.java)
                        val filterValue = if (lane?.toRequestType() == RadarSearchRequestType.NEW) {
                            "SIGNUP_DESC"
                        } else {
                            "NEARBY_ASC"
                        }
                        intent.putExtra("int_extra_sorting", filterValue)
                        startFilterActivity.launch(intent)
                    },
                )
            }
        },
    ) { paddings ->
        Column(
            modifier = Modifier
                .padding(top = paddings.calculateTopPadding(), bottom = paddings.calculateBottomPadding()),
        ) {
            // Only the top and bottom scaffold insets are applied to the surrounding Column.
            // Horizontal padding is left to the list.
            ContentArea(
                radarPagingViewModel = radarPagingViewModel,
                widthDp = widthDp,
                columnCount = columnCount.value,
            )
        }
    }
}
