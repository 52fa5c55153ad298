/*
 * Connects the sign-up data form's layout to DataFormFragment. The constructor finds each required
 * view in source, stores it in the fragment's fields and attaches focus, text, editor-action and
 * click listeners that forward to the fragment's handler methods. The views that got listeners,
 * and their TextWatchers, are also kept in this object's own fields. That is because unbind first
 * clears the fragment's fields and then needs these references to detach the same listeners. One
 * bind is paired with one unbind; a second unbind throws.
 */
package com.evberio.android.app.signup.form;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.evberio.android.app.R;

public class DataFormFragment_ViewBinding implements Unbinder {
    private DataFormFragment target;

    /**
     * Kept apart from the fragment's fields so unbind can still reach these views after it has
     * nulled the fragment's copies. Each TextWatcher is stored because removeTextChangedListener
     * only removes the exact instance that was added.
     */
    private View nameEditView;
    private TextWatcher nameEditTextWatcher;
    private View emailEditView;
    private TextWatcher emailEditTextWatcher;
    private View passwordEditView;
    private TextWatcher passwordEditTextWatcher;
    private View birthDayEditView;
    private View continueButtonView;

    @UiThread
    public DataFormFragment_ViewBinding(final DataFormFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, naming the field and methods in its
        // message, when name_edit is not in source. A layout missing this id therefore fails here
        // at bind time rather than later with a null field.
        view = Utils.findRequiredView(source, R.id.name_edit, "field 'mNameEdit', method 'onNameFocusChanged', and method 'onNameChanged'");
        // castView also throws if the view found is not an EditText. On success, the same object
        // is kept in nameEditView for unbind.
        target.mNameEdit = Utils.castView(view, R.id.name_edit, "field 'mNameEdit'", EditText.class);
        nameEditView = view;
        // Only the boolean is passed on; onNameFocusChanged never sees the View itself.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onNameFocusChanged(hasFocus);
            }
        });
        // Only afterTextChanged forwards (the handler takes the Editable). The other two methods are
        // required by TextWatcher and do nothing. The handler gets the whole current text on every
        // change, including changes made by setText.
        nameEditTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.onNameChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(nameEditTextWatcher);
        // The email field gets three listeners (editor action, focus and text), where the name
        // field has no editor-action listener.
        view = Utils.findRequiredView(source, R.id.email_edit, "field 'mEmailEdit', method 'onEmailEditorAction', method 'onEmailFocusChanged', and method 'onEmailTextChanged'");
        target.mEmailEdit = Utils.castView(view, R.id.email_edit, "field 'mEmailEdit'", EditText.class);
        emailEditView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return target.onEmailEditorAction(v, actionId, event);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onEmailFocusChanged(hasFocus);
            }
        });
        emailEditTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.onEmailTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(emailEditTextWatcher);
        // Bound the same way as the email field, with the three listeners forwarding to the
        // password handlers.
        view = Utils.findRequiredView(source, R.id.password_edit, "field 'mPasswordEdit', method 'onPasswordEditorAction', method 'onPasswordFocusChanged', and method 'onPasswordTextChanged'");
        target.mPasswordEdit = Utils.castView(view, R.id.password_edit, "field 'mPasswordEdit'", EditText.class);
        passwordEditView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return target.onPasswordEditorAction(v, actionId, event);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onPasswordFocusChanged(hasFocus);
            }
        });
        passwordEditTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.onPasswordTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(passwordEditTextWatcher);
        // Only a focus listener is attached, so typing in mBirthDay triggers no handler here.
        view = Utils.findRequiredView(source, R.id.birth_day_edit, "field 'mBirthDay' and method 'onBirthDayFocused'");
        target.mBirthDay = Utils.castView(view, R.id.birth_day_edit, "field 'mBirthDay'", EditText.class);
        birthDayEditView = view;
        // Both gaining and losing focus call onBirthDayFocused, with hasFocus telling them apart.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onBirthDayFocused(v, hasFocus);
            }
        });
        // These layouts and mErrorMessage get no listeners, so they are written only to the
        // fragment and have no field in this class.
        target.mNameInputLayout = Utils.findRequiredViewAsType(source, R.id.name_input_layout, "field 'mNameInputLayout'", TextInputLayout.class);
        target.mBirthdayInputLayout = Utils.findRequiredViewAsType(source, R.id.birth_day_input_layout, "field 'mBirthdayInputLayout'", TextInputLayout.class);
        target.mEmailInputLayout = Utils.findRequiredViewAsType(source, R.id.email_input_layout, "field 'mEmailInputLayout'", TextInputLayout.class);
        target.mPasswordInputLayout = Utils.findRequiredViewAsType(source, R.id.password_input_layout, "field 'mPasswordInputLayout'", TextInputLayout.class);
        // mContinueButton is declared as a plain View, so no castView type check is made.
        view = Utils.findRequiredView(source, R.id.continue_button, "field 'mContinueButton' and method 'onContinueButtonClicked'");
        target.mContinueButton = view;
        continueButtonView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a fast double tap reaches
        // onContinueButtonClicked once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContinueButtonClicked();
            }
        });
        target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'mErrorMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        DataFormFragment target = this.target;
        // target doubles as the bound flag, so calling unbind a second time throws instead of
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNameEdit = null;
        target.mEmailEdit = null;
        target.mPasswordEdit = null;
        target.mBirthDay = null;
        target.mNameInputLayout = null;
        target.mBirthdayInputLayout = null;
        target.mEmailInputLayout = null;
        target.mPasswordInputLayout = null;
        target.mContinueButton = null;
        target.mErrorMessage = null;

        // The anonymous listeners capture the fragment through the final target parameter.
        // Detaching them stops the views from keeping the fragment reachable and from calling its
        // handlers after unbind.
        nameEditView.setOnFocusChangeListener(null);
        ((TextView) nameEditView).removeTextChangedListener(nameEditTextWatcher);
        nameEditTextWatcher = null;
        nameEditView = null;
        ((TextView) emailEditView).setOnEditorActionListener(null);
        emailEditView.setOnFocusChangeListener(null);
        ((TextView) emailEditView).removeTextChangedListener(emailEditTextWatcher);
        emailEditTextWatcher = null;
        emailEditView = null;
        ((TextView) passwordEditView).setOnEditorActionListener(null);
        passwordEditView.setOnFocusChangeListener(null);
        ((TextView) passwordEditView).removeTextChangedListener(passwordEditTextWatcher);
        passwordEditTextWatcher = null;
        passwordEditView = null;
        birthDayEditView.setOnFocusChangeListener(null);
        birthDayEditView = null;
        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
    }
}
