package com.evberio.android.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberio.android.app.R;

/**
 * Binds the title, subtitle, image and icon of the whatisnew_page layout into a feature page.
 */
public class WhatIsNewPagerAdapter$FeaturePageFragment_ViewBinding implements Unbinder {
  private WhatIsNewPagerAdapter.FeaturePageFragment target;

  public WhatIsNewPagerAdapter$FeaturePageFragment_ViewBinding(
      WhatIsNewPagerAdapter.FeaturePageFragment target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.whatisnew_page_title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.whatisnew_page_subtitle, "field 'mSubtitle'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.whatisnew_page_image, "field 'mImage'", ImageView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.whatisnew_page_icon, "field 'mIcon'", ImageView.class);
  }

  /**
   * Works only once; a second call throws because target was cleared.
   */
  @Override
  public void unbind() {
    WhatIsNewPagerAdapter.FeaturePageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubtitle = null;
    target.mImage = null;
    target.mIcon = null;
  }
}
