/*
 * Draws one tappable settings row: a full-width, rectangular, transparent text button 55 dp high.
 * It shows a string resource in azure body text and runs the given callback on tap.
 */
package app.more_menu.settings

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle

@Composable
fun SettingsItem(
  @StringRes titleRes: Int,
  onClick: () -> Unit,
  modifier: Modifier = Modifier
) {
  // The caller's modifier comes first, so the fixed height and 4 dp horizontal padding are applied
  // on top of whatever it sets.
  TextButton(
      modifier = modifier
          .height(55.dp)
          .padding(horizontal = 4.dp),
      onClick = { onClick() },
      shape = RectangleShape,
      colors = ButtonDefaults.textButtonColors(
          containerColor = ThemeColors.colorTransparent,
          contentColor = ThemeColors.colorAzure
      )
  ) {
    // fillMaxWidth on the Text stretches the label across the row inside the button.
    Text(
        modifier = Modifier.fillMaxWidth(),
        text = stringResource(titleRes),
        style = bodyTextStyle
    )
  }
}
