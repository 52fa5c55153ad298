/*
 * Wraps the email verification layout: both inflate overloads inflate it and hand the root to
 * bind, which requires the verify_button view and otherwise throws a NullPointerException naming
 * that id.
 */
package databinding;

import com.evberio.android.app.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

/**
 * Binds R.layout.verify_email: verifyButton, all required.
 */
public final class VerifyEmailBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button verifyButton;

  private VerifyEmailBinding(@NonNull LinearLayout rootView, @NonNull Button verifyButton) {
    this.rootView = rootView;
    this.verifyButton = verifyButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerifyEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerifyEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; when attachToParent is true it must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.verify_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerifyEmailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.verify_button;
      Button verifyButton = ViewBindings.findChildViewById(rootView, id);
      if (verifyButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type fails with ClassCastException here, after
      // the button has already been found.
      return new VerifyEmailBinding((LinearLayout) rootView, verifyButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
