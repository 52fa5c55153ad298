/*
 * Binds the row's title, email and body views by id as required views, so a layout missing any of
 * them fails at binding time. unbind nulls all three fields once and throws on a second call.
 */
package com.evberio.android.app.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberio.android.app.R;

public class ChangeEmailMenuItemView_ViewBinding implements Unbinder {
  private ChangeEmailMenuItemView target;

  public ChangeEmailMenuItemView_ViewBinding(ChangeEmailMenuItemView target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", TextView.class);
    target.mBody = Utils.findRequiredViewAsType(source, R.id.body, "field 'mBody'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChangeEmailMenuItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mEmail = null;
    target.mBody = null;
  }
}
