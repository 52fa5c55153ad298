package app.animation;

import q1.a_2;

/**
 * Supplies the value of an animated property; subclasses may override {@link #getValue(FrameInfo)}
 * to compute it from the current frame info.
 */
public class ValueCallback<T> {
    protected T value;
    private final FrameInfo<T> animation = new FrameInfo<>();
    private a_2<?, ?> animation2;

    public ValueCallback() {
        this.value = null;
    }

    public ValueCallback(T value) {
        this.value = value;
    }

    public T getValue(FrameInfo<T> frameInfo) {
        return value;
    }

    /**
     * Final, so subclasses change results only through getValue. Every call passes through the
     * single FrameInfo field held here.
     */
    public final T getInterpolatedValue(float linearKeyframeProgress,
                                        float interpolatedKeyframeProgress, T startValue, T endValue, float startFrame,
                                        float endFrame, float frameNumber) {
        return getValue(animation.set(linearKeyframeProgress, interpolatedKeyframeProgress, startValue,
                endValue, startFrame, endFrame, frameNumber));
    }

    /**
     * Each call replaces any animation stored earlier.
     */
    public final void setAnimation(a_2<?, ?> animation) {
        this.animation2 = animation;
    }
}
