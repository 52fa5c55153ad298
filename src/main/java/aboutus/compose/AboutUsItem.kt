/*
 * Renders one tappable About Us row that fills the width at 56dp tall, with the title in azure
 * body text on the left and an external-link icon on the right. A tap opens the url in an in-app
 * web view titled with the row's title, then runs the caller's onClick.
 */
package aboutus.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import app.core.support.Navigator2
import app.radar.compose.bodyTextStyle
import app.radar.compose.ThemeColors.colorAzure

@Composable
internal fun AboutUsItem(
    title: String,
    url: String,
    onClick: () -> Unit = {},
) {
    // The context is read here during composition because the click lambda runs outside
    // composition and cannot read LocalContext itself.
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .height(56.dp)
            .fillMaxWidth()
            .clickable {
                Navigator2.openWebView(context, url, title, true)
                // onClick runs after the web view has been requested, and by default it does
                // nothing.
                onClick()
            }
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween

    ) {
        Text(
            text = title,
            style = bodyTextStyle,
            color = colorAzure
        )
        Icon(
            painter = painterResource(id = R.drawable.external_link_icon),
            contentDescription = "External link icon",
            tint = colorAzure
        )
    }
}
