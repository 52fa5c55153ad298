package com.evberio.android.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberio.android.app.R;

/**
 * Uses the same layout as the feature page but binds no icon, so the welcome page leaves it as the
 * layout defines it.
 */
public class WhatIsNewPagerAdapter$FirstPageFragment_ViewBinding implements Unbinder {
  private WhatIsNewPagerAdapter.FirstPageFragment target;

  public WhatIsNewPagerAdapter$FirstPageFragment_ViewBinding(
      WhatIsNewPagerAdapter.FirstPageFragment target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.whatisnew_page_title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.whatisnew_page_subtitle, "field 'mSubtitle'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.whatisnew_page_image, "field 'mImage'", ImageView.class);
  }

  /**
   * Works only once; a second call throws.
   */
  @Override
  public void unbind() {
    WhatIsNewPagerAdapter.FirstPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubtitle = null;
    target.mImage = null;
  }
}
