/*
 * Renders the toolbar title from support_title_messaging by passing the composer and a fixed 6 to
 * ToolbarTitle.render. When the low two bits of changed equal 2 and composer.i() is true, only
 * composer.J() runs and no title is drawn. The j_2.S and j_2.R calls use key 1983729917, the same
 * key as lambda1.
 */
package app.support.ui

import androidx.compose.runtime.h_2
import androidx.compose.runtime.j_2
import com.evberio.android.app.core.ui.components.compose.views.ToolbarTitle

object SupportScreenLambda1 : Function2<h_2, Int, Unit> {
    override operator fun invoke(composer: h_2, changed: Int) {
        render(composer, changed)
    }

    fun render(composer: h_2, changed: Int) {
        if ((changed and 3) == 2 && composer.i()) {
            composer.J()
        } else {
            if (j_2.J()) {
                j_2.S(1983729917, changed, -1, "com.example.android.app.more_menu.support.ui.ComposableSingletons\$GetSupportScreenKt.lambda-1.<anonymous> (GetSupportScreen.kt:32)")
            }
            ToolbarTitle.render(R.string.support_title_messaging, composer, 6)
            if (j_2.J()) {
                j_2.R()
            }
        }
    }
}
