/*
 * Binds a single text view under a root of any View type, either as a standalone layout or nested
 * inside ListWithToolbarBinding. bind is a plain null check, and inflate exists only in its
 * three-argument form.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

public final class NoDataLayoutBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView noDataText;

  private NoDataLayoutBinding(@NonNull View rootView, @NonNull TextView noDataText) {
    this.rootView = rootView;
    this.noDataText = noDataText;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NoDataLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root, but the inflater does not attach it. With
    // attachToParent true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.no_data_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoDataLayoutBinding bind(@NonNull View rootView) {
    TextView noDataText = ViewBindings.findChildViewById(rootView, R.id.no_data_text);
    if (noDataText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.no_data_text);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new NoDataLayoutBinding(rootView, noDataText);
  }
}
