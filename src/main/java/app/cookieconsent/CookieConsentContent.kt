package app.cookieconsent

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButtonDestructive
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTextButton
import app.core.support.Navigator2
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle
import app.radar.compose.bodyTextStyle

@Composable
internal fun CookieConsentContent(
    context: Context,
    onAccept: () -> Unit,
    onDecline: () -> Unit
) {
    Column(
        modifier = Modifier.padding(vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.cookieconsent_text),
            color = ThemeColors.colorSilver,
            style = bodyTextStyle
        )
        HorizontalDivider(
            modifier = Modifier
                .padding(top = 12.dp, bottom = 16.dp),
            thickness = 1.dp,
            color = ThemeColors.colorGlassMedium,
        )
        Text(
            modifier = Modifier.padding(horizontal = 16.dp),
            text = stringResource(R.string.cookieconsent_text2),
            color = ThemeColors.colorSilver,
            style = bodyBoldTextStyle,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(8.dp))
        DsTextButton(
            text = stringResource(R.string.cookieconsent_title),
            style = bodyBoldTextStyle,
            onClick = { showCookiePolicyInfo(context) }
        )
        Spacer(Modifier.height(24.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Bottom,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).heightIn(min = 72.dp),
        ) {
            DsTertiaryButtonDestructive(
                modifier = Modifier.weight(1f),
                onClick = onDecline,
                title = stringResource(R.string.cookieconsent_disagree),
                enabled = true,
            )

            DsPrimaryButton(
                modifier = Modifier.weight(1f),
                title = stringResource(R.string.cookieconsent_agree),
                onClick = onAccept,
            )
        }
    }
}

private fun showCookiePolicyInfo(context: Context) {
    val text = context.getString(R.string.policy2)
    val url = context.getString(R.string.policy_url)
    Navigator2.openCustomTabOrRomeoWebView(context, url, text)
}
