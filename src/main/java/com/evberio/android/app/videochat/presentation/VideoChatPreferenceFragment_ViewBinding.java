/*
 * Fills VideoChatPreferenceFragment's title and switch fields from the inflated layout, and
 * forwards each checked-state change of the switch to the fragment's onEnabled. unbind reverses
 * this: it nulls the fields and detaches the listener. The lookups are required, so a missing id
 * or a wrong view type throws at bind time, and the quoted description goes into the error
 * message.
 */
package com.evberio.android.app.videochat.presentation;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberio.android.app.R;
import com.evberio.android.app.widget.CustomSwitch;

public class VideoChatPreferenceFragment_ViewBinding implements Unbinder {
  private VideoChatPreferenceFragment target;

  private View checkboxView;

  public VideoChatPreferenceFragment_ViewBinding(final VideoChatPreferenceFragment target, View source) {
    this.target = target;

    target.mVideoChatEnabledTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mVideoChatEnabledTitle'", TextView.class);
    // The switch is looked up once, then cast for the field and kept in checkboxView, so unbind
    // can remove the same listener.
    View view = Utils.findRequiredView(source, R.id.checkbox, "field 'mVideoChatEnabledCheckbox' and method 'onEnabled'");
    target.mVideoChatEnabledCheckbox = Utils.castView(view, R.id.checkbox, "field 'mVideoChatEnabledCheckbox'", CustomSwitch.class);
    checkboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onEnabled(isChecked);
      }
    });
  }

  @Override
  public void unbind() {
    VideoChatPreferenceFragment target = this.target;
    // A null target means unbind has already run, so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoChatEnabledTitle = null;
    target.mVideoChatEnabledCheckbox = null;

    ((CompoundButton) checkboxView).setOnCheckedChangeListener(null);
    checkboxView = null;
  }
}
