/*
 * Shows a paged list of the users who liked a picture, under a top bar whose back button calls the
 * supplied callback. ElreNixScreen hands the view model's likesPagingData flow to LikesList, which
 * collects it into lazy paging items and draws each user row (or a null placeholder) as a
 * username-and-picture entry whose tap opens that profile. The paging load state drives two
 * extras: a spinner row appended while a refresh or append is loading, and a one-off error message
 * once loading has stopped with an error. ElreNixRoute is the entry point and only forwards to the
 * screen.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.elreNix

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.items
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTextStyles
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.mediaviewer.views.elreNix.MediaViewerOverlayUsernameAndPicture
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.utils.ValdaZoDialogFactory
import kotlinx.coroutines.flow.Flow
import navigation.ProfileNavigator

/**
 * Needed because TopAppBar is marked experimental in Material3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ElreNixScreen(
    viewModel: PictureLikeViewModel,
    onBackBtnClicked: () -> Unit
) {

    // The Scaffold measures the top bar and passes the space it takes as paddingValues, which
    // LikesList applies so the first row is not drawn under the bar.
    Scaffold(
        topBar = {
            TopAppBar(title = {
                Text(
                    text = stringResource(id = R.string.picture_management_likes_title),
                    style = AppTextStyles.TS_FONT_K_NUNITO_BOLD_18SP,
                    color = AppColors.textWinterWonderland()
                )
            }, navigationIcon = {
                IconButton(onClick = { onBackBtnClicked() }) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_back),
                        tint = Color.Black,
                        contentDescription = stringResource(id = R.string.accessibility_back_button_content_description)
                    )
                }
            }, colors = TopAppBarDefaults.topAppBarColors(
                containerColor = AppColors.topBar()
            )
            )
        }
    ) { paddingValues ->
        LikesList(
            likesList = viewModel.likesPagingData,
            paddingValues = paddingValues
        )
    }
}

@Composable
private fun LikesList(
    modifier: Modifier = Modifier,
    likesList: Flow<PagingData<RadarItem>>,
    paddingValues: PaddingValues
) {
    // Read during composition because LocalContext can only be read there. The click lambda and
    // the error message reuse this value.
    val context = LocalContext.current

    // Background comes before padding in the chain, so the background colour also fills the area
    // behind the top bar, while the content starts below it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(AppColors.background())
            .padding(paddingValues),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This shadows the Flow parameter. From here on, likesList means the lazy paging items,
        // whose loadState drives the footer below.
        val likesList = likesList.collectAsLazyPagingItems()
        // Only refresh and append are checked, so a prepend load shows no spinner.
        val isLoading = likesList.loadState.refresh is LoadState.Loading ||
            likesList.loadState.append is LoadState.Loading
        // An append error wins over a refresh error because it is checked first. For example,
        // refresh NotLoading with append Error gives the append error, and both in Error also
        // gives the append error. While anything is loading the value is null, so a retry that
        // fails again changes the key twice and shows the message again.
        val loadError = if (isLoading) null else
            (likesList.loadState.append as? LoadState.Error ?: likesList.loadState.refresh as? LoadState.Error)
        // Shown once per distinct error, not on every rebuild of the list content.
        LaunchedEffect(loadError) {
            // The effect also runs once on first composition with a null key, so this check keeps
            // that run silent.
            if (loadError != null) {
                val errorMsg = context.getString(R.string.toast_regular_error)
                ValdaZoDialogFactory.showMessage(context, errorMsg)
            }
        }
        // The 22dp top gap is added on top of the Scaffold padding already applied to the Column.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 22.dp)
        ) {

            // Reading each row through the paging items tells the pager which index is being
            // shown, and that access is what starts further append loads near the end of the list.
            items(likesList) { userItem ->
                when(userItem) {
                    is RadarUserItem? -> {
                        // A null placeholder row still draws this entry, with a null profile and
                        // both blocked and contact falling back to false. The profile is wrapped
                        // in a fresh state on every recomposition of the row.
                        MediaViewerOverlayUsernameAndPicture(
                            modifier = Modifier.padding(start = 17.dp, bottom = 30.dp),
                            profile = mutableStateOf(userItem?.profileDom),
                            profileIsBlocked = userItem?.isBlocked() ?: false,
                            profileIsContact = userItem?.profileDom?.isContact ?: false,
                            onPictureClicked = {
                                openProfile(context, userItem?.profileDom)
                            })
                    }
                    else -> {}
                }
            }
            // Loading takes precedence: the error message is shown only when neither refresh nor
            // append is loading. The spinner is the last entry, below any loaded rows.
            if (likesList.loadState.refresh is LoadState.Loading ||
                likesList.loadState.append is LoadState.Loading
            ) {
                // This row has no key, so it is only appended while one of the loads is in
                // progress and disappears when both finish.
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp)
                            .align(Alignment.CenterHorizontally)
                    ) {
                        // The 36dp spinner sits centred in the 40dp box, leaving a small margin
                        // above and below.
                        CircularProgressIndicator(
                            modifier = Modifier
                                .size(36.dp)
                                .align(Alignment.Center),
                            color = AppColors.progress(),
                            strokeWidth = 3.dp
                        )
                    }
                }
            }
        }
    }
}

/**
 * A null profile is passed through unchanged. This happens when a placeholder row is tapped.
 */
private fun openProfile(context: Context, profile: ProfileDom?) {
    ProfileNavigator.navigateToProfile(context, profile)
}

/**
 * Forwards to the screen unchanged.
 */
@Composable
fun ElreNixRoute(
    viewModel: PictureLikeViewModel,
    onBackBtnClicked: () -> Unit,
) {
    ElreNixScreen(
        viewModel = viewModel,
        onBackBtnClicked = onBackBtnClicked
    )
}
