/*
 * Shows a confirmation dialog with a mail icon, two lines of text and two buttons, and reports
 * user actions only through the two caller-supplied callbacks. The second text line ends in a
 * tagged span whose tap launches SupportActivity directly, without going through any callback. The
 * dialog does not hide itself, so the caller must stop composing it when onDismiss runs.
 */
package com.evberio.android.app.forgotpassword.ui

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
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.buttons.DsSecondaryButton
import com.evberio.android.app.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.moreMenu.ui.support.SupportActivity

/**
 * Back press and the OK button both call onDismiss, while the resend button calls only
 * onResendLinkClick, so the dialog stays visible after a resend unless the caller removes it.
 */
@Composable
fun EmailSentDialog(
    onDismiss: () -> Unit,
    onResendLinkClick: () -> Unit
) {
    val context = LocalContext.current

    // The annotation covers only the support phrase and its trailing period, so taps on the
    // leading message text find no tag and do nothing.
    val text = buildAnnotatedString {
        append(stringResource(id = R.string.lbl_mail_sent_message))
        // Tagged span that opens the support screen when clicked
        pushStringAnnotation(tag = "contactSupport", annotation = "contactSupport")
        // The primary color marks the tappable part as a link, and the final period is styled and
        // tagged along with the phrase.
        withStyle(SpanStyle(color = AppColors.primary())){
            append(" ${stringResource(id = R.string.lbl_please_contact_support)}.")
        }
        // Closes the annotation opened by pushStringAnnotation, so anything appended later would
        // not be tagged.
        pop()
    }

    // Because outside taps are disabled, only back press or OK can request dismissal. With the
    // platform width turned off, the Column fills the window apart from its 16dp side padding.
    Dialog(
        onDismissRequest = { onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        // The padding comes before the background, so the 16dp margin stays transparent outside
        // the surface color.
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .background(color = AppColors.surface())
                .border(
                    width = 2.dp,
                    color = AppColors.outline(),
                    shape = MaterialTheme.shapes.medium),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A 72dp height minus 24dp of top padding leaves a 48x48dp area for the icon.
            Icon(painter = painterResource(id = R.drawable.ic_mail),
                contentDescription = "",
                modifier = Modifier
                    .width(48.dp)
                    .height(72.dp)
                    .padding(top = 24.dp),
                tint = AppColors.primary())
            Text(text = stringResource(id = R.string.lbl_mail_sent),
                modifier= Modifier.padding(16.dp),
                color = AppColors.textPrimary(),
                style = AppTypography.body(),
                textAlign = TextAlign.Center)
            // A zero-width range at the tap offset returns the tag only when the tapped character
            // lies inside the support span.
            ClickableText(
                text = text,
                modifier= Modifier.padding(16.dp),
                style = AppTypography.body().copy(color = AppColors.textPrimary(), textAlign = TextAlign.Center),
                onClick = { offset ->
                    text.getStringAnnotations(tag = "contactSupport", start = offset, end = offset)
                        .firstOrNull()?.let {
                            context.startActivity(
                                Intent(context, SupportActivity::class.java)
                            )
                        }
                })

            // Each button's 0.5 weight splits the row width evenly, and their 4dp end and start
            // paddings add up to an 8dp gap.
            Row(
                modifier = Modifier.padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                DsTertiaryButton(
                    text = stringResource(id = R.string.sl_resend_password_link),
                    modifier = Modifier
                        .weight(0.5f)
                        .padding(end = 4.dp),
                    onClick = { onResendLinkClick() },
                )
                DsSecondaryButton(
                    text = stringResource(id = R.string.btn_ok),
                    modifier = Modifier
                        .weight(0.5f)
                        .padding(start = 4.dp),
                    onClick = { onDismiss() },
                )
            }
        }
    }
}
