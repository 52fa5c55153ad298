/*
 * Hosts a multi-step sign-up and implements the view side of the injected SignUpFlow. showStep and
 * navigateTo put step fragments into R.id.content, showLoading and showError report progress and
 * failure, and openTour leaves for the tour. onCreate builds the Dagger component from the
 * intent's type and the saved state, then injects the activity. The flow is attached and started
 * with the intent's data in onStart, detached in onStop, and asked to save its state in
 * onSaveInstanceState. Activity results, permission results and back presses go to the step
 * fragment shown in R.id.content.
 */
package com.evberio.android.app.signup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evberio.android.app.R;
import com.evberio.android.app.activities.TourActivity;
import com.evberio.android.app.fragments.LoadingFragment;
import com.evberio.android.app.HasComponent;
import com.evberio.android.app.services.UploadPictureService;
import com.evberio.android.app.signup.error.ErrorMessageResolver;
import com.evberio.android.app.tracking.useraction.UserAction;
import com.evberio.android.app.utils.WidgetHelper;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import javax.inject.Inject;

public class SignUpActivity extends AppCompatActivity implements SignUpFragment.SignUpStepListener, HasComponent<SignUpComponent>, SignUpView, HasSupportFragmentInjector {

    @Inject
    ErrorMessageResolver errorResolver;

    @Inject
    DispatchingAndroidInjector<Fragment> fragmentInjector;

    @Inject
    SignUpFlow flow;
    /**
     * Built in onCreate and handed to steps through getComponent. It is null before onCreate runs.
     */
    SignUpComponent component;

    @Override
    public void showLoading() {
        LoadingFragment.showWithMessage(getSupportFragmentManager(), getString(R.string.sign_up_creating_profile));
    }

    @Override
    public void showSignUpStarted() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("signup_started", true);
        trackScreen(bundle, null);
    }

    @Override
    public void openTour() {
        startActivity(new Intent(this, TourActivity.class));
        finish();
    }

    @Override
    public void showStep(String klass, Parcelable data) {
        // Step fragments are tagged with their class name. An existing one is reused by replacing
        // it into the container, and in that case the data is not applied again.
        Fragment f = getSupportFragmentManager().findFragmentByTag(klass);
        if (f == null) {
            f = Fragment.instantiate(this, klass);

            if (data != null) {
                Bundle arguments = new Bundle();
                // The step reads this data from its arguments under the same key that the intent
                // uses for the flow's start data.
                arguments.putParcelable("DATA_EXTRA", data);
                f.setArguments(arguments);
            }

            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(R.id.content, f, klass);
            t.commit();
        } else {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.content, f, f.getClass().getCanonicalName());
            t.commit();
        }
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjector;
    }

    @Override
    public SignUpComponent getComponent() {
        return component;
    }

    @Override
    public void showError(Throwable error) {
        String errorMessage = errorResolver.resolve(this, error);
        LoadingFragment.dismiss(getSupportFragmentManager());
        WidgetHelper.showAlert((Context) this, errorMessage, (DialogInterface.OnClickListener) null);
    }

    @Override
    public void trackScreen(Bundle params, String screenName) {
        // The screen name may be null, as in showSignUpStarted and onSignUpResult.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, screenName, null);

        Intent intent = UserAction.createDataIntent(UserAction.SIGNUP_SCREEN);
        // This changes the caller's bundle: signup_type and name are added before the bundle is
        // copied into the broadcast intent's extras.
        params.putString("signup_type", flow.getSignUpType());
        params.putString("name", screenName);
        intent.putExtras(params);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onSignUpResult(boolean result) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("signup_successful", result);
        trackScreen(bundle, null);
    }

    @Override
    public void startPictureUpload(Uri imageUri) {
        if (imageUri != null) {
            UploadPictureService.startUpload(this, imageUri);
        }
    }

    @Override
    public void goNext() {
        flow.next();
    }

    @Override
    public void navigateTo(String klass) {
        Fragment f = Fragment.instantiate(this, klass);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // The order is enter, exit, pop-enter and pop-exit. Going forward slides in from the
        // right, and going back reverses it.
        t.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        t.replace(R.id.content, f, f.getClass().getCanonicalName());
        // Each navigated step goes on the back stack, so super.onBackPressed in onBackPressed
        // returns to the previous step.
        t.addToBackStack((String) null);
        t.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        forwardActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A step returns true from handleBackPress when it has handled the back press itself, and
        // then neither the flow nor the back stack moves.
        SignUpFragment signupFragment = (SignUpFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        // the current step may consume the back press itself
        if (!signupFragment.handleBackPress()) {
            // The flow steps back first, so its state matches the fragment that the back stack is
            // about to show.
            flow.back();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SignUpComponentFactory.Builder builder = SignUpComponentFactory.builder();
        // The type defaults to 0 when the intent has no TYPE_EXTRA. The saved state lets the
        // module restore what flow.saveState wrote.
        builder.signUpModule(new SignUpModule(getIntent().getIntExtra("TYPE_EXTRA", 0), savedInstanceState));

        component = builder.build();
        // Injection comes before super.onCreate. Fragments restored during super.onCreate may ask
        // supportFragmentInjector for injection, so fragmentInjector must already be set.
        component.inject(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        forwardPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        flow.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The view is attached before start, so the flow can call back into the activity while it
        // starts.
        flow.attachView(this);

        Intent intent = getIntent();
        Parcelable data = intent.getParcelableExtra("DATA_EXTRA");
        // This runs on every onStart, including return from the background, and it passes the same
        // intent data each time.
        flow.start(data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        flow.detachView();
    }

    /**
     * The content fragment receives the result explicitly. If no step is shown yet, the result is
     * dropped.
     */
    private void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content);

        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void forwardPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content);

        if (f != null) {
            f.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
