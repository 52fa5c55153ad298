/*
 * Builds the home screen's bottom navigation bar in Jetpack Compose from a HomeActivityViewModel.
 * HomeNavigation observes the view model's LiveData values as Compose state and emits one
 * NavigationBarItem per tab. It picks each tab's icon composable by the tab's item id: a counter
 * badge for messages and online, a plain icon for favorites and events, and a profile picture with
 * a status overlay for the more tab. Taps go back to the view model through selectTab, and the
 * selection it publishes sets the white-or-azure colouring of every icon and label.
 */
package home.bottomnavigation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.b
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
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import com.evberio.android.app.home.ui.HomeActivityViewModel
import com.evberio.android.app.home.ui.HomeTab
import com.evberio.android.app.home.ui.HomeTabs
import com.evberio.android.app.home.ui.TabItemCounterInfo
import com.evberio.android.app.radar.compose.RomeoTheme
import com.evberio.android.app.radar.compose.colorAzure
import com.evberio.android.app.radar.compose.colorSea
import com.evberio.android.app.radar.compose.colorTransparent
import com.evberio.android.app.radar.compose.colorWhite
import com.evberio.android.app.radar.compose.smallMediumStyle

/**
 * Each observeAsState call keeps this composable subscribed while it is in the composition, so a
 * new value from the view model recomposes the bar. Before the first emission these values are
 * null, and the branches below fall back to defaults.
 */
@Composable
fun HomeNavigation(viewModel: HomeActivityViewModel) {
    // Tabs appear on screen in the iteration order of the key set of tabFragments.
    val tabs = HomeTabs.tabFragments.keys

    val currentTab = viewModel.currentTabLive.observeAsState()
    val tabsState = viewModel.tabState.observeAsState()

    val onlineStatus = viewModel.onlineStatus.observeAsState()
    val profilePicture = viewModel.profilePicture.observeAsState()
    val tabSelection = viewModel.tabSelection.observeAsState()
    // selectedItem is a plain local rather than Compose state, so it is recomputed from
    // tabSelection on every recomposition. Only the selected flag reads it, while the icons and
    // labels compare against tabSelection directly.
    var selectedItem = tabSelection.value?.itemId

    RomeoTheme {
        NavigationBar(
            modifier = Modifier
                .height(80.dp)
                .padding(top = 4.dp),
            containerColor = colorTransparent,
            windowInsets = WindowInsets.b()
        ) {
            tabs.forEachIndexed { _, tab ->
                val customNavSuiteItemColors = NavigationBarItemDefaults.colors(
                    indicatorColor = Color.d()
                )

                // A click informs the view model first and then updates the local selection to the
                // tapped tab's id.
                NavigationBarItem(
                    selected = selectedItem == tab.itemId,
                    onClick = {
                        viewModel.selectTab(tab = tab)
                        selectedItem = tab.itemId
                    },
                    colors = customNavSuiteItemColors,
                    icon = {
                        when (tab.itemId) {
                            // Messages and online both show a counter badge, but they read
                            // different LiveData: tabState here and currentTabLive for online. A
                            // tab whose id matches none of these five branches gets no icon,
                            // because this when has no else branch.
                            R.id.bottom_navigation_message -> {
                                NavigationBarItemNumberBadge(
                                    tabItem = tab,
                                    isSelected = tabSelection.value?.itemId == tab.itemId,
                                    itemInfo = tabsState.value
                                )
                            }

                            R.id.bottom_navigation_online -> {
                                NavigationBarItemNumberBadge(
                                    tabItem = tab,
                                    isSelected = tabSelection.value?.itemId == tab.itemId,
                                    itemInfo = currentTab.value
                                )
                            }

                            R.id.bottom_navigation_favorite -> {
                                NavigationBarItemNoBadge(
                                    tabItem = tab,
                                    isSelected = tabSelection.value?.itemId == tab.itemId,
                                )
                            }

                            R.id.bottom_navigation_events -> {
                                NavigationBarItemNoBadge(
                                    tabItem = tab,
                                    isSelected = tabSelection.value?.itemId == tab.itemId,
                                )
                            }

                            // Until onlineStatus or profilePicture emits, ONLINE and
                            // PictureDom.empty are passed in their place.
                            R.id.bottom_navigation_more -> {
                                NavigationBarItemMore(
                                    onlineStatus.value ?: OnlineStatus.ONLINE,
                                    profilePicture.value ?: PictureDom.empty
                                )
                            }
                        }
                    },
                    label = {
                        Text(
                            text = stringResource(id = tab.stringId),
                            color = if (tabSelection.value?.itemId == tab.itemId) colorWhite else colorAzure,
                            style = smallMediumStyle,
                        )
                    }
                )
            }
        }
    }
}

/**
 * Used for tabs without a counter. The tint follows the same selected rule as the label in
 * HomeNavigation: white when selected, azure otherwise.
 */
@Composable
fun NavigationBarItemNoBadge(
    tabItem: HomeTab,
    isSelected: Boolean,
) {
    Icon(
        painter = painterResource(id = tabItem.icon),
        contentDescription = stringResource(id = tabItem.stringId),
        modifier = Modifier.size(24.dp),
        tint = if (isSelected) colorWhite else colorAzure,
    )
}

/**
 * Wraps the tab icon in a BadgedBox whose badge animates in only while the counter is above zero.
 * A null itemInfo counts as zero, so its badge stays hidden. When isSmall is true, the badge uses
 * a different container colour instead of colorSea.
 */
@Composable
fun NavigationBarItemNumberBadge(
    tabItem: HomeTab,
    isSelected: Boolean,
    itemInfo: TabItemCounterInfo?
) {
    BadgedBox(
        badge = {
            AnimatedVisibility(
                visible = (itemInfo?.counter ?: 0) > 0,
            ) {
                Badge(
                    containerColor = if (itemInfo?.isSmall == true) Color.c() else colorSea,
                    contentColor = colorWhite,
                ) {
                    // Counts above 999 are capped at the text "999": a counter of 1500 shows 999,
                    // and a counter of 42 shows 42. The "0" fallback applies only when itemInfo is
                    // null, a case where visible is already false.
                    Text(
                        text = (itemInfo)?.let { item ->
                            if (item.counter <= 999) {
                                item.counter.toString()
                            } else {
                                "999"
                            }
                        } ?: "0"
                    )
                }
            }
        }
    ) {
        Icon(
            painter = painterResource(id = tabItem.icon),
            contentDescription = stringResource(id = tabItem.stringId),
            modifier = Modifier.size(24.dp),
            tint = if (isSelected) colorWhite else colorAzure
        )
    }
}

/**
 * Shows the profile picture clipped to a 22 dp circle, with a 20 dp status icon layered over it
 * inside one Box. The picture is requested at 22 by 22, matching the size it is drawn at.
 */
@Composable
fun NavigationBarItemMore(onlineStatus: OnlineStatus, profilePicture: PictureDom) {
    Box(contentAlignment = Alignment.o()) {
        PictureGlideImageView(
            modifier = Modifier
                .size(22.dp)
                .clip(CircleShape)
                .align(Alignment.e()),
            picture = profilePicture,
            maxWidth = 22,
            maxHeight = 22
        )

        // The offset of 8 dp right and 8 dp up pushes the status icon toward the picture's
        // upper-right corner. The 2 dp padding is applied before the offset and the transparent
        // background and border, so those layers sit inside a 16 dp area and add no visible
        // colour.
        Image(
            painter = painterResource(id = statusIconRes(onlineStatus)),
            contentDescription = "Online Status",
            modifier = Modifier
                .height(20.dp)
                .width(20.dp)
                .align(Alignment.n())
                .padding(2.dp)
                .offset(x = 8.dp, y = (-8).dp)
                .background(
                    color = colorTransparent,
                    shape = CircleShape
                )
                .border(
                    width = 2.dp,
                    color = colorTransparent,
                    shape = CircleShape
                ),
            contentScale = ContentScale.f()
        )
    }
}

/**
 * Maps each OnlineStatus to its drawable. Because the when is the function's return value, Kotlin
 * requires it to cover every status, so adding a new status will not compile until a branch is
 * added here.
 */
private fun statusIconRes(status: OnlineStatus): Int {
    return when (status) {
        OnlineStatus.ONLINE -> R.drawable.ic_everyone285_x15_black1000
        OnlineStatus.DATE -> R.drawable.ic_date285_x15_black1000
        OnlineStatus.INVISIBLE -> R.drawable.ic_lover285_x15_black1000
        OnlineStatus.OFFLINE -> R.drawable.ic_offline285_x15_black1000
        OnlineStatus.SEX -> R.drawable.ic_sex285_x15_black1000
    }
}
