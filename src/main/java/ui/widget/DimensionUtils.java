/*
 * Converts dimension strings and dp values to whole pixels using a context's display metrics, and
 * takes a percentage of an integer.
 */
package ui.widget;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DimensionUtils {

  /**
   * Set by the first context passed to either method; contexts passed in later calls are not read.
   */
  private static DisplayMetrics dm;

  public static int dpToPixels(Context ctx, int dpValue) {
    if (dm == null) {
      dm = ctx.getResources().getDisplayMetrics();
    }
    // The cast truncates, so 3 dp at density 1.5 gives 4.5, which becomes 4 pixels.
    return (int) (dpValue * dm.density);
  }

  /**
   * @param ctx A context object to compute the screen size in pixels
   * @return the screen height with respect to the screen orientation in pixels
   */
  public static int getScreenHeight (Context ctx) {
    if (dm == null) {
      dm = ctx.getResources().getDisplayMetrics();
    }
    return dm.heightPixels;
  }

  public static int percentOf(String valueWithPercent, int originalValue)
      throws NumberFormatException {
    if (valueWithPercent.toLowerCase().endsWith("%")) {
      // For "50%" of 200, 200 / 100f gives 2.0, and 2.0 times 50 gives 100. A non-numeric prefix
      // throws NumberFormatException.
      return (int) ((originalValue / 100f) * Integer.valueOf(
          valueWithPercent.substring(0, valueWithPercent.indexOf("%"))));
    }
    throw new IllegalArgumentException("Value " + valueWithPercent + " does not end with %");
  }

  public static int parseDimension(Context ctx, String value) throws NumberFormatException {
    if (value.toLowerCase().endsWith("px")) {
      return (Integer.valueOf(value.substring(0, value.toLowerCase().indexOf("px"))));
    } else if (value.toLowerCase().endsWith("dp")) {
      return (dpToPixels(ctx, (Integer.valueOf(value.substring(0, value.toLowerCase().indexOf("dp"))))));
    } else if (value.toLowerCase().endsWith("dip")) {
      return (dpToPixels(ctx, (Integer.valueOf(value.substring(0, value.toLowerCase().indexOf("dip"))))));
    }
    throw new IllegalArgumentException(
        "Value " + value + " does not end with px, dp or dip");
  }
}
