package com.evberio.android.app.contacts.ui.friend_requests;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * Interpolator for the expanding circles of {@link PRProgressDrawer}.
 */
final class InterpolatorFactory {
  private InterpolatorFactory() {
  }

  static Interpolator create() {
    return new FastOutSlowInInterpolator();
  }
}
