/*
 * Shows a modal confirming that an email was sent, with an envelope icon, a message, a support
 * line and two buttons. The caller holds all state and supplies two callbacks: onDismiss runs on
 * back press and on Cancel, and onResendLinkClick runs on Retry. The only action handled here is a
 * tap on the tagged support text, which starts SupportActivity. Taps outside the dialog do not
 * close it.
 */
package com.evberio.android.app.authentication.forgot_password.ui

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsSecondaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.more_menu.support.ui.SupportActivity
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle

@Composable
fun EmailSentDialog(
    onDismiss: () -> Unit,
    onResendLinkClick: () -> Unit,
) {
    // Read during composition because LocalContext is only available in composable scope, while
    // the click lambda that uses it runs later, outside composition.
    val context = LocalContext.current
    // The same constant is the tag pushed below and the key looked up in the onClick handler, so
    // the two stay in step.
    val contactSupport = "contactSupport"
    // The "contact support" part is tagged so a click on it can be detected in ClickableText
    val annotatedText = buildAnnotatedString {
        append(stringResource(R.string.if_you_continue_to_have_problems))
        // Pushed before the styled span and popped after it, so the annotation range covers
        // exactly the appended " contact support." text, including its leading space and final
        // period.
        pushStringAnnotation(tag = contactSupport, annotation = contactSupport)
        withStyle(
            SpanStyle(
                color = ThemeColors.colorAzure,
            )
        ) {
            // The leading space separates this from the preceding sentence; because it falls
            // inside the annotation range, tapping the space also opens support.
            append(" " + stringResource(id = R.string.contact_support) + ".")
        }
        pop()
    }
    // With dismissOnClickOutside false, only back press or Cancel reach onDismiss; with
    // usePlatformDefaultWidth false, the Column's 16 dp horizontal padding sets the side margins.
    Dialog(
        onDismissRequest = { onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        ),
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .background(ThemeColors.colorTransparent)
                .border(
                    2.dp,
                    ThemeColors.colorGlassMedium,
                    MaterialTheme.shapes.large
                )
        ) {

            // Padding comes after the size in the chain, so it sits inside the box: 72 dp height
            // minus 24 dp top padding leaves a 48 by 48 dp area for the drawable.
            Icon(
                painter = painterResource(id = R.drawable.envelope_icon),
                contentDescription = "",
                modifier = Modifier
                    .width(48.dp)
                    .height(72.dp)
                    .padding(top = 24.dp),
                tint = ThemeColors.colorAzure
            )
            Text(
                text = stringResource(id = R.string.email_sent_sucessfully),
                color = ThemeColors.colorSilver,
                style = bodyBoldTextStyle,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(16.dp),
            )
            // onClick receives the tapped character offset; querying with start and end both equal
            // to it returns only annotations whose range contains that offset, so taps on the
            // plain text yield null and do nothing.
            ClickableText(
                text = annotatedText,
                style = bodyBoldTextStyle.copy(
                    color = ThemeColors.colorSilver,
                    textAlign = TextAlign.Center,
                ),
                onClick = { offset ->
                    annotatedText.getStringAnnotations(tag = contactSupport, start = offset, end = offset)
                        .firstOrNull()?.let {
                            context.startActivity(Intent(context, SupportActivity::class.java))
                        }
                },
                modifier = Modifier
                    .padding(16.dp),
            )
            Row(
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .padding(16.dp)
            ) {
                // Equal 0.5 weights split the Row width evenly, and the 4 dp inner paddings on
                // both buttons add up to an 8 dp gap between them.
                DsTertiaryButton(
                    modifier = Modifier
                        .weight(0.5f)
                        .padding(end = 4.dp),
                    title = stringResource(id = R.string.retry),
                    onClick = { onResendLinkClick() },
                )
                // Cancel reuses onDismiss, so it follows the same path as a back press.
                DsSecondaryButton(
                    modifier = Modifier
                        .weight(0.5f)
                        .padding(start = 4.dp),
                    title = stringResource(id = R.string.cancel),
                    onClick = { onDismiss() },
                )
            }
        }
    }
}
