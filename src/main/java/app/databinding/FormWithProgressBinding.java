/*
 * Binds an inflated form layout (toolbar, progress bar, email, name and password inputs, cancel
 * and save buttons) to final fields. It carries no nullness annotations, but bind still throws
 * rather than leave any field null. Both inflate overloads end in bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.R;

public final class FormWithProgressBinding {
  private final LinearLayout rootView;

  public final Toolbar toolbar;

  public final ProgressBar progressBar;

  public final EditText emailInput;

  public final EditText nameInput;

  public final EditText passwordInput;

  public final Button cancelButton;

  public final Button saveButton;

  private FormWithProgressBinding(LinearLayout rootView, Toolbar toolbar, ProgressBar progressBar,
      EditText emailInput, EditText nameInput, EditText passwordInput, Button cancelButton,
      Button saveButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.progressBar = progressBar;
    this.emailInput = emailInput;
    this.nameInput = nameInput;
    this.passwordInput = passwordInput;
    this.cancelButton = cancelButton;
    this.saveButton = saveButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FormWithProgressBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  public static FormWithProgressBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false keeps the return value the inflated root; attaching, when wanted, is done by the next
    // step.
    View root = inflater.inflate(R.layout.form_with_progress, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FormWithProgressBinding bind(View rootView) {
    int id;
    // Children are checked in field order; id is reassigned before each lookup so the throw below
    // can name whichever one was absent.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.emailInput;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.nameInput;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top element must be one.
      return new FormWithProgressBinding((LinearLayout) rootView, toolbar, progressBar, emailInput,
          nameInput, passwordInput, cancelButton, saveButton);
    }
    // The message uses the id's full resource name, which says more in a crash log than the raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
