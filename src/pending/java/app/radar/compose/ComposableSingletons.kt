/*
 * Keeps two composable lambdas as object properties, so each is built once. The second shows
 * DsTabRow with every RadarTabs entry, the first tab selected and an empty click handler.
 */
package app.radar.compose

import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.evberio.android.app.radar.ui.components.RadarTabs

/**
 * Composable lambdas that are created once and reused.
 */
internal object ComposableSingletons {

    val lambda: @Composable () -> Unit =
        @Composable {
            TabRowDefaults.a()
        }

    val radarTabRowPreview: @Composable () -> Unit = @Composable {
        val radarTabs = RadarTabs.entries.toList()
        DsTabRow(tabs = radarTabs, modifier = Modifier, selectedTabIndex = 0, onTabClicked = { })
    }
}
