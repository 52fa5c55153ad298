/*
 * package com.evberio.android.app.widget; is followed by a single-thumb slider built on
 * RangeSlider, where only the max thumb is drawn, hit-tested and dragged. Normalized values in
 * 0..1 map to pixels through a square root and back through squaring, so the scale is not linear
 * along the track. Touch events move the thumb by the finger's delta since the last event, clamp
 * it to the track and write the result back as normalizedMax. onDraw lazily recomputes the bar
 * bounds, the label width and maxThumbX whenever maxThumbX is -1. setMaxValueAnimated relies on
 * this: it sets -1 to force that recompute, or runs an animator that makes onDraw follow
 * normalizedMax.
 */
package com.evberio.android.app.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.evberio.android.app.utils.DensityUtils;

public class Slider extends RangeSlider {
    /**
     * True while the current gesture started on the thumb; gates dragging in ACTION_MOVE and label
     * drawing, and is kept across state save and restore.
     */
    private boolean pressedThumb2;
    /**
     * X of the previous move event; 0 means no previous event, so the next move gets a delta of 0.
     * It is reset to 0 on ACTION_UP.
     */
    private float lastTouchX;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resets the thumb's pressed and dragging state
     */
    public void resetState() {
        // Clears both the drag flag and the pressed look so that a value set from code does not
        // compete with an unfinished gesture.
        stopDragging();
        releaseThumb(false);
        setPressed(false);
        pressedThumb2 = false;
        invalidate();
    }

    /**
     * Sets the max value, optionally animated.
     */
    public void setMaxValueAnimated(float value, boolean animated) {
        // Ends any drag first; otherwise a later ACTION_MOVE would overwrite the new value.
        resetState();

        if (animated) {
            // Animates normalizedMax from its current value to the target; onDraw follows it while
            // the animating flag is set.
            animateToValue((float) normalizedMax, (float) normalize(value));
        } else {
            // -1 makes the next onDraw rerun updateBarBounds and updateLabel, which recompute
            // maxThumbX from the new normalizedMax.
            maxThumbX = -1;
            this.setSelectedMaxValue(value);
        }
    }

    /**
     * Returns the current selected max value as float
     */
    @Override
    public float getSelectedMaxValueAsFloat() {
        // Denormalizes normalizedMax into the absolute range, then lets the transformer, when set,
        // turn it into a display value.
        if (this.transformer != null) {
            return transformer.toDisplayMax((float) denormalize(normalizedMax));
        }
        return (float) denormalize(normalizedMax);
    }

    /**
     * Returns the current selected min value as float
     */
    @Override
    public float getSelectedMinValueAsFloat() {
        if (this.transformer != null) {
            return transformer.toDisplayMin((float) denormalize(normalizedMin));
        }
        return (float) denormalize(normalizedMin);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // Overrides the base init without calling it: only the max thumb is set up here, using
        // attribute values read by initAttributes.
        initAttributes(context, attrs);

        // Centres the bar vertically in the view. Example: viewHeight 40 and barHeight 20 give an
        // inset of 10.
        barInset = (viewHeight - barHeight) / 2;
        textTypeface = Typeface.DEFAULT;
        selectedRect = new RectF();
        barRect = new RectF();
        labelPadding = DensityUtils.dpToPx(getContext(), 4);

        setFocusable(true);
        setFocusableInTouchMode(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The background fills the whole view height, while the selected box under the thumb is
        // only barHeight tall.
        backgroundDrawable = createBackground(inactiveColor, viewHeight);
        selectedDrawable = createBackground(activeColor, barHeight);

        maxThumb.setup(thumbSize, thumbColor, thumbTextColor, -1f, -1f, true);
        setupPaint(leftTextPaint, Paint.Align.LEFT);
        setupPaint(rightTextPaint, Paint.Align.RIGHT);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Uses the transformer's formatting when one is set; otherwise the value is truncated to a
        // whole number.
        String maxTxt = transformer != null? transformer.formatMaxValue((float)getSelectedMaxValue()) : String.valueOf((long)getSelectedMaxValue());
        String maxSuffixText = !TextUtils.isEmpty(unitName) ? maxTxt + " " + unitName : maxTxt;

        // Layout-dependent values are computed on the first draw and again after maxThumbX is
        // reset to -1.
        if (backgroundDrawable == null || maxThumbX == -1) {
            updateBarBounds();

            String absoluteMaxText;

            if (transformer != null) {
                absoluteMaxText = transformer.formatMaxValue(getAbsoluteMaxValue());
            } else {
                absoluteMaxText = String.valueOf((long) getAbsoluteMaxValue());
            }

            absoluteMaxText = !TextUtils.isEmpty(unitName) ? absoluteMaxText + " " + unitName : absoluteMaxText;
            // The label width comes from the absolute maximum text with a leading "." added, not
            // from the current value, so the box does not resize as the value changes.
            String absoluteMaxTextWidthSample = "." + absoluteMaxText;
            updateLabel(absoluteMaxTextWidthSample);
        }

        // During an animation the pixel position is derived from normalizedMax on each frame,
        // because the animator only updates the normalized value.
        if (animating) {
            maxThumbX = normalizedToPixel(normalizedMax);
        }

        backgroundDrawable.draw(canvas);

        // The selected box is maxLabelWidth wide and centred on the thumb; its top and bottom were
        // set in updateLabel.
        selectedRect.left = (float) maxThumbX - maxLabelWidth / 2.0f;
        selectedRect.right = (float) maxThumbX + maxLabelWidth / 2.0f;
        selectedDrawable.setBounds((int) selectedRect.left, (int) selectedRect.top, (int) selectedRect.right, (int) selectedRect.bottom);
        selectedDrawable.draw(canvas);

        // Centres the text vertically: the middle of the box plus half the text bounds height (>>
        // 1 halves it).
        float textY = selectedRect.top + selectedRect.height() / 2
                + (maxTextBounds.height() >> 1);

        // The thumb gets the value text without the unit, while drawLabel below adds the unit.
        drawThumb(canvas, maxThumb, (float) maxThumbX, barRect.top, maxTxt);
        drawLabel(canvas, maxSuffixText, textY);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to 200 px only when the parent sets no width constraint. The height is
        // viewHeight, set by an EXACTLY spec and only capped by an AT_MOST spec.
        int width = 200;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        int height = viewHeight;

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = resolveSize(height, heightMeasureSpec);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the Bundle built by onSaveInstanceState; the keys on both sides
        // must match.
        Bundle bundle = (Bundle) state;

        Parcelable superState = bundle.getParcelable("SUPER");
        super.onRestoreInstanceState(superState);

        normalizedMin = bundle.getDouble("MIN");
        normalizedMax = bundle.getDouble("MAX");
        pressedThumb2 = bundle.getBoolean("PRESSED_THUMB");
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMin);
        bundle.putDouble("MAX", normalizedMax);
        bundle.putBoolean("PRESSED_THUMB", pressedThumb2);

        return bundle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // A press counts only when it lands within the label-wide box around the thumb;
                // other presses go to the base class.
                pressedThumb2 = isTouchOnThumb(downX, maxThumbX);

                if (pressedThumb2) {
                    pressThumb();
                    setPressed(true);
                    // Claims the gesture at once so that a scrolling parent does not take it over.
                    disallowParentIntercept();
                } else {
                    return super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb2) {
                    if (dragging) {
                        moveThumb(event);
                    } else {
                        // Dragging starts only after the finger moves more than touchSlop from the
                        // down point, so taps do not move the thumb.
                        if (Math.abs(event.getX() - downX) > touchSlop) {
                            invalidate();
                            startDragging();
                            moveThumb(event);
                            disallowParentIntercept();
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // Applies the last movement before the drag ends.
                if (dragging) {
                    moveThumb(event);
                }

                stopDragging();
                releaseThumb(true);
                setPressed(false);
                // Resets the delta origin so that the next gesture's first move does not jump.
                lastTouchX = 0;
                invalidate();

                // The listener is notified on every release, whether or not the thumb moved.
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValueAsFloat(),
                            getSelectedMaxValueAsFloat());
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                stopDragging();
                releaseThumb(true);
                setPressed(false);
                invalidate();
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Grows the thumb from size 0 to thumbSize to show the press.
     */
    private void pressThumb() {
        if (pressedThumb2) {
            maxThumb.press();
            animateThumb(maxThumb, 0, thumbSize);
        }
    }

    private boolean isTouchOnThumb(float touchX, double thumbX) {
        // Hit area is inclusive. Example: thumbX 150 and maxLabelWidth 80 accept touches from 110
        // to 190.
        double leftThumbLimit = thumbX - maxLabelWidth / 2.0f;
        double rightThumbLimit = maxLabelWidth / 2.0f + thumbX;

        return touchX <= rightThumbLimit && touchX >= leftThumbLimit;
    }

    private void releaseThumb(boolean animated) {
        if (maxThumb.isPressed()) {
            animateThumb(maxThumb, thumbSize, 0);
        }
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private double pixelToNormalized(double px) {
        float range = barRect.width();
        // When the bar is no wider than the two insets plus one label, there is no usable track,
        // so the value is 0.
        if (range <= 2 * barInset + maxLabelWidth) {
            return 0.0; // prevent division by zero, simply return 0.
        } else {
            // Maps the usable track to 0..1 and squares it, inverting normalizedToPixel. Example:
            // left 0, width 300, inset 10, label 80 give a usable span of 200; px 150 gives
            // (150-10-40)/200 = 0.5, squared 0.25.
            double result = (px - barRect.left - barInset - maxLabelWidth / 2.0f) / (range - maxLabelWidth - 2 * barInset);

            // Clamp to 0..1 range
            return Math.min(1.0f, Math.max(0.0f, Math.pow(result, 2)));
        }
    }

    @Override
    public void setSelectedMaxValue(double value) {
        // An empty absolute range would divide by zero in normalize, so the value is pinned to the
        // top.
        if (0f == (absoluteMax - absoluteMin)) {  // prevent division by zero
            setNormalizedSelectedMaxValue(1d);
        } else {
            setNormalizedSelectedMaxValue(normalize(value));
        }
    }

    private void moveThumb(MotionEvent event) {
        float x = event.getX();
        float dX = 0;

        // Movement is relative: the thumb moves by the finger's delta, not to the finger's
        // position, so grabbing it off-centre does not make it jump.
        if (lastTouchX != 0) {
            dX = x - lastTouchX;
        }

        lastTouchX = x;

        if (pressedThumb2) {
            double newX = maxThumbX + dX;
            // Valid thumb centres run from the track start plus inset plus half a label to the
            // mirror point at the right end; positions outside snap to the nearest end.
            if (newX >= barRect.left + barInset + maxLabelWidth / 2.0f && newX <= barRect.right - barInset - maxLabelWidth / 2.0f) {
                maxThumbX = newX;
            } else {
                if (newX <= barRect.left + barInset + maxLabelWidth / 2.0f)
                    maxThumbX = barRect.left + barInset + maxLabelWidth / 2.0f;
                if (maxThumbX + dX >= barRect.right - barInset - maxLabelWidth / 2.0f)
                    maxThumbX = barRect.right - barInset - maxLabelWidth / 2.0f;
            }

            // The pixel position is the source of truth while dragging; normalizedMax is derived
            // from it.
            setNormalizedSelectedMaxValue(pixelToNormalized(maxThumbX));

            // Mid-drag updates go out only when notifyWhileDragging is set; ACTION_UP always
            // reports.
            if (notifyWhileDragging && listener != null) {
                listener.onRangeSeekBarValuesChanged(this, getSelectedMinValueAsFloat(),
                        getSelectedMaxValueAsFloat());
            }
        } else {
            resetState();
        }
    }

    private void animateToValue(float min, float max) {
        // The first argument is the start and the second the end of the animated normalized value.
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator minAnimator = ValueAnimator.ofFloat(min, max);
        minAnimator.addUpdateListener(this::onMinAnimationUpdate);

        animatorSet.play(minAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // While this is true, onDraw recomputes maxThumbX from normalizedMax on every
                // frame.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;

                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(Slider.this, getSelectedMaxValueAsFloat(),
                            getSelectedMaxValueAsFloat());
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animating = false;

                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(Slider.this, getSelectedMaxValueAsFloat(),
                            getSelectedMaxValueAsFloat());
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                //Do nothing
            }
        });
        animatorSet.start();
    }

    private void drawLabel(Canvas canvas, String textMax, float textY) {
        if (!dragging || !pressedThumb2) {
            // Centres the text inside the selected box: its left edge plus half the spare width.
            // The label is hidden during a drag.
            textX = (float) maxThumbX - maxLabelWidth / 2 + (selectedRect.width() - leftTextPaint.measureText(textMax)) / 2.0f;
            canvas.drawText(textMax, textX, textY, leftTextPaint);
        }
    }

    private void updateLabel(String absoluteMaxText) {
        // Measures the sample text to fix maxLabelWidth, which also sizes the hit area and the
        // track margins.
        leftTextPaint.getTextBounds(absoluteMaxText, 0, absoluteMaxText.length(), maxTextBounds);
        maxLabelWidth = maxTextBounds.width() + labelPadding;
        maxThumb.setHorizontalBounds(getLeft(), getRight());
        // This must run after maxLabelWidth is set, because the pixel mapping depends on it.
        maxThumbX = normalizedToPixel(normalizedMax);

        // The selected box sits inside the bar at the vertical inset and has the bar's height.
        selectedRect.top = barRect.top + barInset;
        selectedRect.bottom = selectedRect.top + barHeight;
    }

    private void onMinAnimationUpdate(ValueAnimator animator) {
        // Each animation frame writes the interpolated normalized value; onDraw turns it into
        // pixels.
        setNormalizedSelectedMaxValue((float) animator.getAnimatedValue());
    }

    private double normalizedToPixel(double value) {
        // Inverse of pixelToNormalized: the square root of the value times the usable span.
        // Example: 0.25 with the numbers above gives 10 + 40 + 0.5 * 200 = 150.
        return barRect.left + barInset + maxLabelWidth / 2.0f + Math.sqrt(value) * (barRect.width() - maxLabelWidth - 2 * barInset);
    }

    private void startDragging() {
        dragging = true;
    }

    private void stopDragging() {
        dragging = false;
    }
}
