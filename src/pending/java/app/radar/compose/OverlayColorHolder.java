/*
 * Computes one long once at class load and returns that same value from its getter.
 */
package app.radar.compose;

import androidx.compose.ui.graphics.x0_2;

public final class OverlayColorHolder {
  private static final long OverlayColor = x0_2.d(1095669645311L);

  public static final long getOverlayColor() {
    return OverlayColor;
  }
}
