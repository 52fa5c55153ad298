/*
 * Holds one animation keyframe: start and end values of any type, the frames they span, and either
 * one interpolator or a pair of per-axis interpolators. Lazy getters turn frames into progress
 * fractions of the composition and cache them in fields. Numeric values are likewise unboxed once
 * and cached, with sentinel values marking fields not yet computed. Keyframes built without a
 * composition cover progress 0 to 1.
 */
package app.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import lottie.h_2;

public class Keyframe<T> {

    public final T startValue;
    public T endValue;
    public final Interpolator interpolator;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    public final float startFrame;
    public Float endFrame;
    // Sentinel values mark the cached values as not yet computed.
    private float startValueFloat = -3987645.8f;
    private float endValueFloat = -3987645.8f;
    private int startValueInt = 784923401;
    private int endValueInt = 784923401;
    private final h_2 composition;
    /**
     * Float.MIN_VALUE marks progress as not yet computed; a real progress equal to it is
     * recomputed on every call.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;
    public PointF pathCp1 = null;
    public PointF pathCp2 = null;

    /**
     * Single interpolator form; the per-axis interpolators stay null.
     */
    public Keyframe(h_2 composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this(composition, startValue, endValue, interpolator, null, null, startFrame, endFrame);
    }

    /**
     * Per-axis form; the single interpolator stays null.
     */
    public Keyframe(h_2 composition, T startValue, T endValue, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this(composition, startValue, endValue, null, xInterpolator, yInterpolator, startFrame, endFrame);
    }

    protected Keyframe(h_2 composition, T startValue, T endValue, Interpolator interpolator, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Constant keyframe: one value at both ends and no composition, so progress spans 0 to 1 and
     * isStatic returns true.
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    private Keyframe(T startValue, T endValue) {
        this.composition = null;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * True when no interpolator of either form was set.
     */
    public boolean isStatic() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    /**
     * Half-open range, so a progress equal to the end belongs to the next keyframe.
     */
    public boolean containsProgress(float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    /**
     * The new keyframe keeps only the two values; it has no composition, interpolators or frames
     * of this one.
     */
    public Keyframe<T> createKeyframe(T startValue, T endValue) {
        return new Keyframe<>(startValue, endValue);
    }

    public float getStartProgress() {
        if (this.composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            // Example: start frame 30, p() 10 and e() 40 give (30 - 10) / 40 = 0.5.
            startProgress = (startFrame - this.composition.p()) / this.composition.e();
        }
        return startProgress;

    }

    public float getEndProgress() {
        if (this.composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            // A null end frame makes the keyframe run to progress 1.
            if (this.endFrame == null) {
                endProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                // Adds the frame span scaled by e() to the start progress: start 0.5, frames 30 to
                // 50 and e() 40 give 0.5 + 20 / 40 = 1.0.
                float endValue = ((this.endFrame - this.startFrame) / this.composition.e());
                endProgress = startProgress + endValue;
            }
        }

        return endProgress;
    }

    public float getStartValueFloat() {
        if (startValueFloat == -3987645.8f) {
            // Unboxes on first call; a start value that is not a Float throws ClassCastException.
            startValueFloat = ((Float) startValue);
        }
        return startValueFloat;
    }

    public float getEndValueFloat() {
        if (endValueFloat == -3987645.8f) {
            endValueFloat = ((Float) endValue);
        }
        return endValueFloat;
    }

    public int getStartValueInt() {
        if (startValueInt == 784923401) {
            // Unboxes on first call; a start value that is not an Integer throws
            // ClassCastException.
            startValueInt = ((Integer) startValue);
        }
        return startValueInt;
    }

    public int getEndValueInt() {
        if (endValueInt == 784923401) {
            endValueInt = ((Integer) endValue);
        }
        return endValueInt;
    }

    @Override
    public String toString() {
        return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" + startFrame + ", endFrame=" + endFrame
                + ", interpolator=" + interpolator + '}';
    }
}
