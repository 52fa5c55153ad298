/*
 * Shows a swipeable lane of blog posts driven by an ApiResult state. While loading it shows an
 * animated placeholder, on success a horizontal pager of image cards with page dots, and for any
 * other result it shows nothing. The container derives the post list and the current page from
 * state and passes both to the pager. Tapping a card first reports its target URL through the
 * callback, then opens that URL in a web view.
 */
package com.evberio.android.app.radar.discover.ui.components

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.evberio.android.app.core.ui.components.compose.views.glide.GlideImageView
import com.evberio.android.app.core.ui.components.compose.views.glide.ImagePlaceholderWithDsAnimation
import app.feed.FeedItem
import app.core.support.Navigator2
import app.core.ui.ApiResult
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.titleTextStyle

@Composable
fun DiscoverBlogContainer(
    blogPostsState: State<ApiResult<List<FeedItem.BlogItem>>>,
    trackBlogOpened: (String) -> Unit
) {
    // Loading and any other non-success result give an empty list, so the pager has zero pages
    // until data arrives. derivedStateOf re-reads blogPostsState.value whenever it changes.
    val blogPosts by remember { derivedStateOf { (blogPostsState.value as? ApiResult.Success)?.data.orEmpty() } }
    // The lambda is remembered once but reads the delegated blogPosts on each call, so the pager
    // always gets the current size: 0 while loading, and 5 after a five-item Success.
    val pageCount = remember { { blogPosts.size } }
    val pagerState = rememberPagerState(0, pageCount = pageCount)

    val context = LocalContext.current
    // Readers of pageIndex recompose only when currentPage changes, not on every scroll offset
    // change during a swipe.
    val pageIndex by remember { derivedStateOf { pagerState.currentPage } }

    // The branch is chosen from postsState.value read inside the content lambda, so it follows the
    // latest result; results other than Loading and Success draw nothing.
    AnimatedContent(targetState = blogPostsState, label = "Blog post container animated content") { postsState ->
        when (postsState.value) {
            is ApiResult.Loading -> DiscoverBlogLoadingItem()
            is ApiResult.Success -> DiscoverLanePager(blogPosts, pageIndex, pagerState, context, trackBlogOpened)
            else -> {}
        }
    }
}

@Composable
private fun DiscoverLanePager(
    blogPosts: List<FeedItem.BlogItem>,
    pageIndex: Int,
    pagerState: PagerState,
    context: Context,
    trackBlogOpened: (String) -> Unit
) {
    Column {
        HorizontalPager(state = pagerState) { page ->
            DiscoverBlogItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Tracking is reported before navigation, using the same targetUrl that is
                        // then passed to the web view along with the headline.
                        trackBlogOpened(blogPosts[page].targetUrl)
                        Navigator2.openWebView(
                            context,
                            blogPosts[page].targetUrl,
                            blogPosts[page].headline,
                            true
                        )
                    },
                blogPosts[page]
            )
        }
        // Page indicator dots
        Row(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 4.dp)
        ) {
            // There is one dot per post, and only the dot whose index equals pageIndex is white.
            // For example, on the second of four pages, dot 1 is white and dots 0, 2 and 3 are
            // light glass.
            blogPosts.indices.forEach {
                val color = if (pageIndex == it) {
                    ThemeColors.colorWhite
                } else {
                    ThemeColors.colorGlassLight
                }
                Box(
                    modifier = Modifier
                        .padding(2.dp)
                        .background(color = color, shape = CircleShape)
                        .size(8.dp)
                )
            }
        }
    }
}

@Composable
private fun DiscoverBlogItem(modifier: Modifier, item: FeedItem.BlogItem) {
    // The card height is fixed at 192 dp, the same as the loading placeholder, so the lane keeps
    // its size when loading switches to content.
    Box(
        modifier = modifier
            .height(192.dp)
    ) {
        // The image fills the whole card and sits beneath the text column, which is declared after
        // it.
        GlideImageView(
            url = item.imageUrl,
            modifier = Modifier.fillMaxSize()
        )
        // The headline and description are anchored to the bottom-left corner of the image, inset
        // 16 dp on every side.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(horizontal = 16.dp, vertical = 16.dp)
        ) {
            // The headline's first letter is capitalized using the current locale list.
            Text(
                text = item.headline.capitalize(LocaleList.current),
                color = ThemeColors.colorWhite,
                overflow = TextOverflow.Ellipsis,
                style = titleTextStyle
            )
            Text(
                text = item.description,
                color = ThemeColors.colorWhite,
                overflow = TextOverflow.Ellipsis,
                style = bodyTextStyle
            )
        }
    }
}

@Composable
private fun DiscoverBlogLoadingItem() {
    Box(
        modifier = Modifier
            .height(192.dp)
            .fillMaxWidth()
            .background(color = ThemeColors.colorTeal)
    ) {
        // An 80 dp animated placeholder is centered on the teal 192 dp background.
        Box(modifier = Modifier
            .size(80.dp)
            .align(Alignment.Center)
        ) {
            ImagePlaceholderWithDsAnimation()
        }
    }
}
