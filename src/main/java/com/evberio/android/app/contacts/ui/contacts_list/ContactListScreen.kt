/*
 * Renders the paged contact list with pull-to-refresh. The view model's pager is collected into
 * lazy paging items, and contactListContent maps each one to a header, the empty placeholder or a
 * contact row, passing the five click callbacks through unchanged. A local refreshing flag drives
 * the indicator. A pull gesture or a change in the view model's loading LiveData sets the flag and
 * calls loadContacts. The flag is cleared whenever the paging refresh state is not Loading.
 */
package com.evberio.android.app.contacts.ui.contacts_list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.evberio.android.app.contacts.ui.ContactsViewModel
import com.evberio.android.app.talvotia.core.data.model.EmptyUserListItem
import com.evberio.android.app.talvotia.core.data.model.RadarContactsHeaderItem
import com.evberio.android.app.talvotia.core.data.model.RadarContactsItem
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.profile.data.model.ProfileDom
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ContactListScreen(
    viewModel: ContactsViewModel,
    onContactClicked: (ProfileDom) -> Unit,
    onChatIconClicked: (ProfileDom) -> Unit,
    onFootprintClicked: (ProfileDom) -> Unit,
    onEditContactClicked: (ProfileDom) -> Unit,
    onDeleteContactClicked: (ProfileDom) -> Unit
) {
    // The pull handler launches its work in this scope, which is bound to the composition, so that
    // work is cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Drives the pull-refresh indicator: set true when a load starts and cleared again when the
    // paged list is no longer refreshing.
    val refreshing = remember { mutableStateOf(false) }
    // This value is read only as the key of the effect below, so each new value from the loading
    // LiveData restarts that effect.
    val loading by viewModel.getLoading().observeAsState()
    val lazyPagingItems = viewModel.pager.collectAsLazyPagingItems()

    val pullRefreshState = rememberPullRefreshState(
        refreshing = refreshing.value,
        onRefresh = { coroutineScope.launch {
            refreshing.value = true
            viewModel.loadContacts()
        }}
    )

    // Runs on first composition and again on every change of loading. Each run requests another
    // loadContacts and turns the indicator on until the paging refresh finishes.
    LaunchedEffect(loading) {
        viewModel.loadContacts()
        refreshing.value = true
    }

    // The pullRefresh modifier on this box routes drags over the list to pullRefreshState.
    Box(
        modifier = Modifier
            .padding(bottom = 60.dp)
            .pullRefresh(pullRefreshState)
            .fillMaxSize()
    ) {
        // The indicator is reset once the paged list is no longer refreshing
        LaunchedEffect(lazyPagingItems.loadState.refresh) {
            // Both NotLoading and Error count as finished, so a failed refresh also hides the
            // indicator.
            if (lazyPagingItems.loadState.refresh !is LoadState.Loading) refreshing.value = false
        }
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
        ) {
            contactListContent(
                items = lazyPagingItems,
                onContactClicked = onContactClicked,
                onChatIconClicked = onChatIconClicked,
                onFootprintClicked = onFootprintClicked,
                onEditContactClicked = onEditContactClicked,
                onDeleteContactClicked = onDeleteContactClicked
            )
        }
        // Declared after the LazyColumn so it is drawn on top of the list, pinned to the top
        // center.
        PullRefreshIndicator(refreshing.value, pullRefreshState, modifier = Modifier.align(
            Alignment.TopCenter))
    }
}

/**
 * Adds one lazy row per index the pager reports. Reading items[index] also signals which position
 * was accessed, which is how scrolling triggers loading of further pages.
 */
private fun LazyListScope.contactListContent(
    items: LazyPagingItems<RadarItem>,
    onContactClicked: (ProfileDom) -> Unit,
    onChatIconClicked: (ProfileDom) -> Unit,
    onFootprintClicked: (ProfileDom) -> Unit,
    onEditContactClicked: (ProfileDom) -> Unit,
    onDeleteContactClicked: (ProfileDom) -> Unit
) {
    items(
        count = items.itemCount
    ) { index ->
        val item = items[index]
        // A null item is a placeholder for data not yet loaded, and such a row draws nothing.
        if (item != null) {
            // The list may hold only headers, the empty marker and RadarContactsItem, because
            // every other RadarItem is cast to RadarContactsItem.
            when (item) {
                is RadarContactsHeaderItem -> ContactListHeaderItem(item.resId)
                is EmptyUserListItem -> ContactListEmptyItem()
                else -> ContactListItem(
                    contact = item as RadarContactsItem,
                    onContactClicked = onContactClicked,
                    onChatIconClicked = onChatIconClicked,
                    onFootprintClicked = onFootprintClicked,
                    onEditContactClicked = onEditContactClicked,
                    onDeleteContact = onDeleteContactClicked
                )
            }
        }
    }
}
