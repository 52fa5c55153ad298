/*
 * Shows a modal explanation of groups: a centered title, a 184dp illustration, a body text and a
 * single OK button. Back presses, outside taps and the OK button all go to the same
 * onDismissRequest callback. The caller therefore owns the visibility state and must stop
 * composing the dialog when that callback fires.
 */
package app.groups

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton

import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle as bodyBoldStyle
import app.radar.compose.titleTextStyle as titleStyle

/**
 * Dialog without the platform's default width; the content draws its own
 * background and border.
 */
@Composable
fun SideMenuGroupsDialog(onDismissRequest: () -> Unit) {
    // Compose's Dialog reports back presses and outside taps through onDismissRequest. Nothing
    // here hides the dialog by itself.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Modifier order matters here. The background covers the full width, and the 16dp
        // horizontal padding comes before the border, so the 2dp azure border sits 16dp inside
        // each side of the transparent background. Both use the medium shape.
        Column(
            modifier = Modifier
                .wrapContentSize()
                .background(
                    color = ThemeColors.colorTransparent,
                    shape = MaterialTheme.shapes.medium
                )
                .padding(horizontal = 16.dp)
                .border(
                    width = 2.dp,
                    color = ThemeColors.colorAzure,
                    shape = MaterialTheme.shapes.medium
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // fillMaxWidth with centered text puts the title in the middle of the column, even
            // though the column aligns children to Start.
            Text(
                modifier = Modifier
                    .padding(start = 16.dp, top = 24.dp, end = 16.dp)
                    .fillMaxWidth(),
                text = stringResource(R.string.sidemenu_grouplist),
                style = titleStyle,
                color = ThemeColors.colorWhite,
                textAlign = TextAlign.Center
            )
            // The size is 16 * 11.5 = 184dp. Padding comes after size, so the 24dp top gap is
            // taken inside the 184dp box and shrinks the drawn image rather than adding space
            // above it.
            Image(
                painter = painterResource(id = R.drawable.group_slash),
                contentDescription = "Groups icon",
                modifier = Modifier
                    .size((16 * 11.5).dp)
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 24.dp)
            )
            Text(
                modifier = Modifier.padding(16.dp),
                text = stringResource(R.string.groups_explanation),
                style = bodyBoldStyle,
                color = ThemeColors.colorSilver,
                textAlign = TextAlign.Center
            )
            // The OK button reuses onDismissRequest, so the caller cannot tell confirming apart
            // from dismissing.
            DsPrimaryButton(
                modifier = Modifier.padding(16.dp),
                onClick = onDismissRequest,
                title = stringResource(R.string.option_ok)
            )
        }
    }
}
