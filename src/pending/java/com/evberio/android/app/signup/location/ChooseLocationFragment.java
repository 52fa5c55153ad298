/*
 * Runs the sign-up step where the user sets a location, either manually or from the device sensor.
 * Container clicks and permission results go to ChooseLocationPresenter. The presenter calls back
 * through ChooseLocationView to check the location permission and service, show dialogs, and add
 * or remove a LocationChooserFragment in R.id.body. The chooser reports back through
 * LocationChooserListener, and onLocationChooserReady completes the step. Dagger injects this
 * fragment in onAttach, and it hands childInjector to child fragments. Views are bound in
 * onCreateView, and the presenter is detached and the bindings cleared in onDestroyView.
 */
package com.evberio.android.app.signup.location;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evberio.android.app.R;
import com.evberio.android.app.location.UserLocation;
import com.evberio.android.app.location.chooser.LocationChooserFragment;
import com.evberio.android.app.location.chooser.LocationChooserListener;
import com.evberio.android.app.signup.SignUpFragment;
import com.evberio.android.app.signup.common.ErrorMessageResolver;
import com.evberio.android.app.utils.IntentUtils;
import com.evberio.android.app.utils.LocationUtils;
import com.evberio.android.app.utils.WidgetHelper;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.AndroidSupportInjection;
import dagger.android.support.HasSupportFragmentInjector;

import javax.inject.Inject;

public class ChooseLocationFragment extends SignUpFragment implements ChooseLocationView, LocationChooserListener, HasSupportFragmentInjector {
    /**
     * Bound by ChooseLocationFragment_ViewBinding; these are null after unbind until onCreateView
     * binds them again.
     */
    TextView mManualLocation;
    TextView mLocationSensor;
    FrameLayout mManualLocationContainer;
    FrameLayout mLocationSensorContainer;

    public void onManualLocationClicked() {
        this.presenter.onManualLocationClicked();
    }

    public void onSensorLocationClicked() {
        this.presenter.onSensorLocationClicked();
    }

    /**
     * Filled by AndroidSupportInjection.inject in onAttach, before any lifecycle method here uses
     * them.
     */
    @Inject ErrorMessageResolver locationHelper;
    @Inject ChooseLocationPresenter presenter;
    @Inject DispatchingAndroidInjector<Fragment> childInjector;

    /**
     * Kept so onDestroyView can clear the bindings. After unbind, these view fields are null and
     * their click listeners removed.
     */
    private Unbinder unbinder;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_location, container, false);
        this.unbinder = ButterKnife.bind(this, rootView);
        this.presenter.attachView(this);
        return rootView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
        unbinder.unbind();
    }

    @Override public void showChooserFragment() {
        // The child is added to R.id.body inside this fragment's layout. commit is asynchronous,
        // so the child is not findable until the transaction runs.
        LocationChooserFragment locationChooserFragment = LocationChooserFragment.Companion.newInstance(false);
        FragmentTransaction manager = getChildFragmentManager().beginTransaction();
        manager.add(R.id.body, locationChooserFragment);
        manager.commit();
    }

    @Override public void removeChooserFragment() {
        // Looks up whatever fragment currently sits in R.id.body and removes it from there.
        Fragment locationChooserFragment = getChildFragmentManager().findFragmentById(R.id.body);
        FragmentTransaction manager = getChildFragmentManager().beginTransaction();
        manager.remove(locationChooserFragment);
        manager.commit();
    }

    @Override public void onLocationChooserReady() {
        signUpCallback.onStepCompleted();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in onViewStateRestored.
        outState.putBundle("persistent_bundle_key", presenter.getPersistentState());
        super.onSaveInstanceState(outState);
    }

    @Override public void saveState(Bundle persistentState) {
        signUpCallback.saveState(persistentState, ChooseLocationFragment.class.getSimpleName());
    }

    @Override public void onViewStateRestored(Bundle outState) {
        super.onViewStateRestored(outState);
        // The Bundle is null on first creation, when there is nothing to restore.
        if (outState != null) {
            this.presenter.restoreState(outState.getBundle("persistent_bundle_key"));
        }
    }

    @Override public void onLocationSelected(UserLocation location) {
        presenter.onLocationSelected(location);
    }

    @Override public boolean isLocationPermissionGranted() {
        return IntentUtils.hasLocationPermission(requireContext());
    }

    @Override public void showLocationPermissionHint() {
        LocationUtils.showLocationPermissionHint(getActivity());
    }

    @Override public void showLocationDetectionError() {
        // Confirming the dialog notifies the presenter through onLocationErrorConfirmed.
        WidgetHelper.alertDialog(getContext(), R.string.error_unable_detect_location, (dialog, which) -> ChooseLocationFragment.this.presenter.onLocationErrorConfirmed()).show();
    }

    /**
     * Returns true after removing the chooser child when one is added in R.id.body. Otherwise it
     * returns false and leaves back handling to the caller.
     */
    @Override public boolean handleBackPressed() {
        Fragment locationChooser = (LocationChooserFragment) getChildFragmentManager().findFragmentById(R.id.body);

        if (locationChooser != null && locationChooser.isAdded()) {
            removeChooserFragment();
            return true;
        }
        return false;
    }

    /**
     * This fragment's own permission results go to the presenter; dispatchPermissionResult is the
     * path that reaches the chooser child.
     */
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        this.presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override public boolean isLocationServiceEnabled() {
        return LocationUtils.isLocationEnabled(getContext());
    }

    @Override public void showLocationDisabledDialog() {
        WidgetHelper.alertDialog(getContext(), R.string.info_location_disabled, (dialog, which) -> ChooseLocationFragment.this.openLocationSettings()).show();
    }

    /**
     * resolveActivity returns null when no app can handle the location-settings intent. Checking
     * it avoids the ActivityNotFoundException that startActivity would throw.
     */
    final void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(intent);
        }
        else {
            WidgetHelper.alertDialog(getContext(), R.string.error_could_not_open_location_settings, (DialogInterface.OnClickListener) null);
        }
    }

    @Override public void dispatchPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LocationChooserFragment locationChooserFragment = (LocationChooserFragment)getChildFragmentManager().findFragmentById(R.id.body);

        // The result is forwarded only when a chooser child exists and is added; otherwise it is
        // dropped.
        if (locationChooserFragment != null && locationChooserFragment.isAdded()) {
            locationChooserFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override public void onAttach(Context context) {
        // Dagger's documented order injects before super.onAttach, so presenter and childInjector
        // are set before the base class sees the fragment.
        AndroidSupportInjection.inject(this);

        super.onAttach(context);
    }

    /**
     * Child fragments that inject themselves through AndroidSupportInjection find this parent and
     * are injected through childInjector.
     */
    @Override public AndroidInjector<Fragment> supportFragmentInjector() {
        return childInjector;
    }
}
