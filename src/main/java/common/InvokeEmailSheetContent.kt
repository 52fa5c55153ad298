package common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import theme.TextColor

/**
 * Written for this build from its caller (more_menu/settings/account/AccountScreen, the sheet shown
 * for an unverified e-mail), which the first commit names but does not hold: the address to verify
 * and a button that closes the sheet.
 */
@Composable
fun InvokeEmailSheetContent(email: String, onClick: () -> Unit) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(text = stringResource(R.string.account_verify_email_info, email), color = TextColor)
        TextButton(onClick = onClick) { Text(text = stringResource(R.string.ok)) }
    }
}
