/*
 * Binds TestBedActivity's host text field and recycler view, and routes clicks on the OK button to
 * onOKClicked. The click goes through ButterKnife's debouncing listener, which collapses rapid
 * repeat taps. The button is kept only in okButtonView, so unbind can remove its listener after
 * nulling the activity fields.
 */
package com.evberio.android.app.testbed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evberio.android.app.R;

public class TestBedActivity_ViewBinding implements Unbinder {
  private TestBedActivity target;

  private View okButtonView;

  public TestBedActivity_ViewBinding(final TestBedActivity target, View source) {
    this.target = target;

    target.mHostText = Utils.findRequiredViewAsType(source, R.id.host_text, "field 'mHostText'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The OK button gets no activity field; only its click is bound.
    View view = Utils.findRequiredView(source, R.id.ok_button, "method 'onOKClicked'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is cast to Button, so the OK button id must refer to a Button or the
        // click throws ClassCastException.
        target.onOKClicked((Button) v);
      }
    });
  }

  @Override
  public void unbind() {
    TestBedActivity target = this.target;
    // A repeat unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHostText = null;
    target.mRecyclerView = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
