/*
 * Wires the fragment's views by id: it stores the terms view on the fragment and gives the join
 * button a click listener, and unbind later drops those references so the view tree is not kept by
 * the fragment.
 */
package com.evberio.android.app.signup.fb;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberio.android.app.R;
import com.evberio.android.app.signup.TermsView;

public class FbFinishSginupFragment_ViewBinding implements Unbinder {
  private FbFinishSginupFragment target;

  private View viewJoinButton;

  public FbFinishSginupFragment_ViewBinding(final FbFinishSginupFragment target, View source) {
    this.target = target;

    View view;
    target.mTermsView = Utils.findRequiredViewAsType(source, R.id.terms_view, "field 'mTermsView'", TermsView.class);
    view = Utils.findRequiredView(source, R.id.join_button, "method 'onJoinButtonClicked'");
    viewJoinButton = view;
    view.setOnClickListener(new JoinButtonClickListener(this, target));
  }

  @Override
  public void unbind() {
    FbFinishSginupFragment target = this.target;
    // A second unbind fails here, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTermsView = null;

    viewJoinButton.setOnClickListener(null);
    viewJoinButton = null;
  }
}
