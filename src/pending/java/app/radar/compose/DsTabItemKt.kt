/*
 * Draws one Material 3 tab whose content is a Box holding the label text, taken from a string
 * resource and upper-cased. The caller decides whether the tab is selected and what a click does.
 * Content is white when selected and azure otherwise. The Box passes 16 converted through
 * DimenResolver.toDp as both top and bottom to its modifier chain.
 */
package app.radar.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.B
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.D
import androidx.compose.foundation.layout.d
import androidx.compose.foundation.layout.m
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.evberio.android.app.core.ui.res.getText
import com.evberio.android.app.core.ui.unit.DimenResolver

@Composable
fun DsTabItem(@StringRes labelRes: Int, selected: Boolean, onTabClicked: () -> Unit) {
    Tab(
        selected = selected,
        onClick = onTabClicked,
        selectedContentColor = ThemeColors.colorWhite,
        unselectedContentColor = ThemeColors.colorAzure,
        content = {
            Box(
                modifier = Modifier.d()
                    .D()
                    .m(top = DimenResolver.toDp(16f), bottom = DimenResolver.toDp(16f)),
                contentAlignment = Alignment.o
            ) {
                // Kotlin's uppercase() ignores the device locale, so a label upper-cases the same
                // way in every language setting.
                Text(
                    modifier = Modifier.B().align(Alignment.e),
                    text = labelRes.getText().uppercase(),
                    style = TextStyles.captionMediumStyle
                )
            }
        }
    )
}
