/*
 * Sign-up form for name, email, password and birthday that keeps its values in the presenter: each
 * text change is forwarded at once, and losing focus asks the presenter to validate that field.
 * The presenter answers through the view methods, setting or clearing per-field errors, a general
 * error line, the continue button's enabled state and the birthday date picker. Lifecycle order
 * matters: injection in onAttach, binding and attachView in onCreateView, start in onViewCreated,
 * and stop before unbind in onDestroyView; presenter state is saved and restored through the
 * instance Bundle under a fixed key.
 */
package com.evberio.android.app.signup.form;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.evberio.android.app.R;
import com.evberio.android.app.signup.ServiceError;
import com.evberio.android.app.signup.SignUpFragment;
import com.evberio.android.app.signup.ValidationError;
import com.evberio.android.app.core.utils.UiErrorHandler;
import com.evberio.android.app.utils.DateFormatUtils;

import app.imageformat.AppUtils;

import java.util.Date;

import javax.inject.Inject;

public class DataFormFragment extends SignUpFragment implements DataFormView {
  TextView mErrorMessage;
  TextInputLayout mNameInputLayout;
  EditText mNameEdit;
  TextInputLayout mEmailInputLayout;
  EditText mEmailEdit;
  TextInputLayout mPasswordInputLayout;
  EditText mPasswordEdit;
  TextInputLayout mBirthdayInputLayout;
  EditText mBirthDay;
  View mContinueButton;

  @Inject
  DataFormPresenter presenter;

  /**
   * Used only to turn a Throwable into the text shown in the general error line.
   */
  @Inject
  com.evberio.android.app.signup.account.AccountService accountService;

  private Unbinder unbinder;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    getComponentProvider().getFormComponent().inject(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_signup_form, container, false);
    unbinder = ButterKnife.bind(this, view);
    presenter.attachView(this);
    return view;
  }

  public void onBirthDayFocused(View view, boolean hasFocus) {
    // The birthday is chosen from a dialog, not typed, so the keyboard is hidden before the
    // presenter is told the field was clicked.
    if (hasFocus) {
      AppUtils.INSTANCE.hideKeyboard(getContext(), view);
      presenter.onBirthdayClicked();
    }
  }

  public void onEmailTextChanged(Editable text) {
    presenter.setEmail(text.toString());
  }

  public void onEmailFocusChanged(boolean hasFocus) {
    // Gaining focus brings up the keyboard; leaving the field is when email is validated, not on
    // every keystroke.
    if (hasFocus) {
      AppUtils.INSTANCE.showKeyboard(mEmailEdit);
    } else {
      presenter.validateEmail();
    }
  }

  public boolean onEmailEditorAction(TextView exampleTextView, int actionId, KeyEvent event) {
    // Send on the email field acts like tapping continue, after hiding the keyboard; other actions
    // are left to default handling.
    if (actionId == EditorInfo.IME_ACTION_SEND) {
      AppUtils.INSTANCE.hideKeyboard(getContext(), exampleTextView);
      onContinueButtonClicked();
      return true;
    }
    return false;
  }

  public void onPasswordFocusChanged(boolean hasFocus) {
    if (hasFocus) {
      AppUtils.INSTANCE.showKeyboard(mPasswordEdit);
    } else {
      presenter.validatePassword();
    }
  }

  public void onPasswordTextChanged(Editable text) {
    presenter.setPassword(text.toString());
  }

  public boolean onPasswordEditorAction(TextView exampleTextView, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_NEXT) {
      // Next only jumps to email, consuming the action, when a birthday is already filled in; with
      // an empty birthday false is returned and default focus movement applies.
      if (!mBirthDay.getText().toString().isEmpty()) {
        AppUtils.INSTANCE.showKeyboard(mEmailEdit);
        return true;
      }
    }
    return false;
  }

  public void onContinueButtonClicked() {
    presenter.submit();
  }

  public void onNameFocusChanged(boolean hasFocus) {
    if (hasFocus) {
      AppUtils.INSTANCE.showKeyboard(mNameEdit);
    } else {
      presenter.validateName();
    }
  }

  public void onNameChanged(Editable text) {
    presenter.setName(text.toString());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    presenter.start();
  }

  @Override
  public void showDatePicker(Date date) {
    DatePickerDialogFragment.show(getFragmentManager(), date, selectedDate -> {
      // Runs when a date is picked: the formatted date fills the field, the presenter stores and
      // validates it, and input moves on to email.
      mBirthDay.setText(DateFormatUtils.formatDate(selectedDate));
      presenter.setBirthday(selectedDate);
      presenter.validateBirthday();
      AppUtils.INSTANCE.showKeyboard(mEmailEdit);
    });
  }

  @Override
  public void setContinueEnabled(boolean enabled) {
    mContinueButton.setEnabled(enabled);
  }

  @Override
  public void logBundle(Bundle b) {
    signupCallback.logBundle(b, DataFormFragment.class.getSimpleName());
  }

  @Override
  public void showLoading() {
    signupCallback.proceed();
  }

  private String errorMessageFor(ServiceError serviceError) {
    final int resId = UiErrorHandler.getErrorMessageResId(getContext(), serviceError.code);
    // A resource id of 0 means the code has no mapped message, so the generic unknown-error text
    // is used; e.g. any unmapped code yields error_unknown.
    return resId == 0 ? getString(R.string.error_unknown) : getString(resId);

  }

  @Override
  public void clearAllErrors() {
    // CAPTCHA and TERMS fall to the default case of clearFieldError and change nothing here; only
    // the four form fields are cleared.
    clearFieldError(ValidationError.CAPTCHA);
    clearFieldError(ValidationError.NAME);
    clearFieldError(ValidationError.EMAIL);
    clearFieldError(ValidationError.PASSWORD);
    clearFieldError(ValidationError.TERMS);
    clearFieldError(ValidationError.BIRTHDAY);

    // INVISIBLE rather than GONE keeps the error line's space, so the layout does not shift.
    mErrorMessage.setVisibility(View.INVISIBLE);
  }

  @Override
  public void fillFields(String name, String email, String password, String dateOfBirth) {
    mNameEdit.setText(name);
    mEmailEdit.setText(email);
    mPasswordEdit.setText(password);
    mBirthDay.setText(dateOfBirth);
  }

  @Override
  public void clearFieldError(ValidationError error) {
    switch (error) {
      case NAME:
        // Disabling the error removes its text and space; unselecting the edit text reverses the
        // selected state set when the error was shown.
        mNameInputLayout.setErrorEnabled(false);
        mNameInputLayout.getEditText().setSelected(false);
        break;
      case EMAIL:
        mEmailInputLayout.setErrorEnabled(false);
        mEmailInputLayout.getEditText().setSelected(false);
        break;
      case PASSWORD:
        mPasswordInputLayout.setErrorEnabled(false);
        mPasswordInputLayout.getEditText().setSelected(false);
        break;
      case BIRTHDAY:
        mBirthdayInputLayout.setErrorEnabled(false);
        mBirthdayInputLayout.getEditText().setSelected(false);
        break;
      default:
        break;
    }
  }

  @Override
  public void showThrowableError(Throwable throwable) {
    mErrorMessage.setText(accountService.getErrorMessage(getContext(), throwable));
    mErrorMessage.setVisibility(View.VISIBLE);
  }

  @Override
  public void showFieldError(ServiceError serviceError) {
    // Matches the server's field name; any other name leaves the form unchanged.
    switch (serviceError.field) {
      case "email":
        mEmailInputLayout.setError(errorMessageFor(serviceError));
        mEmailInputLayout.getEditText().setSelected(true);
        break;
      case "birthdate":
        mBirthdayInputLayout.setError(errorMessageFor(serviceError));
        mBirthdayInputLayout.getEditText().setSelected(true);
        break;
      case "name":
        mNameInputLayout.setError(errorMessageFor(serviceError));
        mNameInputLayout.getEditText().setSelected(true);
        break;
      case "password":
        mPasswordInputLayout.setError(errorMessageFor(serviceError));
        mPasswordInputLayout.getEditText().setSelected(true);
        break;
    }
  }

  @Override
  public void showFieldValidationError(ValidationError error) {
    // Local validation errors use a fixed message per field; values without a field here fall to
    // default and show nothing.
    switch (error) {
      case NAME:
        mNameInputLayout.setError(getString(R.string.error_signup_invalid_username));
        mNameInputLayout.getEditText().setSelected(true);
        break;
      case EMAIL:
        mEmailInputLayout.setError(getString(R.string.error_signup_invalid_email));
        mEmailInputLayout.getEditText().setSelected(true);
        break;
      case PASSWORD:
        mPasswordInputLayout.setError(getString(R.string.error_signup_invalid_password));
        mPasswordInputLayout.getEditText().setSelected(true);
        break;
      case BIRTHDAY:
        mBirthdayInputLayout.setError(getString(R.string.error_signup_missing_birthday));
        mBirthdayInputLayout.getEditText().setSelected(true);
        break;
      default:
        break;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The presenter is stopped first, while the bound view references are still set.
    presenter.stop();
    unbinder.unbind();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putBundle("persistent_bundle_key", presenter.saveState());
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    // Null on first creation; otherwise the presenter gets back the Bundle stored under the same
    // key in onSaveInstanceState.
    if (savedInstanceState != null) {
      presenter.restoreState(savedInstanceState.getBundle("persistent_bundle_key"));
    }
  }
}
