/*
 * Fills the loading dialog's three view fields using optional lookups, which leave a field null
 * instead of throwing when its id is absent from the layout. unbind clears the fields and throws
 * if called a second time.
 */
package com.evberio.android.app.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evberio.android.app.R;

public class LoadingFragment_ViewBinding implements Unbinder {
  private LoadingFragment target;

  public LoadingFragment_ViewBinding(LoadingFragment target, View source) {
    this.target = target;

    target.mUserText = Utils.findOptionalViewAsType(source, R.id.account_text, "field 'mUserText'", TextView.class);
    target.mUserIcon = Utils.findOptionalViewAsType(source, R.id.account_icon, "field 'mUserIcon'", SimpleDraweeView.class);
    target.mMessage = Utils.findOptionalViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    LoadingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserText = null;
    target.mUserIcon = null;
    target.mMessage = null;
  }
}
