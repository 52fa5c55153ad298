/*
 * Final Facebook sign-up screen: it injects its presenter from the Facebook component, binds the
 * terms view and join button, and attaches itself as the presenter's view. Clicking join calls the
 * presenter, which answers through the view methods here, showing or hiding the terms error and
 * passing logging and progress to the shared sign-up callback. Presenter state is saved in the
 * instance Bundle under a fixed key and restored once view state is back.
 */
package com.evberio.android.app.signup.fb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evberio.android.app.R;
import com.evberio.android.app.signup.SignUpFragment;
import com.evberio.android.app.signup.TermsView;

import javax.inject.Inject;

public class FbFinishSginupFragment extends SignUpFragment implements FbFinishSignupView {

    @Inject
    FbFinishSignupPresenter presenter;

    Unbinder unbinder;

    TermsView mTermsView;

    @Override
    public void showTerms() {
        mTermsView.showError();
    }

    @Override
    public void hideTerms() {
        mTermsView.hideError();
    }

    @Override
    public void logBundle(Bundle b) {
        signupCallback.logBundle(b, FbFinishSginupFragment.class.getSimpleName());
    }

    @Override
    public void showLoading() {
        // Loading is expressed by advancing the host sign-up flow, not by a progress view in this
        // fragment.
        signupCallback.proceed();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fb_signup_finish, container, false);

        // Injection must come before attachView below, which uses the injected presenter.
        getComponentProvider().getFbComponent().inject(this);

        unbinder = ButterKnife.bind(this, view);

        presenter.attachView(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }

    public void onJoinButtonClicked() {
        presenter.join();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBundle("persistent_bundle_key", presenter.saveState());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTermsView.setListener(new FbTermsListener(this));
    }

    // restore
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The Bundle is null on first creation, so restore runs only when the fragment is
        // recreated; the key must match the one used in onSaveInstanceState.
        if (savedInstanceState != null)
            presenter.restoreState(savedInstanceState.getBundle("persistent_bundle_key"));
    }
}
