/*
 * Turns a fling gesture into one of four compass directions and hands it to the subclass's
 * onDirection, whose return value becomes the fling's result. The minimum speed is read once in
 * the constructor. The ratio decides whether one axis clearly dominates.
 */
package com.evberio.android.app.messages.ui.chat.ui;

import timber.log.Timber;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Similar to {@link GestureDetector.SimpleOnGestureListener}, this class rejects all the touch
 * events and only reacts to fling cardinal directions.
 */
public abstract class SimpleOnFlingListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * NORTH and SOUTH follow screen Y, which grows downward, so SOUTH means a downward fling.
     */
    public enum Direction {
        NORTH, EAST, SOUTH, WEST
    }

    // Minimum fling velocity
    private float minFlingVelocity;

    // Velocity ratio to understand fling direction
    private float flingRatio = 3.0f;

    public SimpleOnFlingListener(Context context) {
        // The scaled value adjusts the platform minimum for screen density, so the threshold is in
        // pixels per second for this device.
        minFlingVelocity =
                ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Timber.tag("------------").v("%s %s", velocityX, velocityY);
        float absX = Math.abs(velocityX);
        float absY = Math.abs(velocityY);
        // A fling is ignored only when both axes are slow; one fast axis is enough to continue.
        if (absX < minFlingVelocity && absY < minFlingVelocity) return false;
        // Example: velocityX 900, velocityY -200 gives 4.5 > 3, so EAST; 600 and 300 give 2, so
        // the fling returns false. A zero other axis yields an infinite float ratio, which passes.
        if (absX > absY && absX / absY > flingRatio) {
            return onDirection(velocityX > 0 ? Direction.EAST : Direction.WEST);
        } else if (absY > absX && absY / absX > flingRatio) {
            return onDirection(velocityY > 0 ? Direction.SOUTH : Direction.NORTH);
        }
        // Equal speeds on both axes, or a ratio of 3 or less, reach here as no direction.
        return false;
    }

    public abstract boolean onDirection(Direction dir);

}
