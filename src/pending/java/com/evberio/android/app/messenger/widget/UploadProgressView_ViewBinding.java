/*
 * Binds an upload progress view's image, cancel button, description, counter and progress bar from
 * its layout. Cancel-button clicks go to a listener created with this binding and the target. The
 * cancel button is also kept here so unbind can detach its listener after clearing the target's
 * fields. unbind works once and throws on a second call.
 */
package com.evberio.android.app.messenger.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evberio.android.app.R;

public class UploadProgressView_ViewBinding implements Unbinder {
  private UploadProgressView target;

  private View cancelButtonView;

  public UploadProgressView_ViewBinding(final UploadProgressView target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", SimpleDraweeView.class);
    View view;
    // One lookup serves both as the typed mCancelButton field and as the click target.
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton' and method 'onCancel'");
    target.mCancelButton = Utils.castView(view, R.id.cancel_button, "field 'mCancelButton'", ImageView.class);
    cancelButtonView = view;
    view.setOnClickListener(new CancelUploadClickListener(this, target));
    target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.item_description, "field 'mDescriptionText'", TextView.class);
    target.mCounter = Utils.findRequiredViewAsType(source, R.id.counter, "field 'mCounter'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgress'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    UploadProgressView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mCancelButton = null;
    target.mDescriptionText = null;
    target.mCounter = null;
    target.mProgress = null;

    // Detaching the listener stops clicks from reaching the target after unbind.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
