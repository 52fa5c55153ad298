/*
 * Holds one O_2 built once at class load from the values 4, 4, 16 and 28, and returns that same
 * instance on every call.
 */
package app.radar.compose;

import U.h_2;

import androidx.compose.material3.O_2;

public final class DefaultPaddingHolder {
  private static final O_2 DefaultPadding;

  static {
    DefaultPadding = new O_2(null,
        q.g_2.c(h_2.h(4)),
        q.g_2.c(h_2.h(4)),
        q.g_2.c(h_2.h(16)),
        q.g_2.c(h_2.h(28)), 1, null);
  }

  public static final O_2 getDefaultPadding() {
    return DefaultPadding;
  }
}
