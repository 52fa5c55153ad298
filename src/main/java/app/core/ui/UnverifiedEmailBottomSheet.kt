/*
 * Shows the body of a bottom sheet that asks the user to verify an email address, showing that
 * address in bold under the prompt and offering two actions. Each button first calls onClose and
 * then either opens ChangeEmailActivity, passing the address and waiting for a result through the
 * hosting activity, or sends an in-process broadcast asking for the verification email to be sent
 * again. The Context read during composition is reused inside both click lambdas.
 */
package app.core.ui

import android.content.Context
import android.content.Intent

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsSecondaryButtonDestructive
import com.evberio.android.app.core.ui.components.compose.views.findActivity
import com.evberio.android.app.profile.change_email.ChangeEmailActivity
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle

@Composable
fun UnverifiedEmailBottomSheet(
    email: String,
    onClose: () -> Unit,
) {
    // LocalContext can only be read in composable scope, so it is captured here for the onClick
    // lambdas, which are not composable.
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding(),
    ) {
        Text(
            text = stringResource(R.string.verify_email),
            color = ThemeColors.colorSilver,
            style = bodyTextStyle,
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
        )
        Text(
            text = email,
            color = ThemeColors.colorSilver,
            style = bodyTextStyle.copy(fontWeight = FontWeight.Bold),
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
        )
        // onClose runs before the activity is launched, so the sheet is dismissed in every case,
        // even when no activity can be found to start.
        DsSecondaryButtonDestructive(
            title = stringResource(R.string.change_email),
            modifier = Modifier.padding(horizontal = 16.dp),
            onClick = {
                onClose()
                startChangeEmailActivity(context, email)
            },
            enabled = true,
        )
        // LocalBroadcastManager delivers only to receivers in this process registered with the
        // same action string; if none is registered, the tap just closes the sheet.
        DsSecondaryButtonDestructive(
            title = stringResource(R.string.resend_verification_email),
            modifier = Modifier.padding(16.dp, 16.dp, 16.dp, 16.dp),
            onClick = {
                onClose()
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("ResendVerificationEmailReceiver.ACTION_RESEND_VERIFICATION_EMAIL"))
            },
            enabled = true,
        )
    }
}

/**
 * findActivity unwraps the Context; when it yields null, nothing is started and no error is shown.
 * Otherwise the result returns to that activity's onActivityResult with request code 1207, and the
 * address travels under the "EXTRA_EMAIL" key.
 */
private fun startChangeEmailActivity(context: Context, email: String) {
    val intent = Intent(context, ChangeEmailActivity::class.java).apply {
        putExtra("EXTRA_EMAIL", email)
    }
    val activity = context.findActivity()
    activity?.startActivityForResult(intent, 1207)
}
