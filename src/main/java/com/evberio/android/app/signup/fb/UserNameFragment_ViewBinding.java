/*
 * Looks up the title, name field, input layout and next button by id and stores them on the
 * fragment, then routes the name field's editor actions and the next button's clicks to fragment
 * methods. unbind reverses this, nulling the fragment's fields and removing both listeners, and
 * can run only once.
 */
package com.evberio.android.app.signup.fb;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evberio.android.app.R;
import com.evberio.android.app.widget.CustomTypefaceTextView;

public class UserNameFragment_ViewBinding implements Unbinder {
  private UserNameFragment target;

  private View viewNameEdit;

  private View viewNext;

  public UserNameFragment_ViewBinding(final UserNameFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'mTitleText'", CustomTypefaceTextView.class);
    // Required lookups throw if the id is missing from the layout; the same view is then cast and
    // kept so its listener can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.name_edit, "field 'mNameEdit' and method 'onCaptchaEditorAction'");
    target.mNameEdit = Utils.castView(view, R.id.name_edit, "field 'mNameEdit'", TextInputEditText.class);
    viewNameEdit = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The fragment's return value is passed through, so the action is consumed only when the
        // fragment handles it.
        return target.onCaptchaEditorAction(p0, p1, p2);
      }
    });
    target.mUsernameInputLayout = Utils.findRequiredViewAsType(source, R.id.username_input_layout, "field 'mUsernameInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'mNextButton' and method 'onNextClicked'");
    target.mNextButton = Utils.castView(view, R.id.next, "field 'mNextButton'", TextView.class);
    viewNext = view;
    view.setOnClickListener(new NextButtonClickListener(this, target));
  }

  @Override
  public void unbind() {
    UserNameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mNameEdit = null;
    target.mUsernameInputLayout = null;
    target.mNextButton = null;

    ((TextView) viewNameEdit).setOnEditorActionListener(null);
    viewNameEdit = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
