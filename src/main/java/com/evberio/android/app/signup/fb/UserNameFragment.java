/*
 * Username step of the Facebook sign-up: the presenter is injected on attach, views are bound on
 * creation, and once the view exists the fragment attaches to the presenter and passes it the
 * FbData from its arguments. Tapping next or pressing Done submits the typed name to the
 * presenter, which reports back through the view methods that set or clear the field error, open
 * error dialogs, or advance the flow through the shared sign-up callback. Presenter state
 * round-trips through the instance Bundle under a fixed key.
 */
package com.evberio.android.app.signup.fb;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evberio.android.app.R;
import com.evberio.android.app.signup.ServiceError;
import com.evberio.android.app.signup.SignUpFragment;
import com.evberio.android.app.core.utils.UiErrorHandler;
import com.evberio.android.app.utils.WidgetHelper;
import com.evberio.android.app.widget.CustomTypefaceTextView;

import javax.inject.Inject;

public class UserNameFragment extends SignUpFragment implements UserNameView {

    @Inject
    UserNamePresenter presenter;

    Unbinder unbinder;

    CustomTypefaceTextView mTitleText;
    TextInputEditText mNameEdit;
    TextInputLayout mUsernameInputLayout;
    TextView mNextButton;

    @Override
    public void logBundle(Bundle b) {
        signupCallback.logBundle(b, UserNameFragment.class.getSimpleName());
    }

    @Override
    public void showInvalidUsername() {
        showError(getString(R.string.error_signup_invalid_username));
    }

    /**
     * setError shows the message under the field; marking the edit text selected switches it to
     * its selected drawable state.
     */
    private void showError(String message) {
        mUsernameInputLayout.setError(message);
        mUsernameInputLayout.getEditText().setSelected(true);
    }

    @Override
    public void hideLoading() {
        signupCallback.proceed();
    }

    @Override
    public void showUnknownError() {
        WidgetHelper.showErrorDialog(getContext(), R.string.error_unknown, null);
    }

    @Override
    public void clearError() {
        // Disabling the error removes the message and the space it took, and unselecting the edit
        // text undoes what showError set.
        mUsernameInputLayout.setErrorEnabled(false);
        mUsernameInputLayout.getEditText().setSelected(false);
    }

    @Override
    public void showErrorDialog(ServiceError validationError) {
        // A result of 0 means the code has no mapped message, so the generic unknown-error text is
        // shown instead.
        final int message = UiErrorHandler.getErrorMessageResId(getContext(), validationError.code);
        WidgetHelper.showErrorDialog(getContext(), message != 0 ? message : R.string.error_unknown, null);
    }

    @Override
    public void showFieldError(ServiceError validationError) {
        final int message = UiErrorHandler.getErrorMessageResId(getContext(), validationError.code);
        showError(getString(message != 0 ? message : R.string.error_unknown));
    }


    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Injecting here, before onCreateView, makes the presenter available to every later
        // lifecycle call.
        getComponentProvider().getFbComponent().inject(this);
    }

    public boolean onCaptchaEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action submits; returning true marks it handled, while any other action
        // returns false and keeps its default behaviour.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            presenter.submitUsername(mNameEdit.getText().toString());
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_username, container, false);

        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
        unbinder.unbind();
    }

    public void onNextClicked() {
        presenter.submitUsername(mNameEdit.getText().toString());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBundle("persistent_bundle_key", presenter.saveState());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment must be created with an arguments Bundle; a missing DATA_EXTRA entry hands
        // the presenter null data.
        final FbData data = getArguments().getParcelable("DATA_EXTRA");
        presenter.attachView(this);
        presenter.setFbData(data);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Null on first creation; on recreation the presenter gets back the Bundle saved under the
        // same key in onSaveInstanceState.
        if (savedInstanceState != null)
            presenter.restoreState(savedInstanceState.getBundle("persistent_bundle_key"));
    }
}
