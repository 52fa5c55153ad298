/*
 * Renders a screen with a top bar titled by a pluralized like count and, below it, a three-column
 * grid of paged items. ElreNixRoute hands off to ElreNixScreen, which reads totalLikes from the
 * view model and passes the paging flow to LikesListContent. LikesListContent collects that flow
 * into LazyPagingItems, fills the grid through populateItems, and derives loading and error flags
 * from the paging load states. Each distinct load error shows a message once and is passed to
 * viewModel.reportError. Tapping an item opens a profile through Navigator2 and then calls
 * viewModel.retry().
 */
package app.media.elrenix

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.core.support.Navigator2
import app.radar.compose.bodyStyle
import app.radar.compose.ThemeColors.colorFrost
import app.radar.compose.ThemeColors.colorTransparent
import app.radar.compose.ThemeColors.colorWhite
import app.ui.general.SmallGridItem
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import kotlinx.coroutines.flow.Flow

@Composable
fun ElreNixRoute(viewModel: ElreNixViewModel, onBackBtnClicked: () -> Unit) {
    ElreNixScreen(viewModel, onBackBtnClicked)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ElreNixScreen(
    viewModel: ElreNixViewModel,
    onBackBtnClicked: () -> Unit
) {
    // The value is null until the LiveData emits, and null counts as 0 for both the plural
    // quantity and the formatted number. So the title uses the plural form for 0 with "0" as the
    // argument.
    val totalLikes by viewModel.totalLikes.observeAsState()
    // The Scaffold's innerPadding is passed down so the grid's content starts below the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = pluralStringResource(R.plurals.like_counter, totalLikes ?: 0, totalLikes ?: 0),
                        color = colorWhite,
                        style = MaterialTheme.typography.bodyStyle,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = { onBackBtnClicked.invoke() }) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_close_white),
                            contentDescription = null
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = colorFrost
                )
            )
        }
    ) { innerPadding ->
        LikesListContent(viewModel = viewModel, pagingData = viewModel.pagingData, innerPadding = innerPadding)
    }

}


@Composable
private fun LikesListContent(
    modifier: Modifier = Modifier,
    viewModel: ElreNixViewModel,
    pagingData: Flow<PagingData<RadarItem>>,
    innerPadding: PaddingValues
) {

    // The context is captured here because the grid's click handlers and the error message run
    // outside composition.
    val context = LocalContext.current
    // Collecting the flow here ties the paging collection to this composable's lifetime in
    // composition.
    val lazyPagingItems = pagingData.collectAsLazyPagingItems()
    // derivedStateOf reads loadState on every change, but readers recompose only when the boolean
    // result flips.
    val isLoading by remember { derivedStateOf { lazyPagingItems.isLoading() } }
    val isError by remember { derivedStateOf { lazyPagingItems.isError() } }
    Column(
        modifier
            .fillMaxSize()
            .background(colorTransparent)
            .padding(innerPadding),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The grid always has three columns, so 10 items fill four rows, and the last row holds
        // one item.
        LazyVerticalGrid(columns = GridCells.Fixed(3)) {
            populateItems(lazyPagingItems, context, viewModel)
        }
        // The loading view is drawn after the grid in the same Column, both for a first load
        // (refresh) and for loading more pages (append).
        if (isLoading) {
            LoadingViewFullScreen(Modifier.fillMaxSize())
        }
        if (isError) {
            // When both refresh and append have failed, the refresh error is used.
            val error = (lazyPagingItems.loadState.refresh as? LoadState.Error)?.error
                ?: (lazyPagingItems.loadState.append as? LoadState.Error)?.error
                ?: Throwable("Unknown error")
            // Shown once per error, not again on each recomposition while the error lasts.
            LaunchedEffect(error) {
                // The shown text is the same string resource for every error, and the Throwable
                // does not affect it.
                UiMessageHelper.showMessage(
                    context,
                    context.getString(R.string.restore_purchase_error_message)
                )
                // The view model receives the same Throwable that keys the effect, so each
                // distinct error is reported once.
                viewModel.reportError(error)
            }
        }
    }
}


/**
 * Only refresh and append failures count here, and a prepend failure is ignored.
 */
private fun LazyPagingItems<RadarItem>.isError(): Boolean {
    return loadState.append is LoadState.Error || loadState.refresh is LoadState.Error
}


/**
 * A page loading at the prepend end does not turn on the loading view.
 */
private fun LazyPagingItems<RadarItem>.isLoading(): Boolean {
    return loadState.refresh is LoadState.Loading || loadState.append is LoadState.Loading
}

/**
 * This is declared on LazyGridScope, so it can only be called inside a lazy grid builder such as
 * the one in LikesListContent.
 */
private fun LazyGridScope.populateItems(
    lazyPagingItems: LazyPagingItems<RadarItem>,
    context: Context,
    viewModel: ElreNixViewModel
) {
    // Reading lazyPagingItems[index] also tells Paging which index was accessed. That lets it load
    // the next page as the user scrolls near the end.
    items(lazyPagingItems.itemCount) { index ->
        val item = lazyPagingItems[index] as RadarUserItem
        // The lambda receives profileDom from SmallGridItem. It opens that profile first and calls
        // retry on the view model afterwards.
        SmallGridItem(item) { profileDom ->
            Navigator2.openOwnOrOtherProfile(context, profileDom)
            viewModel.retry()
        }
    }
}
