/*
 * Turns a lane's loading state into either a pulsing placeholder or a titled, three-column grid of
 * feed items. DiscoverLaneItem reads the ApiResult state and takes the item list from Success
 * results. AnimatedContent then switches between DiscoverLaneLoadingItem while loading and
 * DiscoverLane once data is present. DiscoverLane draws a clickable header, then picks a cell
 * composable for each FeedItem subtype. Picture taps go to the media viewer and user taps go to
 * the profile navigator. Any other result, and an empty successful list, render nothing.
 */
package com.evberio.android.app.radar.discover.ui.components

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.animation.Animatable
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.glide.ImagePlaceholderWithDsAnimation
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.radar.ui.components.RadarSmallGridItemContent
import app.feed.FeedItem
import app.core.support.Navigator2
import app.core.ui.ApiResult
import app.radar.compose.ThemeColors
import app.radar.compose.subtitleTextStyle
import java.util.Locale

/**
 * Renders one lane from a list the caller has already checked is non-empty. The grid cannot be
 * scrolled by the user and is at most two rows tall, so only the first six items can be seen. For
 * example, eight items still show as a 2×3 block.
 */
@Composable
private fun DiscoverLane(
    items: List<FeedItem>,
    @StringRes titleRes: Int,
    itemSize: Dp,
    itemWidthPx: Int,
    context: Context,
    onLaneClick: () -> Unit,
    onItemClick: () -> Unit
) {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = 16.dp,
                    end = 16.dp,
                    top = 20.dp,
                    bottom = 20.dp
                )
                .clickable {
                    // The whole padded header row is the tap target, not just the arrow icon.
                    onLaneClick.invoke()
                }
        ) {
            // Locale.ROOT makes the uppercasing independent of the device language, so titles
            // don't pick up locale-specific case rules.
            Text(
                text = stringResource(id = titleRes).uppercase(Locale.ROOT),
                modifier = Modifier.align(Alignment.CenterVertically),
                color = ThemeColors.colorAzure,
                style = subtitleTextStyle
            )
            Icon(
                painter = painterResource(id = R.drawable.ic_send),
                contentDescription = "Arrow",
                modifier = Modifier.size(24.dp),
                tint = ThemeColors.colorAzure
            )
        }
        LazyVerticalGrid(
            // Two rows when there are more than three items, otherwise one.
            modifier = Modifier
                .height(if (items.size > 3) 2 * itemSize else itemSize),
            columns = GridCells.Fixed(3),
            horizontalArrangement = Arrangement.spacedBy(1.dp),
            verticalArrangement = Arrangement.spacedBy(1.dp),
            userScrollEnabled = false
        ) {

            items(items.size) { index ->
                val item = items[index]
                // A BlogItem emits nothing but still takes its grid slot, which leaves that cell
                // blank.
                when (item) {
                    is FeedItem.BlogItem -> Unit
                    is FeedItem.PictureILikedItem -> PictureILikedLaneItem(
                        item.picture,
                        itemSize,
                        itemWidthPx,
                        { pictureId ->
                            onItemClick.invoke()
                            // onItemClick runs first, then the media viewer starts with the
                            // picture id passed up by the cell.
                            MediaViewerActivity.startPictureILiked(context, pictureId)
                        }
                    )
                    is FeedItem.SpacerItem -> {
                        // Spacer items fill their slot with a plain square of the cell size.
                        DiscoverLaneEmptyItem(itemSize)
                    }

                    is FeedItem.UserItem -> {

                        // A minimal profile built from the user item's id, picture and username;
                        // the cell hands it back to the click callback.
                        val profileModel = ProfileDom(
                            id = item.id,
                            previewPicture = item.picture,
                            name = item.username,
                        )

                        // User taps open a profile through Navigator2 with the ProfileDom the cell
                        // passes back; onItemClick is not called on this path.
                        RadarSmallGridItemContent(
                            picture = item.picture,
                            onlineStatus = item.onlineStatus,
                            isContact = item.isContact,
                            username = item.username,
                            distance = item.distance,
                            locationIcon = item.locationIcon,
                            profile = profileModel,
                            size = itemSize,
                            itemWidthPx = itemWidthPx,
                            onItemClick = { profileDom ->
                                Navigator2.openOwnOrOtherProfile(context, profileDom)
                            }
                        )
                    }
                }
            }
        }
    }
}


/**
 * Public entry for a lane: it observes the state and renders the loading placeholder, the lane, or
 * nothing. onItemClick defaults to a no-op.
 */
@Composable
fun DiscoverLaneItem(
    @StringRes titleRes: Int,
    state: State<ApiResult<List<FeedItem>>>,
    itemSize: Dp,
    itemWidthPx: Int,
    onLaneClicked: () -> Unit,
    onItemClick: () -> Unit = { }

) {
    // Read once here and passed down so click lambdas inside the grid can start activities.
    val context = LocalContext.current

    // With remember plus derivedStateOf, the list is recomputed only when state.value changes. Any
    // non-Success result, such as Loading, maps to an empty list.
    val listItems by remember {
        derivedStateOf {
            state.value.let {
                (it as? ApiResult.Success)?.data ?: emptyList()
            }
        }
    }
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // The lambda parameter is the state being shown. listItems, by contrast, always reflects
        // the current state.
        AnimatedContent(targetState = state.value, label = "") {
            // Loading is matched by equality; Success is matched by type.
            if (it == ApiResult.Loading) {
                DiscoverLaneLoadingItem(itemSize)
            }

            else if (it is ApiResult.Success) {
                // A successful but empty result draws nothing, so the lane header is hidden too.
                if (listItems.isNotEmpty()) {
                    DiscoverLane(
                        listItems,
                        titleRes,
                        itemSize,
                        itemWidthPx,
                        context,
                        onLaneClicked,
                        onItemClick
                    )
                }
            }
        }
    }
}

@Composable
private fun DiscoverLaneTitleLoadingItem() {
    // Remembered so the colour and its running animation survive recomposition.
    val animatedGradientColor = remember {
        Animatable(ThemeColors.colorGlassMedium)
    }

    // Keyed on the remembered Animatable, the effect starts once when this composable enters
    // composition and is cancelled when it leaves.
    LaunchedEffect(key1 = animatedGradientColor) {
        // infiniteRepeatable with Reverse runs 900 ms toward the translucent ocean tint and 900 ms
        // back, forever, which gives the pulse.
        animatedGradientColor.animateTo(
            targetValue = ThemeColors.colorOcean.copy(alpha = 0.4f),
            animationSpec = infiniteRepeatable(
                tween(900),
                RepeatMode.Reverse
            )
        )
    }

    // The padding matches the real header row's 16/20 dp, so the placeholder sits where the title
    // will appear.
    Canvas(
        modifier = Modifier
                .padding(
                    start = 16.dp,
                    end = 16.dp,
                    top = 20.dp,
                    bottom = 20.dp
                )
                .height(16.dp)
                .width(100.dp)) {

        // The corner radius is 8 px, not dp, so the rounding looks different on screens of
        // different density.
        drawRoundRect(
            color = animatedGradientColor.value,
            size = Size(100.dp.toPx(), 16.dp.toPx()),
            cornerRadius = CornerRadius(8f, 8f)
        )
    }
}

@Composable
private fun DiscoverLaneLoadingItem(size: Dp) {
    // The placeholder is a pulsing title bar followed by two rows of four cells, eight in total,
    // whatever the real item count.
    Column {
        DiscoverLaneTitleLoadingItem()
        Row() {
            repeat(4) {
                DiscoverLaneLoadingGrid(size)
            }

        }
        Row() {
            repeat(4) {
                DiscoverLaneLoadingGrid(size)
            }

        }

    }
}
@Composable
private fun DiscoverLaneEmptyItem(size: Dp) {
    // The Canvas is sized to one cell, and drawRect fills it fully because Size matches the canvas
    // in pixels.
    Canvas(modifier = Modifier.size(size)) {
        drawRect(
            color = ThemeColors.colorMist,
            size = Size(size.toPx(), size.toPx()),
        )
    }
}


@Composable
private fun DiscoverLaneLoadingGrid(size: Dp) {
    // The outer box keeps the cell's footprint. The inner padding of 18 dp sideways and 20 dp
    // vertically shrinks the animated placeholder inside it.
    Box(
        modifier = Modifier
            .size(size),
        contentAlignment = Alignment.TopStart) {

        Box(modifier = Modifier
            .fillMaxSize()
            .padding(
                horizontal = 18.dp,
                vertical = 20.dp
            )
            .align(Alignment.Center)
        ) {
            ImagePlaceholderWithDsAnimation()
        }
    }

}
