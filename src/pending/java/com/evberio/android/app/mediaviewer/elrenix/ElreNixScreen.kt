/*
 * Shows who liked a picture: a top bar titled with the plural like count from the view model's
 * likesCount LiveData, and a three-column grid fed by its paging flow. The grid lists every loaded
 * user and adds one more cell holding a spinner while the first page or a further page is loading.
 * When loading stops on an error, a message dialog is shown once for that error. Tapping a user
 * passes the profile and the context to AnalyticsHelper.openProfileScreen.
 */
package com.evberio.android.app.mediaviewer.elrenix

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.general.SmallGridItem
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.utils.DialogUtils
import kotlinx.coroutines.flow.Flow
import t2.AnalyticsHelper

/**
 * Navigation entry point; it forwards both arguments to ElreNixScreen unchanged.
 */
@Composable
fun ElreNixRoute(viewModel: PictureLikeViewModel, onBackBtnClicked: () -> Unit) {
    ElreNixScreen(viewModel, onBackBtnClicked)
}

/**
 * The opt-in covers the experimental Material 3 API used by TopAppBar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ElreNixScreen(viewModel: PictureLikeViewModel, onBackBtnClicked: () -> Unit) {
    // Stays null until the LiveData first emits, so the title falls back to 0 likes. The count is
    // passed twice: once to pick the plural form and once to fill in the number, so 3 gives the
    // plural text with "3".
    val pictureLikeCountState = viewModel.likesCount.observeAsState()

    // The content lambda gets the Scaffold's padding, which LikesList applies so the grid starts
    // below the top bar rather than under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = pluralStringResource(
                            id = R.plurals.picture_likes,
                            count = pictureLikeCountState.value ?: 0,
                            pictureLikeCountState.value ?: 0
                        ),
                        color = AppColors.onSurface(),
                        style = AppTypography.titleStyle(typography = MaterialTheme.typography)
                    )
                },
                navigationIcon = {
                    IconButton(onClick = { onBackBtnClicked() }) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_back),
                            contentDescription = "Back Icon",
                            colorFilter = ColorFilter.tint(AppColors.onSurface())
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AppColors.topBarBackground())
            )
        },) { paddingValues ->
        LikesList(likesList = viewModel.pagingData, paddingValues = paddingValues)
    }
}

@Composable
private fun LikesList(modifier: Modifier = Modifier,
                      likesList: Flow<PagingData<RadarItem>>,
                      paddingValues: PaddingValues) {

    // Captured during composition because the error effect and the click handler run outside it,
    // where LocalContext can't be read.
    val context = LocalContext.current
    // Children are centred horizontally; the grid itself is fixed at three columns.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(AppColors.background())
            .padding(paddingValues),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Collected inside the Column so the grid recomposes as pages arrive; itemCount grows with
        // each loaded page.
        val data = likesList.collectAsLazyPagingItems()
        // True while the first load or a later page load runs; a prepend load is not checked.
        val isLoading = data.loadState.refresh is LoadState.Loading ||
                data.loadState.append is LoadState.Loading
        // An error is taken only when nothing is loading, and an append error wins over a refresh
        // error. During a retry this becomes null, so if the retry fails the effect key changes
        // and the message shows again.
        val loadError = if (isLoading) null else
            (data.loadState.append as? LoadState.Error ?: data.loadState.refresh as? LoadState.Error)
        // Shown once per distinct error, not on every rebuild of the grid content.
        LaunchedEffect(loadError) {
            if (loadError != null) {
                // A generic message is shown; the error's own details are not.
                DialogUtils.showMessage(context, context.getString(R.string.an_error_occurred))
            }
        }
        LazyVerticalGrid(
            columns = GridCells.Fixed(3)
        ) {
            val itemCount = data.itemCount
            // Only loaded rows are counted. Reading data[index] tells paging which position is in
            // view, which is how later pages get requested. Each item is cast to RadarUserItem, so
            // any other RadarItem type in the data throws.
            items(itemCount) { index ->
                val item = data[index] as RadarUserItem
                // The click gives back a ProfileDom, which is handed on with the context captured
                // above.
                SmallGridItem(item) { openProfile(context, it) }
            }

            // While loading, a spinner is appended below the grid
            when {
                data.loadState.refresh is LoadState.Loading ||
                        data.loadState.append is LoadState.Loading -> {
                    // With no span given, this item takes one of the three columns, in the next
                    // free cell after the users.
                    item {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(40.dp)
                                .align(Alignment.CenterHorizontally)
                        ) {
                            // The 36dp indicator is centred in the 40dp box, leaving 2dp above and
                            // below.
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .size(36.dp)
                                    .align(Alignment.Center),
                                color = AppColors.primary(),
                                strokeWidth = 3.dp
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Not a composable: it runs from a click callback, so it takes the context as a parameter instead
 * of reading LocalContext.
 */
private fun openProfile(context: Context, profileDom: ProfileDom) {
    AnalyticsHelper.openProfileScreen(context, profileDom)
}
