/*
 * Binds the two required buttons of the video chat intro layout, cancel and continue. Both inflate
 * overloads end in bind, which checks btn_cancel and then btn_continue, and throws a
 * NullPointerException naming the first one that is absent.
 */
package databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

public final class VideoChatIntroducingBinding {
  /**
   * Typed as plain View, so bind accepts a root of any class without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnContinue;

  private VideoChatIntroducingBinding(@NonNull View rootView, @NonNull Button btnCancel,
      @NonNull Button btnContinue) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnContinue = btnContinue;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoChatIntroducingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoChatIntroducingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true it must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.video_chat_introducing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoChatIntroducingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If both buttons are missing, only btn_cancel is reported, because the break happens before
      // btn_continue is looked up.
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      return new VideoChatIntroducingBinding(rootView, btnCancel, btnContinue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
