/*
 * Draws the home screen's bottom navigation bar from the view model's LiveData, with one item for
 * each key of the tab map and an icon chosen by tab id. Counters, online status, profile picture
 * and selected tab are observed as Compose state, so any change in the view model recomposes the
 * bar. A click reports the tab to the view model through onTabSelected, and the highlight follows
 * selectedTabItem once it emits. Three helper composables draw the icons: a plain tinted icon, an
 * icon with a count badge, and the profile picture with a status dot picked by
 * getOnlineStatusIcon.
 */
package com.evberio.android.app.home.bottomnavigation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.J_2
import androidx.compose.foundation.layout.M_2
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.RomeoTheme
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.home.CounterInfo
import com.evberio.android.app.home.HomeActivityViewModel
import com.evberio.android.app.home.HomeTabItem
import com.evberio.android.app.home.HomeTabs

@Composable
fun HomeNavigation(viewModel: HomeActivityViewModel) {
    // The bar shows the tabs in the iteration order of this key set.
    val items: Set<HomeTabItem> = HomeTabs.tabMap.keys
    // observeAsState without an initial value yields null until the LiveData has a value, so every
    // use below handles null.
    val chatTabCounterInfo by viewModel.chatTabCounterInfo.observeAsState()
    val visitorsTabCounterInfo by viewModel.visitorsTabCounterInfo.observeAsState()
    val onlineStatus by viewModel.onlineStatus.observeAsState()
    val profilePic by viewModel.profilePicture.observeAsState()
    val selectedItem by viewModel.selectedTabItem.observeAsState()
    // Taken from the view model's selected tab on every composition, updated on click
    var selectedTabId: Int? = selectedItem?.id
    RomeoTheme {
        NavigationBar(
            modifier = Modifier
                .height(80.dp)
                .padding(
                    top = 4.dp
                ),
            containerColor = AppColors.navigationBackground,
            windowInsets = M_2.b(J_2.a)
        ) {
            // The index is ignored. The when below has no else branch, so a tab whose id matches
            // none of the five cases still gets its label but an empty icon slot.
            items.forEachIndexed { _, tabItem ->
                NavigationBarItem(
                    selected = selectedTabId != null && selectedTabId == tabItem.id,
                    onClick = {
                        viewModel.onTabSelected(tabItem)
                        selectedTabId = tabItem.id
                    },
                    icon = {
                        when (tabItem.id) {
                            // Until the LiveData emit, the profile item falls back to the ONLINE
                            // status and an empty picture, so it always has something to draw.
                            R.id.bottom_nav_more -> {
                                NavigationBarItemMore(
                                    onlineStatus = onlineStatus ?: OnlineStatus.ONLINE,
                                    profilePicture = profilePic ?: PictureDom.empty(),
                                )
                            }

                            // Browse and search have no counter, so they get the icon without a
                            // badge.
                            R.id.bottom_nav_browse -> {
                                NavigationBarItemNoBadge(
                                    tabItem = tabItem,
                                    isSelected = selectedItem?.id == tabItem.id
                                )
                            }

                            R.id.bottom_nav_search -> {
                                NavigationBarItemNoBadge(
                                    tabItem = tabItem,
                                    isSelected = selectedItem?.id == tabItem.id
                                )
                            }

                            // The nullable counter is passed on unchanged; the badge stays hidden
                            // while it is null.
                            R.id.bottom_nav_visitors -> {
                                NavigationBarItemNumberBadge(
                                    tabItem = tabItem,
                                    isSelected = selectedItem?.id == tabItem.id,
                                    counterInfo = visitorsTabCounterInfo
                                )
                            }

                            R.id.bottom_nav_messages -> {
                                NavigationBarItemNumberBadge(
                                    tabItem = tabItem,
                                    isSelected = selectedItem?.id == tabItem.id,
                                    counterInfo = chatTabCounterInfo
                                )
                            }
                        }
                    },
                    label = {
                        Text(
                            text = stringResource(tabItem.titleRes),
                            color = if (selectedItem?.id == tabItem.id) AppColors.navigationSelected else AppColors.navigationUnselected,
                            style = AppTypography.navigationLabel,
                        )
                    },
                    colors = NavigationBarItemDefaults.colors(
                        indicatorColor = Color.d(),
                    ),
                )
            }
        }
    }
}

/**
 * Stacks the round 22dp profile picture with a smaller online-status icon pinned over one of its
 * corners inside the same Box.
 */
@Composable
fun NavigationBarItemMore(
    onlineStatus: OnlineStatus,
    profilePicture: PictureDom,
) {
    Box {
        GlideImageView(
            modifier = Modifier
                .size(22.dp)
                .clip(CircleShape)
                .align(Alignment.e()),
            picture = profilePicture,
            width = 22,
            height = 22,
        )
        // The 20dp image is inset by 2dp padding, then moved 8dp right and 8dp up so it overlaps
        // the picture's edge. Background and border use the bar's own color on the 16dp area
        // inside the padding, which gives the status icon a ring that separates it from the
        // picture.
        Image(
            modifier = Modifier
                .height(20.dp)
                .width(20.dp)
                .align(Alignment.n())
                .padding(
                    2.dp
                )
                .offset(
                    x = 8.dp,
                    y = (-8).dp
                )
                .background(
                    color = AppColors.navigationBackground,
                    shape = CircleShape
                )
                .border(
                    width = 2.dp,
                    color = AppColors.navigationBackground,
                    shape = CircleShape
                ),
            painter = painterResource(getOnlineStatusIcon(onlineStatus)),
            contentDescription = "Online Status",
            contentScale = ContentScale.d()
        )
    }
}

/**
 * Draws a 24dp tab icon, tinted by selection, with the tab title as its content description.
 */
@Composable
fun NavigationBarItemNoBadge(
    tabItem: HomeTabItem,
    isSelected: Boolean,
) {
    Icon(
        modifier = Modifier.size(24.dp),
        painter = painterResource(tabItem.iconRes),
        contentDescription = stringResource(tabItem.titleRes),
        tint = if (isSelected) AppColors.navigationSelected else AppColors.navigationUnselected,
    )
}

/**
 * Draws the same 24dp icon as NavigationBarItemNoBadge, plus a count badge fed by counterInfo.
 */
@Composable
fun NavigationBarItemNumberBadge(
    tabItem: HomeTabItem,
    isSelected: Boolean,
    counterInfo: CounterInfo?,
) {
    // The badge shows only when a counter exists and its count is above zero. AnimatedVisibility
    // animates it in and out, so a count dropping to 0 fades the badge instead of removing it at
    // once.
    BadgedBox(
        badge = {
            AnimatedVisibility(
                visible = counterInfo != null && counterInfo.count > 0,
            ) {
                // A highlighted counter changes only the badge's container color. The text color
                // stays the same either way.
                Badge(
                    containerColor = if (counterInfo?.isHighlighted == true) Color.c() else AppColors.badgeBackground,
                    contentColor = AppColors.navigationSelected
                ) {
                    Text(
                        text = if (counterInfo != null) {
                            // Counts above 999 are capped: 1500 shows "999" and 42 shows "42". The
                            // "0" branch is reached only while the badge is hidden or animating
                            // out after the counter became null.
                            if (counterInfo.count > 999) "999" else counterInfo.count.toString()
                        } else "0",
                    )
                }
            }
        }
    ) {
        Icon(
            modifier = Modifier.size(24.dp),
            painter = painterResource(tabItem.iconRes),
            contentDescription = stringResource(tabItem.titleRes),
            tint = if (isSelected) AppColors.navigationSelected else AppColors.navigationUnselected,
        )
    }
}

/**
 * Maps each status to its drawable for the profile item's status dot.
 */
private fun getOnlineStatusIcon(onlineStatus: OnlineStatus): Int {
    // The when has no else branch, so a new OnlineStatus value will not compile until it is given
    // an icon here.
    return when (onlineStatus) {
        OnlineStatus.ONLINE -> R.drawable.online_stats_ic_online
        OnlineStatus.DATE -> R.drawable.online_stats_ic_date
        OnlineStatus.SEX -> R.drawable.online_stats_ic_sex
        OnlineStatus.INVISIBLE -> R.drawable.online_stats_ic_invisible
        OnlineStatus.OFFLINE -> R.drawable.online_stats_ic_offline
    }
}
