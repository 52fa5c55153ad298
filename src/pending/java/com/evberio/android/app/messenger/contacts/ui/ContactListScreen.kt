/*
 * Renders the view model's paged contact list in a pull-to-refresh column, drawing header,
 * empty-list or contact rows by item type and passing the contact callbacks through. A refresh
 * flag is raised whenever the pager is set up again, on each change of the view model's busy value
 * or on a pull gesture. An effect lowers the flag once the paging refresh load leaves Loading, and
 * the indicator draws from that flag.
 */
package com.evberio.android.app.messenger.contacts.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.messenger.contacts.ContactsViewModel
import com.evberio.android.app.radar.model.EmptyUserListItem
import com.evberio.android.app.radar.model.RadarContactsHeaderItem
import com.evberio.android.app.radar.model.RadarContactsItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows the RadarItems so you can trigger actions on them
 */
@ExperimentalMaterialApi
@Composable
fun ContactListScreen(
        viewModel: ContactsViewModel,
        onContactClicked: (ProfileDom) -> Unit,
        onChatIconClicked: (ProfileDom) -> Unit,
        onFootprintClicked: (ProfileDom) -> Unit,
        onEditContactClicked: (ProfileDom) -> Unit,
        onDeleteContactClicked: (ProfileDom) -> Unit
) {
    // Tied to this composition, so a refresh coroutine started from a pull is cancelled when the
    // screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Remembered across recompositions and written from both effects and from launchRefresh; true
    // keeps the indicator spinning.
    val refreshState = remember { mutableStateOf(false) }

    // Its value may be null until the LiveData has emitted, and each new value re-keys the effect
    // below.
    val busyState = viewModel.busyLiveData.observeAsState()

    val contactListSlugs = viewModel.pager.collectAsLazyPagingItems()

    val pullRefreshState = rememberPullRefreshState(refreshing = refreshState.value, onRefresh = {
        launchRefresh(coroutineScope, viewModel, refreshState)
    })

    val caref = busyState.value

    // Runs on first composition and again whenever the busy value changes, so a busy flip from
    // false to true and back sets up the pager twice, each time raising the refresh flag.
    LaunchedEffect(caref) {
        viewModel.setupPager()
        refreshState.value = true
    }

    Box(modifier = Modifier
            .padding(bottom = 60.dp)
            .pullRefresh(pullRefreshState)
            .fillMaxSize()
    ) {
        // Lowers the flag once the pager's refresh load is no longer in progress, so a true set
        // by the effect or by launchRefresh holds until loading ends.
        val refreshLoadState = contactListSlugs.loadState.refresh
        LaunchedEffect(refreshLoadState) {
            if (refreshLoadState !is LoadState.Loading) refreshState.value = false
        }
        LazyColumn(modifier = Modifier
                .fillMaxSize()) {
            // Items not yet loaded come back null and draw nothing.
            items(contactListSlugs.itemCount) { index ->
                val item = contactListSlugs[index]
                if (item != null) {
                    if (item is RadarContactsHeaderItem) {
                        ContactListHeader(item.title)
                    } else if (item is EmptyUserListItem) {
                        EmptyContactList()
                    } else {
                        // Any item that is neither a header nor an empty marker is cast, so
                        // another item type would throw ClassCastException.
                        ContactListItem(
                                item = item as RadarContactsItem,
                                onContactClicked = onContactClicked,
                                onChatIconClicked = onChatIconClicked,
                                onFootprintClicked = onFootprintClicked,
                                onEditContactClicked = onEditContactClicked,
                                onDeleteContactClicked = onDeleteContactClicked
                        )
                    }
                }
            }
        }
        // Draws from the flag rather than from the load state, so it also spins during
        // busy-triggered reloads.
        PullRefreshIndicator(refreshState.value, pullRefreshState, Modifier.align(Alignment.TopCenter))
    }
}

/**
 * Raises the flag before calling setupPager so the indicator shows while the new pager loads; the
 * load-state effect lowers it afterwards.
 */
private fun launchRefresh(
        coroutineScope: CoroutineScope,
        viewModel: ContactsViewModel,
        refreshState: MutableState<Boolean>
) = coroutineScope.launch {
    setRefreshingState(refreshState, true)
    viewModel.setupPager()
}

private fun setRefreshingState(refreshState: MutableState<Boolean>, value: Boolean) {
    refreshState.value = value
}
