/*
 * Wraps the Google Maps fragment's view in a FrameLayout that reports the end of each touch
 * gesture to an optional listener, without consuming any events. The listener can be set before or
 * after the view exists: setTouchListener stores it, and onCreateView copies it into the wrapper.
 * getView returns the inner map view rather than the wrapper.
 */
package com.evberio.android.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class TouchableGoogleMaps extends SupportMapFragment {
    private View mapView;
    private TouchInterceptLayout touchLayout;
    private TouchListener touchListener;

    /**
     * Also updates the live wrapper, so a listener set after onCreateView takes effect
     * immediately.
     */
    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
        if (touchLayout != null) {
            touchLayout.touchListener = listener;
        }
    }

    /**
     * Returns the map view created by the superclass, not the wrapper returned from onCreateView.
     */
    @Override
    public View getView() {
        return mapView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {
        mapView = super.onCreateView(inflater, parent, savedInstance);
        touchLayout = new TouchInterceptLayout(getActivity());
        touchLayout.touchListener = touchListener;
        // The wrapper is what gets attached to the container, so it sees every touch before the
        // map does.
        touchLayout.addView(mapView);
        return touchLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both references are dropped so the listener is not kept alive past the fragment.
        touchLayout.touchListener = null;
        touchListener = null;
    }

    public interface TouchListener {
        void onTouch();
    }

    // Wraps the map view and reports the end of each touch gesture to the listener.
    private static class TouchInterceptLayout extends FrameLayout {
        private TouchListener touchListener;

        public TouchInterceptLayout(final Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(final MotionEvent event) {
            // Only the final pointer lifting matches; extra pointers lifting report
            // ACTION_POINTER_UP and do not match.
            if (event.getAction() ==  MotionEvent.ACTION_UP) {
                if (touchListener != null) {
                    touchListener.onTouch();
                }
            }
            // The event is always passed on, so the map still pans and zooms normally.
            return super.dispatchTouchEvent(event);
        }
    }
}
