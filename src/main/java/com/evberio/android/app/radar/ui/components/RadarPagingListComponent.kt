package com.evberio.android.app.radar.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import app.core.support.Navigator2
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import profile.ProfileItem
import valdazo.popup.ValdaZoPopupTracker

/**
 * The paged radar list of RadarPagingScreen (written from that call; the pending RadarListComponent
 * is another version with other parameters): a grid of [columnType]'s column count with pull to
 * refresh. The grid's header entry is the Plus banner (it opens the Plus offer); a profile shows its
 * picture and name (and its headline unless [isCompactView]) and opens the profile on a click.
 * [isFilterVisible] leaves room under the last row for the filter button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RadarListComponent(
    items: LazyPagingItems<ProfileItem>,
    gridState: LazyGridState,
    columnCount: Int,
    columnWidth: Dp,
    columnType: UserListColumnType,
    isFilterVisible: Boolean,
    isCompactView: Boolean,
    plusTracker: ValdaZoPopupTracker,
    onRefresh: () -> Unit,
) {
    val context = LocalContext.current
    PullToRefreshBox(
        isRefreshing = items.loadState.refresh is LoadState.Loading,
        onRefresh = onRefresh,
        modifier = Modifier.fillMaxSize(),
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(columnType.defaultColumnCount),
            state = gridState,
            contentPadding = PaddingValues(bottom = if (isFilterVisible) 80.dp else 0.dp),
        ) {
            items(
                count = items.itemCount,
                span = { index ->
                    GridItemSpan(if (items.peek(index) is ProfileItem.ProfileItemMapper) maxLineSpan else 1)
                },
            ) { index ->
                when (val item = items[index]) {
                    is ProfileItem.ProfileItemMapper -> RadarUnlimitedPlusBanner(onClick = {
                        Navigator2.openBillingDialogFlagged(context, TrackingSource.RADAR_SCROLL, "", false)
                    })
                    is ProfileItem.Profile -> Column(
                        Modifier.clickable { Navigator2.openOwnOrOtherProfile(context, item.profile) },
                    ) {
                        PictureGlideImageView(Modifier.size(columnWidth), picture = item.profile.previewPicture)
                        Text(item.profile.name.orEmpty())
                        if (!isCompactView) Text(item.profile.headline.orEmpty())
                    }
                    null -> Unit
                }
            }
        }
    }
}
