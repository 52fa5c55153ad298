/*
 * Hosts the sign-up steps as fragments in the R.id.content container, while the injected
 * SignUpContract decides which step comes next. The contract is bound to this view in onCreate,
 * started with the intent's "DATA_EXTRA" parcelable in onStart, asked to save state before the
 * activity does, and disposed in onDestroy. It calls back through showFragment, replaceFragment,
 * showError, showCreatingProfile, navigateToTour and the tracking methods. Activity and permission
 * results go to whichever fragment is in the container. Every analytics call here targets only the
 * Firebase receiver.
 */
package com.evberio.android.app.authentication.signup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.R;
import com.evberio.android.app.core.analytics.AnalyticsReceiver;
import com.evberio.android.app.core.analytics.AnalyticsSender;
import com.evberio.android.app.authentication.tour.TourActivity;
import com.evberio.android.app.core.utils.UiMessageHelper;
import com.evberio.android.app.media_viewer.picture_management.albums.data.UploadPictureService;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import java.util.Collections;
import java.util.HashMap;

import javax.inject.Inject;

import errors.ErrorMessageResolver;
import mvp.MvpView;

public class SignUpActivity extends AppCompatActivity implements SignUpFragment.Navigator,
    MvpView<SignupPresenter>, SignUpView, HasAndroidInjector {
    /**
     * Turns a Throwable into a string resource id, which showError resolves with getString.
     */
    @Inject
    ErrorMessageResolver errorMapper;

    SignupPresenter presenter;

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;

    @Inject
    AnalyticsSender analytics;

    /**
     * Drives the step order; onBackPressed and goToNext defer to it.
     */
    @Inject
    SignUpContract flow;

    /**
     * Passes the result to the fragment now in the content container, so the visible step sees
     * results delivered to the activity; does nothing when the container is empty.
     */
    private void forwardActivityResult(final int requestCode,
                                       final int resultCode,
                                       final Intent data) {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void forwardPermissionsResult(final int requestCode,
                                          final String[] permissions,
                                          final int[] grantResults) {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void showError(Throwable throwable) {
        final String message =  getString(errorMapper.getErrorStringId(throwable));
        // Closes open sign-up dialogs, such as the progress dialog from showCreatingProfile, so it
        // does not stay over the error.
        SignupDialogs.dismissAll(getSupportFragmentManager());
        UiMessageHelper.showBlockingError(SignUpActivity.this, message, null);
    }

    @Override
    public void navigateToTour() {
        Intent intent = new Intent(this, TourActivity.class);
        startActivity(intent);
        // Finishing here removes sign-up from the task, so pressing back in the tour does not
        // return to it.
        finish();
    }

    @Override
    public void showFragment(final String fragmentClassName) {
        // The fragment is built by class name through the fragment factory; the default factory
        // needs a public no-argument constructor.
        final Fragment newFragment = getSupportFragmentManager().getFragmentFactory().instantiate(
            getClassLoader(),
            fragmentClassName);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit: going forward slides in
        // from the right, and going back reverses it.
        transaction.setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_left,
            R.anim.slide_in_left,
            R.anim.slide_out_right
        );
        transaction.replace(
            R.id.content,
            newFragment,
            newFragment.getClass().getCanonicalName()
        );
        // Each step goes on the back stack, so super.onBackPressed in onBackPressed pops to the
        // previous step.
        transaction.addToBackStack(null);
        // Allows the commit after onSaveInstanceState; the transaction may then be lost if the
        // activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void trackSignupStarted() {
        // Sends a parameterless Firebase event, then the screen event below with an empty screen
        // name.
        analytics.sendEvent(
                "su_signupStarted",
                Collections.singletonList(AnalyticsReceiver.Firebase),
                null);

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("su_signupStarted", true);
            }
        };
        trackScreen(params, "");
    }

    @Override
    public void trackSignupFinished(final boolean successful) {
        // The "finished" event goes out only on success, but the screen event below is sent in
        // both cases, carrying the flag.
        if (successful) {
            analytics.sendEvent(
                    "su_signupFinished",
                    Collections.singletonList(AnalyticsReceiver.Firebase),
                    null);
        }

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("su_signupStarted", successful);
            }
        };
        trackScreen(params, "");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        forwardActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        try {
            // Any exception, including a ClassCastException when the container holds another
            // fragment type, is caught below.
            final SignUpFragment currentFragment = (SignUpFragment) getSupportFragmentManager()
                .findFragmentById(R.id.content);
            // Returning without calling super swallows the back press when there is no step, back
            // is disabled, or the fragment is detached.
            if (currentFragment == null || currentFragment.isBackDisabled()
                || !currentFragment.isAdded()) {
                return;
            }
            // The flow is told before the back stack pops, so its state moves in step with the
            // visible fragment.
            flow.handleBack();
            super.onBackPressed();
        }
        catch (final Exception e) {
            // The exception is logged to Crashlytics and the back press is dropped, not rethrown.
            EvbeRioApplication.getInstance().getCrashlytics().logException(
                new Throwable(
                    "could not go perform super.onBackPressed()", e));
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the fields are ready when restored fragments
        // attach.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        flow.attachView(this);
        setContentView(R.layout.activity_signup);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flow.dispose();
    }

    @Override
    public void onRequestPermissionsResult(
        final int requestCode,
        final String[] permissions,
        final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        forwardPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The flow writes into the bundle before super saves the fragment and view state.
        flow.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so flow.start gets the same extra,
        // possibly null, every time.
        final Parcelable data = getIntent().getParcelableExtra("DATA_EXTRA");
        flow.start(data);
    }

    /*
     *** Tracking
     */
    @Override
    public void trackScreen(final HashMap<String, Object> params, String screenName) {
        analytics.sendScreenEvent(
                this,
                Collections.singletonList(AnalyticsReceiver.Firebase),
                screenName);
        analytics.sendEvent(
                "signup_screen",
                Collections.singletonList(AnalyticsReceiver.Firebase),
                params);
    }

    @Override
    public void replaceFragment(final String fragmentClassName, final Parcelable data) {
        // Looks the fragment up by a tag equal to its class name. A new one is added with no
        // back-stack entry, so unlike showFragment, back does not undo it.
        final Fragment existing = getSupportFragmentManager().findFragmentByTag(fragmentClassName);
        if (existing == null) {
            final Fragment newFragment = getSupportFragmentManager().getFragmentFactory().instantiate(
                    getClassLoader(),
                    fragmentClassName);
            // Without data the fragment gets no arguments bundle at all.
            if (data != null) {
                final Bundle arguments = new Bundle();
                arguments.putParcelable("DATA_EXTRA", data);
                newFragment.setArguments(arguments);
            }
            // Plain commit() throws IllegalStateException if it runs after state has been saved.
            getSupportFragmentManager().beginTransaction().add(
                    R.id.content,
                    newFragment,
                    fragmentClassName
            ).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.content,
                    existing,
                    existing.getClass().getCanonicalName()
            ).commit();
        }
    }

    @Override
    public void goToNext() {
        flow.next();
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    @Override
    public void uploadPicture(Uri uri) {
        // A null uri is ignored and no upload starts.
        if (uri != null) {
            UploadPictureService.uploadProfilePicture(this, uri);
        }
    }

    @Override
    public void showCreatingProfile() {
        SignupDialogs.showProgress(getSupportFragmentManager(), getString(R.string.sign_up_creating_profile));
    }

    @Override
    public SignupPresenter getPresenter() {
        return presenter;
    }
}
