/*
 * A settings fragment that shows the video-chat on/off switch and acts as the view for a
 * presenter. onCreate builds the presenter from this fragment, the ViewSettingsStore singleton and
 * a new VideoChatModel. onCreateView inflates the layout and binds views through ButterKnife,
 * whose binding sends switch changes to onEnabled. onStart starts the presenter, which calls back
 * into showAllowAllTitle and setVideoChatEnabled. The view fields are set only between
 * onCreateView and onDestroyView.
 */
package com.evberio.android.app.videochat.presentation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evberio.android.app.R;
import com.evberio.android.app.store.ViewSettingsStore;
import com.evberio.android.app.videochat.model.VideoChatModel;
import com.evberio.android.app.widget.CustomSwitch;

public class VideoChatPreferenceFragment extends Fragment implements VideoChatPreferenceView {

  private VideoChatPreferencePresenter presenter;

  TextView mVideoChatEnabledTitle;
  CustomSwitch mVideoChatEnabledCheckbox;

  private Unbinder unbinder;

  @Override
  public void showAllowAllTitle() {
    mVideoChatEnabledTitle.setText(R.string.array_videochat_settings_allow_all);
  }

  @Override
  public void setVideoChatEnabled(boolean hasVideoChat) {
    // Skips the update when the fragment is not attached. Because the bound switch is a
    // CompoundButton, setChecked that changes the state also fires the change listener, which
    // reaches onEnabled and then the presenter.
    if (getActivity() != null && isAdded()) {
      mVideoChatEnabledCheckbox.setChecked(hasVideoChat);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    VideoChatModel model = new VideoChatModel();
    presenter = new VideoChatPreferencePresenterImpl(this, ViewSettingsStore.getInstance(), model);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.preference_videochat, container, false);
    unbinder = ButterKnife.bind(this, v);
    return v;
  }

  @Override
  public void onDestroyView() {
    // Unbinding clears the view fields and removes the switch listener. A second call would throw
    // IllegalStateException.
    unbinder.unbind();
    super.onDestroyView();
  }

  public void onEnabled(boolean hasVideoChat) {
    presenter.onEnabled(hasVideoChat);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs after the view has been created and bound, so the presenter's callbacks can touch the
    // title and switch.
    presenter.start();
  }
}
