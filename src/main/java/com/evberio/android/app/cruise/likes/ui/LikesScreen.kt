/*
 * Renders a paged list of likes with pull-to-refresh, loading placeholder rows and an empty state.
 * LikesScreen collects the view model's paging flow. On each recomposition it sets three
 * MutableState flags (refreshing, placeholders and empty state) from the paging refresh LoadState
 * and the secondary action's ApiResult, and the Box draws only from those flags. A refresh starts
 * when the user pulls, when the view model's hasNewLikes LiveData becomes true, or when the
 * hasNewLikes parameter is true. Tapping a row records tracking and opens LikeDetailsActivity with
 * that user's name and id.
 */
package com.evberio.android.app.cruise.likes.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.cruise.core.ui.components.CruiseEmptyUiComponent
import com.evberio.android.app.profile.data.model.ProfileDom
import likes.UserLikesUiModel
import app.core.ui.ApiResult
import app.radar.compose.ThemeColors

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun LikesScreen(
    viewModel: LikesViewModel,
    showSecondaryActionButton: (Boolean) -> Unit,
    hasNewLikes: Boolean,
    secondaryActionUiState: State<ApiResult<Unit>?>,
    onLikesLoaded: () -> Unit,
    navigateToRadar: () -> Unit,
) {
    val context = LocalContext.current
    val items = viewModel.pagingDataFlow.collectAsLazyPagingItems()
    // The LiveData is observed as a State whose value stays null until the first emission, so the
    // collector below tests for true explicitly.
    val shouldAutoRefresh =
        viewModel.hasNewLikes.observeAsState()
    val refreshing = remember { mutableStateOf(false) }
    // This value is read only to feed the pull-refresh state; later reads call isRefreshing again
    // because the flag is reassigned further down in the same composition.
    val refreshingValue = isRefreshing(refreshing)
    val rememberPullRefreshState =
        rememberPullRefreshState(refreshingValue, { refreshLikes(viewModel) })
    // Controls the placeholder rows shown while the first page is loading
    val pullIndicatorShown = remember { mutableStateOf(false) }
    val emptyStateShown = remember { mutableStateOf(false) }
    // The derived state reads items.itemCount, so isListEmpty changes only when the list flips
    // between empty and non-empty.
    val isLikesListEmpty = remember {
        derivedStateOf {
            isItemsEmpty(items)
        }
    }

    val isListEmpty = readBooleanState(isLikesListEmpty)
    // The effect restarts only when emptiness flips, and shows the secondary action button only
    // while at least one item is loaded.
    LaunchedEffect(isListEmpty) {
        showSecondaryActionButton.invoke(
            !readBooleanState(isLikesListEmpty)
        )
    }
    // The key is the State object itself, so the effect starts once and snapshotFlow emits each
    // new LiveData value; only true triggers a refresh.
    LaunchedEffect(shouldAutoRefresh) {
        snapshotFlow {
            shouldAutoRefresh.value
        }.collect {
            if (it == true) {
                viewModel.refreshLikes()
            }
        }
    }
    // The key is the parameter's value, so a change to true refreshes and a change to false
    // relaunches without doing anything.
    LaunchedEffect(hasNewLikes) {
        if (hasNewLikes) {
            viewModel.refreshLikes()
        }
    }
    // The spinner is cleared only once both the paging refresh and the secondary action have
    // settled; while either is loading, the else branch may switch it on.
    if (items.loadState.refresh !is LoadState.Loading && secondaryActionUiState.value !is ApiResult.Loading) {
        if (items.loadState.refresh is LoadState.Error) {
            val message = (items.loadState.refresh as LoadState.Error).error.message
                ?: context.getString(2132017709)
            // The key is the Error instance, so the message appears once per error rather than on
            // every recomposition.
            LaunchedEffect(items.loadState.refresh) {
                UiMessageHelper.showMessage(
                    context,
                    message
                )
            }
            setRefreshing(refreshing, false)
        } else if (secondaryActionUiState.value is ApiResult.Error) {
            setRefreshing(refreshing, false)
        } else if (items.loadState.refresh is LoadState.NotLoading) {
            setRefreshing(refreshing, false)
            // The empty state is updated only after a successful refresh, so it stays as it was
            // through loading and errors.
            setLikesListEmpty(emptyStateShown, items.itemCount == 0)
            // This runs on every recomposition that reaches this branch, not once per load.
            onLikesLoaded.invoke()
        } else {
            setRefreshing(refreshing, false)
        }
    } else if (!isRefreshing(refreshing)) {
        val spinnerShown: Boolean
        if (!isEmptyStateShown(emptyStateShown) && items.itemCount <= 0) {
            spinnerShown = false
        } else {
            spinnerShown = true
        }
        setRefreshing(refreshing, spinnerShown)
    }
    val refreshState = items.loadState.refresh
    var placeholdersShown: Boolean
    // Placeholders appear only on a first load: refresh is Loading, the empty state is hidden and
    // itemCount is 0. A reload over existing items leaves them off and uses the spinner instead.
    if (refreshState == LoadState.Loading) {
        placeholdersShown =
            if (!isEmptyStateShown(emptyStateShown) && items.itemCount == 0) true else false
    } else {
        if (refreshState is LoadState.Error) {
            val message = (items.loadState.refresh as LoadState.Error).error.message
            // The same refresh error also reaches the branch above, so it is tracked here with its
            // message, or "Unknown error" when there is none, and a message is shown again.
            LaunchedEffect(refreshState) {
                viewModel.trackError(message ?: "Unknown error")
                UiMessageHelper.showMessage(
                    context,
                    context.getString(2132017709)
                )
            }
        }
        placeholdersShown = false
    }
    setPullIndicatorShown(
        pullIndicatorShown,
        placeholdersShown
    )
    Box(
        modifier = Modifier
            .pullRefresh(rememberPullRefreshState)
            .fillMaxSize()
            .background(ThemeColors.colorTransparent)
    ) {
        if (isPullIndicatorShown(pullIndicatorShown)) {
            Column(modifier = Modifier.align(Alignment.TopCenter)) {
                // Shows a fixed set of ten placeholder rows.
                for (il in 1..10) {
                    LoadingLikeItem()
                }
            }
        }
        if (isEmptyStateShown(emptyStateShown)) {
            CruiseEmptyUiComponent(
                Modifier
                    .align(Alignment.Center)
                    .fillMaxSize(),
                2131231092,
                2132017329,
                navigateToRadar
            )
        }
        // The list is removed while refresh is Loading, so a pull refresh shows only the spinner
        // over placeholders or empty space.
        if (items.loadState.refresh != LoadState.Loading && !isEmptyStateShown(emptyStateShown)) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 22.dp)
                    .align(Alignment.TopCenter)
            ) {
                addLikeItems(items, viewModel, context, this)
            }
        }
        // Drawn last so the indicator stays above the list and the placeholders.
        PullRefreshIndicator(
            isRefreshing(refreshing),
            rememberPullRefreshState,
            Modifier.align(Alignment.TopCenter)
        )
    }
}

private fun isRefreshing(refreshing: MutableState<Boolean>): Boolean {
    return refreshing.value
}

private fun setLikesListEmpty(
    emptyStateShown: MutableState<Boolean>,
    value: Boolean,
) {
    emptyStateShown.value = value
}

private fun isItemsEmpty(items: LazyPagingItems<UserLikesUiModel>): Boolean {
    return items.itemCount == 0
}

private fun readBooleanState(isListEmpty: State<Boolean>): Boolean {
    return isListEmpty.value
}

private fun setRefreshing(
    refreshing: MutableState<Boolean>,
    value: Boolean,
) {
    refreshing.value = value
}

/**
 * Emits one row per index up to the current item count; a null entry renders nothing, not even its
 * spacer.
 */
private fun addLikeItems(
    items: LazyPagingItems<UserLikesUiModel>,
    viewModel: LikesViewModel,
    context: Context,
    LazyColumn: LazyListScope,
) {
    val count: Int = items.itemCount
    // Rows are keyed by getItemKey, so LazyColumn keeps each row's state tied to a profile across
    // refreshes.
    LazyColumn.items(count, { index -> getItemKey(items, index) }) { index ->
        val like = items[index]
        if (like != null) {
            LikeItem(
                like,
                { openLikeDetails(viewModel, context, like) },
                { onLikeDismissed(viewModel) }
            )
            Spacer(Modifier.height(14.dp))
        }
    }
}

/**
 * Reading items[index] also counts as an access for Paging and can prompt the next page to load.
 * The !! requires each keyed entry to be non-null with a non-null profile id.
 */
private fun getItemKey(items: LazyPagingItems<UserLikesUiModel>, index: Int): String {
    val userLikesUiModel = items[index]
    val profileDom: ProfileDom? = userLikesUiModel?.profileDom
    val id: String? = profileDom?.id
    return id!!
}

private fun refreshLikes(viewModel: LikesViewModel) {
    viewModel.refreshLikes()
}

private fun isPullIndicatorShown(pullIndicatorShown: MutableState<Boolean>): Boolean {
    return pullIndicatorShown.value
}

private fun setPullIndicatorShown(
    pullIndicatorShown: MutableState<Boolean>,
    value: Boolean,
) {
    pullIndicatorShown.value = value
}

private fun isEmptyStateShown(emptyStateShown: MutableState<Boolean>): Boolean {
    return emptyStateShown.value
}

/**
 * The view is tracked before the details activity starts; the activity receives USER_NAME and
 * USER_ID from the item's profile.
 */
private fun openLikeDetails(
    viewModel: LikesViewModel,
    context: Context,
    likeModel: UserLikesUiModel,
) {
    viewModel.trackLikesView()
    var intent: Intent?
    intent = Intent(context, LikeDetailsActivity::class.java)
    intent.putExtra("USER_NAME", likeModel.profileDom.name)
    intent.putExtra("USER_ID", likeModel.profileDom.id)
    context.startActivity(intent)
}

/**
 * Dismissing a like only calls the view model's tracking; nothing in this file changes the list.
 */
private fun onLikeDismissed(viewModel: LikesViewModel) {
    viewModel.trackRalraTiaClick()
}
