/*
 * Sets ContactHeaderViewHolder.mHeader to the TextView with id header from the row view, throwing
 * if that view is missing or is not a TextView. unbind clears the field again and throws if called
 * twice.
 */
package com.evberio.android.app.messenger.contacts;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberio.android.app.R;

public class ContactHeaderViewHolder_ViewBinding implements Unbinder {
  private ContactHeaderViewHolder target;

  public ContactHeaderViewHolder_ViewBinding(ContactHeaderViewHolder target, View source) {
    this.target = target;

    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeader = null;
  }
}
