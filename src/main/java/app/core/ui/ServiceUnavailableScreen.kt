/*
 * Shows a full-screen black page saying the service is unavailable, with a logo row at the top, a
 * silver headline and body message, and one button that exits. The layout is a Box holding a
 * single top-centred Column, so content stacks downward from 56dp below the top rather than
 * centring vertically. The button's only action finishes the activity found from the composition's
 * context.
 */
package app.core.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.findActivity
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsSecondaryButton
import app.radar.compose.bodyStyle
import app.radar.compose.ThemeColors.colorSilver
import app.radar.compose.headlineStyle

@Composable
fun ServiceUnavailableScreen() {
    // Read here because the onClick lambda runs outside composition and cannot read LocalContext
    // itself.
    val context = LocalContext.current

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.Black)
    ) {
        // The 56dp top padding and TopCenter alignment pin the column near the top. Each child
        // below adds its own top padding to space itself from the previous one.
        Column(
            modifier = Modifier
                .padding(top = 56.dp)
                .align(Alignment.TopCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_logo),
                    contentDescription = "Acme icon",
                    modifier = Modifier.size(30.dp)
                )
                // The wordmark is fixed at 122 by 22dp, and the 6dp start padding is applied
                // inside that size. It separates the text from the icon and leaves a 116dp-wide
                // area, which FillWidth scales the drawable to fill.
                Image(
                    painter = painterResource(id = R.drawable.ic_logo_text),
                    contentDescription = "Acme icon",
                    modifier = Modifier
                        .width(122.dp)
                        .height(22.dp)
                        .padding(start = 6.dp),
                    contentScale = ContentScale.FillWidth
                )
            }
            // The headline and body share 32dp side margins with the button, so their centred text
            // lines up with it. The headline's 64dp top padding separates it from the logo row.
            Text(
                text = stringResource(id = R.string.service_unavailable_title),
                modifier = Modifier
                    .padding(
                        start = 32.dp,
                        top = 64.dp,
                        end = 32.dp
                    )
                    .fillMaxWidth(),
                color = colorSilver,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineStyle
            )

            Text(
                text = stringResource(id = R.string.service_unavailable_body),
                modifier = Modifier
                    .padding(
                        start = 32.dp,
                        top = 16.dp,
                        end = 32.dp
                    )
                    .fillMaxWidth(),
                color = colorSilver,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyStyle
            )

            // The modifier is passed positionally as the first argument, with the same 32dp side
            // margins and a 32dp gap above the button.
            DsSecondaryButton(
                Modifier.padding(
                    start = 32.dp,
                    top = 32.dp,
                    end = 32.dp
                ),
                onClick = { context.findActivity()?.finish() },
                title = stringResource(R.string.exit)
            )
        }
    }
}
