package com.evberio.android.app.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.evberio.android.app.core.activities.PRBaseActivity;

/**
 * The base of the older form screens, on
 * {@link PRBaseActivity}, with the input helpers they call: an input shows its error
 * until the user types into it again (ResetPasswordActivity, SignUpFormActivity).
 */
public abstract class BaseActivity extends PRBaseActivity {

    /** Clears the field's error as soon as its text changes. */
    protected void setupInputField(final TextView field) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                field.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Marks the field with the message and moves the focus there. */
    protected void showInputError(TextView field, String message) {
        field.setError(message);
        field.requestFocus();
    }

    /** Marks the field with the message, leaving the focus where it is (a form marks all its fields). */
    protected void setFieldError(TextView field, String message) {
        field.setError(message);
    }
}
