/*
 * Connects the location-choice layout to ChooseLocationFragment. The constructor stores two
 * TextViews in the fragment and binds two FrameLayout containers whose debounced clicks call
 * onManualLocationClicked and onSensorLocationClicked. The containers are also kept here so unbind
 * can remove their listeners after clearing the fragment's fields. A second unbind throws.
 */
package com.evberio.android.app.signup.location;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evberio.android.app.R;

public class ChooseLocationFragment_ViewBinding implements Unbinder {
    private ChooseLocationFragment target;

    private View manualLocationContainerView;
    private View locationSensorContainerView;

    @UiThread
    public ChooseLocationFragment_ViewBinding(final ChooseLocationFragment target, View source) {
        this.target = target;

        View view;
        // These TextViews get no listeners, so clicks land on the containers rather than on the
        // labels.
        target.mManualLocation = Utils.findRequiredViewAsType(source, R.id.manual_location, "field 'mManualLocation'", TextView.class);
        target.mLocationSensor = Utils.findRequiredViewAsType(source, R.id.location_sensor, "field 'mLocationSensor'", TextView.class);
        // findRequiredView throws IllegalStateException when the id is missing, and castView
        // throws when the view is not a FrameLayout.
        view = Utils.findRequiredView(source, R.id.manual_location_container, "field 'mManualLocationContainer' and method 'onManualLocationClicked'");
        target.mManualLocationContainer = Utils.castView(view, R.id.manual_location_container, "field 'mManualLocationContainer'", FrameLayout.class);
        manualLocationContainerView = view;
        // The debouncing listener drops rapid repeat taps, so one gesture triggers one presenter
        // call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onManualLocationClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.location_sensor_container, "field 'mLocationSensorContainer' and method 'onSensorLocationClicked'");
        target.mLocationSensorContainer = Utils.castView(view, R.id.location_sensor_container, "field 'mLocationSensorContainer'", FrameLayout.class);
        locationSensorContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSensorLocationClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ChooseLocationFragment target = this.target;
        // target doubles as the bound flag, so a repeated unbind throws rather than clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mManualLocation = null;
        target.mLocationSensor = null;
        target.mManualLocationContainer = null;
        target.mLocationSensorContainer = null;

        // The listeners capture the fragment, so removing them stops the containers from calling
        // it after unbind.
        manualLocationContainerView.setOnClickListener(null);
        manualLocationContainerView = null;
        locationSensorContainerView.setOnClickListener(null);
        locationSensorContainerView = null;
    }
}
