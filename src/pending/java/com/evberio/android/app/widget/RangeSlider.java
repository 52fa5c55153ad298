/*
 * A two-thumb range slider view that lets the user pick a minimum and maximum inside an absolute
 * range by dragging two pin thumbs along a rounded bar. Selected bounds are stored as fractions
 * 0..1. normalize/denormalize map them to the absolute range, and
 * normalizedToPixel/pixelToNormalized map them to pixels; an optional UnitTransformer rescales
 * values coming in and formats values going out. Touch handling picks a thumb on down, moves it
 * once past the touch slop, and reports to the listener on release, or on every move if enabled.
 * onDraw places the thumbs lazily whenever a thumb X is -1, then draws the background, the
 * selected span, both ThumbViews and the labels. Animated value changes set the animating flag so
 * each frame rebuilds thumb pixels.
 */
package com.evberio.android.app.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.evberio.android.app.R;
import com.evberio.android.app.RangeSliderStyleable;
import com.evberio.android.app.utils.DensityUtils;
import com.evberio.android.app.widget.pin.ThumbView;

public class RangeSlider extends View {
    /**
     * Selected bounds as fractions of the absolute range; the normalized setters clamp both into
     * 0..1 and keep normalizedMin no greater than normalizedMax.
     */
    protected double normalizedMin;
    protected double normalizedMax = 1;
    /**
     * True while the AnimatorSet from animateRange runs; onDraw then recomputes thumb pixels from
     * the normalized values on each frame.
     */
    protected boolean animating;

    /**
     * Thumb center X in pixels, or -1 when not yet placed; onDraw measures labels and places both
     * thumbs whenever either X is -1.
     */
    private double minThumbX = -1;

    protected double maxThumbX = -1;

    /**
     * Filled by measureLabels from the formatted absolute maximum; onDraw uses the widths for the
     * overlap test and the min height for the label baseline.
     */
    protected final Rect minTextBounds = new Rect();

    protected final Rect maxTextBounds = new Rect();

    /**
     * Space reserved at the track start for the min label: text width plus labelPadding.
     * maxLabelWidth reserves the track end, with no padding.
     */
    private float minLabelWidth;

    protected float maxLabelWidth;

    /**
     * 0 for the min thumb, 1 for the max thumb, -1 for none, as returned by thumbAt. It is not
     * reset on release, so label drawing keeps following the last pressed thumb. It is also saved
     * with the instance state.
     */
    private int pressedThumb;


    /**
     * Maps a fraction onto the track between the reserved label areas and insets. Example: left 0,
     * minLabelWidth 30, barInset 2, maxLabelWidth 26 and width 300 give start 32 and span
     * 300-30-26-4 = 240, so 0.5 maps to 152.
     */
    private double normalizedToPixel(double value) {
        float min = barRect.left + minLabelWidth + barInset;
        float max = barRect.width() - minLabelWidth - maxLabelWidth - barInset * 2;
        return min + value * max;
    }

    protected OnRangeSeekBarChangeListener listener;
    protected RectF selectedRect;
    protected UnitTransformer transformer;
    protected float textSize;
    protected int thumbColor;
    protected int thumbSize = DensityUtils.dpToPx(getContext(), 24);
    protected int thumbTextColor;
    protected int activeColor;
    protected Drawable backgroundDrawable;
    protected Drawable selectedDrawable;
    protected int inactiveColor;
    protected RectF barRect;
    protected int barHeight;
    protected int barInset;
    protected float horizontalPadding;
    protected int viewHeight;
    protected Typeface textTypeface;
    protected Float animatedPosition;
    protected final Paint leftTextPaint =  new Paint(Paint.ANTI_ALIAS_FLAG) ;
    protected final Paint rightTextPaint =  new Paint(Paint.ANTI_ALIAS_FLAG) ;
    /**
     * X of the last ACTION_DOWN; both the touch slop test and the pending-touch check measure from
     * it.
     */
    protected float downX;
    protected int touchSlop;
    protected boolean dragging;
    /**
     * Set to downX on touch down. It is cleared to -1 once the finger moves more than 2 dp from
     * downX, so jitter right after touching does not change the value.
     */
    protected float pendingTouchX;
    private float thumbRadius;
    protected int labelPadding;
    protected String unitName;
    protected int textColor;
    protected boolean notifyWhileDragging;
    protected float absoluteMax;
    protected float absoluteMin;
    protected float textX;


    /**
     * Created during field initialization and never attached as children; drawThumb positions them
     * and draws them into this view's canvas.
     */
    private final ThumbView minThumb = new ThumbView(getContext());

    protected final ThumbView maxThumb = new ThumbView(getContext());

    /**
     * Default range 0..100, used when the view is inflated without attributes.
     */
    protected void resetAbsoluteRange() {
        absoluteMin = 0;
        absoluteMax = 100;
    }

    /**
     * Stores the range divided by the scale factor, so absoluteMin/Max are internal units.
     * Example: scale factor 1000 and 0..50000 store 0..50. The transformer is read at call time,
     * and the XML range is applied in the constructor before any transformer can be set, so that
     * range stays unscaled.
     */
    public void setAbsoluteRange(float from, float to) {
        if (transformer != null) {
            this.absoluteMin = (from * 1.0f / transformer.getScaleFactor());
            this.absoluteMax = (to * 1.0f / transformer.getScaleFactor());
        } else {
            absoluteMin = from;
            absoluteMax = to;
        }
    }

    /**
     * Inverse of denormalize without clamping, which the normalized setters apply instead.
     * Example: range 10..60 and value 35 give 25/50 = 0.5. A zero-width range returns 0 rather
     * than dividing by zero.
     */
    protected double normalize(double value) {
        if ((0 == (absoluteMax - absoluteMin)))
            return 0;

        return ((value - absoluteMin) / (absoluteMax - absoluteMin));
    }

    /**
     * Animates a thumb's size between the two values; each frame goes through updateThumbPosition,
     * which also invalidates this view.
     */
    protected void animateThumb(ThumbView targetThumb, float startValue, float endValue) {
        ValueAnimator animator = ValueAnimator.ofFloat(startValue, endValue);
        animator.addUpdateListener(animation -> updateThumbPosition(targetThumb, animation));
        animator.start();
    }

    private void updateThumbPosition(ThumbView targetThumb, ValueAnimator animation) {
        animatedPosition = (Float) animation.getAnimatedValue();
        targetThumb.setSize(animatedPosition, 0);
        invalidate();
    }

    /**
     * Puts the pin at the bar top and the given X and sets its value text before drawing; onDraw
     * calls this once per thumb per frame.
     */
    protected void drawThumb(Canvas canvas, ThumbView targetView, float pixelValue, float screenValue, String text) {
        targetView.setPinViewYPosition(screenValue);
        targetView.setX(pixelValue);
        targetView.setXValue(text);
        targetView.draw(canvas);
    }


    // Returns 0 for the min thumb, 1 for the max thumb, -1 if no thumb is near
    private int thumbAt(float x) {
        // Tolerance is 24 dp on each side of each thumb center.
        boolean leftNear = isNearThumb(x, minThumbX, 24);
        boolean rightNear = isNearThumb(x, maxThumbX, 24);
        if (leftNear && rightNear) {
            // With both thumbs in reach, the side of the bar decides. Beyond half the bar width
            // picks the min thumb, otherwise the max thumb. Example: width 300 and x 200 give
            // 0.67, so 0.
            return x / barRect.width() > 0.5f ? 0 : 1;
        } else if (leftNear) {
            return 0;
        } else if (rightNear) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * The px argument is given in dp and converted here; true when the center lies within that
     * distance of x on either side, inclusive.
     */
    private boolean isNearThumb(float x, double thumbCenterX, int px) {
        float distance = DensityUtils.dpToPx(getContext(), px);
        double min = x - distance;
        double max = x + distance;
        return max >= thumbCenterX && min <= thumbCenterX;
    }

    /**
     * Inverse of normalizedToPixel, clamped to 0..1; with the example there, pixel 152 gives
     * (152-0-30-2)/240 = 0.5. When the bar is no wider than insets plus label areas the span would
     * be zero or negative, so 0 is returned.
     */
    private double pixelToNormalized(double value) {
        float width = barRect.width();
        if (width <= barInset * 2 + maxLabelWidth + minLabelWidth) {
            return 0;
        }
        return Math.min(1, Math.max(0, (value - barRect.left - minLabelWidth - barInset) / (width - maxLabelWidth - minLabelWidth - barInset * 2)));
    }

    private boolean hasTransformer() {
        return transformer != null;
    }

    /**
     * Runs min and max animations together in display units. Each frame calls the public setters,
     * which divide by the scale factor and reset minThumbX. The listener receives the final values
     * when the set ends or is cancelled.
     */
    private void animateRange(float fromMin, float toMin, float fromMax, float toMax) {
        ValueAnimator minAnimator = ValueAnimator.ofFloat(fromMin, toMin);
        minAnimator.addUpdateListener(animation -> onMinAnimationUpdate(animation));

        ValueAnimator maxAnimator = ValueAnimator.ofFloat(fromMax, toMax);
        maxAnimator.addUpdateListener(animation -> onMaxAnimationUpdate(animation));

        AnimatorSet set = new AnimatorSet();
        set.playTogether(minAnimator, maxAnimator);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(RangeSlider.this, getSelectedMinValueAsFloat(), getSelectedMaxValueAsFloat());
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animating = false;
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(RangeSlider.this, getSelectedMinValueAsFloat(), getSelectedMaxValueAsFloat());
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * Clamps into 0..normalizedMax so the min value cannot pass the max. Example: normalizedMax
     * 0.4 and value 0.7 store 0.4.
     */
    private void setNormalizedSelectedMinValue(double value) {
        normalizedMin = Math.max(0, Math.min(1, Math.min(value, normalizedMax)));
        invalidate();
    }

    private void onMaxAnimationUpdate(ValueAnimator animator) {
        setSelectedMaxValue((Float) animator.getAnimatedValue());
    }

    private void onMinAnimationUpdate(ValueAnimator animator) {
        setSelectedMinValue((Float) animator.getAnimatedValue());
    }

    /**
     * Maps pressedThumb to its view, marks it pressed and grows it from 0 to thumbSize; with -1
     * nothing happens.
     */
    private void pressThumb() {
        ThumbView target = null;
        if (0 == pressedThumb) target = minThumb;
        else if (1 == pressedThumb) target = maxThumb;

        if (target != null) {
            target.press();
            animateThumb(target, 0, thumbSize);
        }
    }

    /**
     * Chooses by each ThumbView's own pressed flag rather than pressedThumb, checking the min
     * thumb first, and shrinks the found thumb back to 0.
     */
    private void releaseThumb() {
        ThumbView target = null;
        if (minThumb.isPressed()) target = minThumb;
        else if (maxThumb.isPressed()) target = maxThumb;

        if (target != null) {
            target.release();
            animateThumb(target, thumbSize, 0);
        }
    }

    /**
     * Updates the pressed thumb's pixel and value from the touch X. The pixel only moves while the
     * thumb stays on its own side of the other thumb, allowing for label widths and radius. The
     * value offsets X by the label width to undo the shift measureLabels applies.
     */
    private void moveThumb(MotionEvent event) {
        float x = event.getX();
        if (0 == pressedThumb) {
            if ((x + minLabelWidth - thumbRadius < maxThumbX - maxLabelWidth + thumbRadius)) {
                // Clamped so the thumb circle stays inside the bar's left edge plus inset.
                minThumbX = Math.max(barRect.left + barInset + thumbRadius, x);
            }
            // Small movements right after touching down do not change the value
            if (pendingTouchX == -1 || !isNearThumb(x, downX, 2)) {
                pendingTouchX = -1;
                setNormalizedSelectedMinValue(pixelToNormalized(x + minLabelWidth));
            }
        } else if (1 == pressedThumb) {
            if (x - maxLabelWidth + thumbRadius > (minThumbX + minLabelWidth - thumbRadius)) {
                // Clamped so the thumb circle stays inside the bar's right edge minus inset.
                maxThumbX = Math.min(x, barRect.right - thumbRadius - barInset);
            }
            if (pendingTouchX == -1 || !isNearThumb(x, downX, 2)) {
                pendingTouchX = -1;
                setNormalizedSelectedMaxValue(pixelToNormalized(x - maxLabelWidth));
            }
        }
        // Reports display values on every move only when notifyWhileDragging is set; the touch-up
        // path reports in any case.
        if (notifyWhileDragging && null != listener) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValueAsFloat(), getSelectedMaxValueAsFloat());
        }
    }

    /**
     * Maps a fraction back into the absolute range and rounds to two decimals. Example: range
     * 0..10 and 0.12345 give 1.2345, then round(123.45)/100 = 1.23.
     */
    protected double denormalize(double value) {
        double result = (absoluteMin + value * (absoluteMax - absoluteMin));
        return Math.round(result * 100.0) / 100.0;
    }

    /**
     * Stops a scrolling parent from taking over the gesture while a thumb is held.
     */
    private void disallowParentIntercept() {
        if (null != getParent()) getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Clamps into normalizedMin..1, the mirror of setNormalizedSelectedMinValue.
     */
    protected void setNormalizedSelectedMaxValue(double value) {
        normalizedMax = Math.max(0, Math.min(1, Math.max(value, normalizedMin)));
        invalidate();
    }

    /**
     * Right-aligned at maxThumbX, so the text ends at the max thumb. It is drawn when not dragging
     * with separate labels, or whenever the last pressed thumb is the min thumb or none. While the
     * min thumb is dragged, this is the only label; the pins show their own values through
     * drawThumb.
     */
    private void drawMaxLabel(Canvas canvas, String minText, boolean separateLabels, float minTextY) {
        if (!dragging && separateLabels || (pressedThumb == 0 || pressedThumb == -1)) {
            textX = (float) maxThumbX;
            canvas.drawText(minText, (float) maxThumbX, minTextY, rightTextPaint);
        }
    }

    /**
     * Left-aligned at minThumbX. It is drawn when not dragging with separate labels, or whenever
     * the last pressed thumb is the max thumb; with merged labels it then carries the max label
     * text.
     */
    private void drawMinLabel(Canvas canvas, String minText, boolean separateLabels, float minTextY) {
        if (!dragging && separateLabels || pressedThumb == 1) {
            textX = (float) minThumbX;
            canvas.drawText(minText, (float) minThumbX, minTextY, leftTextPaint);
        }
    }

    private void startDragging() {
        this.dragging = true;
    }

    private void stopDragging() {
        this.dragging = false;
    }

    /**
     * onDraw passes the formatted absolute maximum as both texts, so the reserved widths fit the
     * widest value; both are measured with leftTextPaint. It then places both thumbs from the
     * normalized values and sets the selected span's vertical extent, which onDraw does not change
     * afterwards.
     */
    private void measureLabels(String min, String max) {
        leftTextPaint.getTextBounds(min, 0, min.length(), minTextBounds);
        leftTextPaint.getTextBounds(max, 0, max.length(), maxTextBounds);
        minLabelWidth = minTextBounds.width() + labelPadding;
        maxLabelWidth = maxTextBounds.width();
        minThumb.setHorizontalBounds(getLeft(), getRight());
        maxThumb.setHorizontalBounds(getLeft(), getRight());
        // The max thumb shifts right by its label width and back by the radius; the min thumb
        // shifts the opposite way.
        maxThumbX = normalizedToPixel(normalizedMax) + maxLabelWidth - thumbRadius;
        minThumbX = normalizedToPixel(normalizedMin) - minLabelWidth  + thumbRadius;
        selectedRect.top = barRect.top + barInset;
        selectedRect.bottom = selectedRect.top + barHeight;
    }

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * With animate, targets are passed as given because the animators call
     * setSelectedMin/MaxValue, which divide by the scale factor. Without animate, resetting both thumb
     * positions to -1 makes the next onDraw re-measure labels and place the thumbs from the new
     * values.
     */
    public void setSelectedValues(float selectedMin, float selectedMax, boolean animate) {
        if (animate) {
            if (hasTransformer()) {
                float toMin = selectedMin;
                float toMax = selectedMax;
                animateRange(getSelectedMinValueAsFloat(), toMin, getSelectedMaxValueAsFloat(), toMax);
            } else {
                animateRange(getSelectedMinValueAsFloat(), selectedMin, getSelectedMaxValueAsFloat(), selectedMax);
            }

        } else {
            maxThumbX = -1;
            minThumbX = -1;
            // Max is set before min because the min setter clamps to the current max. Example:
            // going from 0.2..0.4 to 0.6..0.8, max first gives 0.8 and then min 0.6 is accepted,
            // whereas min first would be clamped to 0.4.
            setSelectedMaxValue(selectedMax);
            setSelectedMinValue(selectedMin);

        }
    }

    public float getAbsoluteMaxValue() {
        return absoluteMax;
    }

    public float getAbsoluteMinValue() {
        return absoluteMin;
    }

    public double getSelectedMaxValue() {
        return denormalize(normalizedMax);
    }

    /**
     * Passes the internal value through the transformer's toDisplayMax when one is set; otherwise
     * returns the internal value.
     */
    public float getSelectedMaxValueAsFloat() {
        if (hasTransformer()) {
            return transformer.toDisplayMax((float) denormalize(normalizedMax));
        } else {
            return (float) denormalize(normalizedMax);
        }
    }

    public double getSelectedMinValue() {
        return denormalize(normalizedMin);
    }

    public float getSelectedMinValueAsFloat() {
        if (hasTransformer()) {
            return transformer.toDisplayMin((float) denormalize(normalizedMin));
        } else {
            return (float) denormalize(normalizedMin);
        }
    }

    public Typeface getTextTypeFace() {
        return textTypeface;
    }

    public String getUnitName() {
        return unitName;
    }

    /**
     * Without attributes, fixed defaults apply. With attributes, each value is read by numeric
     * index from RangeSliderStyleable.RangeSlider with the same defaults as fallbacks, and the
     * typed array is recycled after reading.
     */
    protected void initAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            resetAbsoluteRange();
            activeColor = ContextCompat.getColor(context, R.color.blue_surface);
            inactiveColor = ContextCompat.getColor(context, R.color.white_10);

            textColor = ContextCompat.getColor(getContext(), R.color.white);
            thumbColor = R.color.blue_surface;
            thumbTextColor = R.color.white;
            thumbSize = DensityUtils.dpToPx(context, 24);
            textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
            horizontalPadding = 0;
            viewHeight = DensityUtils.dpToPx(context, 34);
            barHeight = DensityUtils.dpToPx(context, 30);

        } else {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, RangeSliderStyleable.RangeSlider, 0, 0);
            // Indices 1 and 0 hold the absolute min and max, which may be written as float or
            // integer.
            float minAbs = readDimension(typedArray, 1, 0);
            float maxAbs = readDimension(typedArray, 0, 100);
            setAbsoluteRange(minAbs, maxAbs);

            activeColor = typedArray.getColor(11, ContextCompat.getColor(context, R.color.blue_surface));
            inactiveColor = typedArray.getColor(9, ContextCompat.getColor(context, R.color.white_10));
            viewHeight = (int) typedArray.getDimension(12, DensityUtils.dpToPx(context, 34));
            barHeight = (int) typedArray.getDimension(8, DensityUtils.dpToPx(context, 30));

            textColor = typedArray.getColor(14, ContextCompat.getColor(context, R.color.white));
            thumbColor = typedArray.getColor(3, ContextCompat.getColor(context, R.color.blue_surface));
            thumbTextColor = typedArray.getColor(6, ContextCompat.getColor(context, R.color.white));
            thumbSize = (int) typedArray.getDimension(5, DensityUtils.dpToPx(context, 24));

            unitName = typedArray.getString(16);
            textSize = typedArray.getDimension(15, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
            horizontalPadding = typedArray.getDimension(2, 0);

            backgroundDrawable = typedArray.getDrawable(10);
            selectedDrawable = typedArray.getDrawable(7);

            typedArray.recycle();
        }
    }

    /**
     * Returns the default when the attribute is absent; otherwise reads it as a float or an
     * integer according to its stored type, so either form works in XML.
     */
    protected float readDimension(TypedArray typedArray, int resourceId, int defaultValue) {
        TypedValue value = typedArray.peekValue(resourceId);
        if (value == null) {
            return defaultValue;
        }

        if (value.type == TypedValue.TYPE_FLOAT) {
            return typedArray.getFloat(resourceId, defaultValue);
        } else {
            return typedArray.getInteger(resourceId, defaultValue);
        }

    }

    /**
     * A rectangle whose corner radius is half the given height becomes a pill shape; the color is
     * applied as a SRC_IN filter over the shape.
     */
    protected Drawable createBackground(int inactiveColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.mutate();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius / 2);
        drawable.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * thumbRadius is half the bar height and barInset centers the bar in the view height. The
     * defaults of 34 dp and 30 dp give a 2 dp inset and a 15 dp radius. Integer division drops odd
     * pixels, for example 68 and 61 give inset 3 and radius 30.
     */
    protected void init(Context context, AttributeSet attrs) {
        initAttributes(context, attrs);
        thumbRadius = barHeight / 2;
        barInset = (viewHeight - barHeight) / 2;
        textTypeface = Typeface.DEFAULT;
        selectedRect = new RectF();
        barRect = new RectF();

        setFocusable(true);
        setFocusableInTouchMode(true);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Both pins get the same size and colors.
        minThumb.setup(thumbSize, thumbColor, thumbTextColor, -1, -1, true);
        maxThumb.setup(thumbSize, thumbColor, thumbTextColor, -1, -1, true);

        labelPadding = DensityUtils.dpToPx(getContext(), 4);
        backgroundDrawable = createBackground(inactiveColor, viewHeight);
        selectedDrawable = createBackground(activeColor, barHeight);
        setupPaint(leftTextPaint, Paint.Align.LEFT);
        setupPaint(rightTextPaint, Paint.Align.RIGHT);
    }

    protected void setupPaint(Paint textPaint, Paint.Align align) {
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(textTypeface);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(align);
    }

    /**
     * The background spans the full view height from the top, inset by horizontalPadding on both
     * sides. It depends on getWidth, so onDraw calls it after layout.
     */
    protected void updateBarBounds() {
        barRect.top = 0;
        barRect.left = horizontalPadding;
        barRect.right = getWidth() - horizontalPadding;
        barRect.bottom = barRect.top + viewHeight;
        backgroundDrawable.setBounds((int) barRect.left, (int) barRect.top, (int) barRect.right, (int) barRect.bottom);
    }

    /**
     * A thumb X of -1 means the thumbs are not laid out. That holds after construction, after a
     * non-animated setSelectedValues and after the public min or max setter, and it triggers bar
     * bounds and label measuring before
     * drawing.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Value texts drop the fraction through the cast to long; for example 33.99 shows as 33.
        String minText;
        String maxText;
        if (hasTransformer()) {
            minText = transformer.formatMinValue((long) getSelectedMinValue());
            maxText = transformer.formatMaxValue((long) getSelectedMaxValue());
        } else {
            minText = String.valueOf((long) getSelectedMinValue());
            maxText = String.valueOf((long) getSelectedMaxValue());
        }

        String maxLabelText;
        // Only the max text carries the unit name.
        if (!TextUtils.isEmpty(unitName)) {
            maxLabelText = maxText + " " + unitName;
        } else {
            maxLabelText = maxText;
        }

        boolean textsDiffer = !minText.equals(maxText);
        boolean separateLabels = false;

        if (minThumbX == -1 || maxThumbX == -1) {
            updateBarBounds();
            String minLabel;
            String maxLabel;
            if (hasTransformer()) {
                // Labels are measured from the absolute maximum so any selected value fits. The
                // min label reuses that text without the unit.
                maxLabel = transformer.formatMaxValue(getAbsoluteMaxValue());
            } else {
                maxLabel = String.valueOf(getAbsoluteMaxValue());
            }
            minLabel = maxLabel;
            if (!TextUtils.isEmpty(unitName)) {
                maxLabel += " " + unitName;
            }
            measureLabels(minLabel, maxLabel);

        }
        // During an animation thumb pixels are rebuilt from the normalized values on every
        // frame.
        if (animating) {
            maxThumbX = normalizedToPixel(normalizedMax) + maxLabelWidth - thumbRadius;
            minThumbX = normalizedToPixel(normalizedMin) - minLabelWidth + thumbRadius;
        }
        // Drawing order layers the background, then the selected span, then pins and labels on
        // top.
        backgroundDrawable.draw(canvas);

        // The span reaches one radius past each thumb center so its rounded ends wrap around the
        // thumbs.
        selectedRect.left = (float) minThumbX - thumbRadius;
        selectedRect.right = (float) maxThumbX + thumbRadius;
        selectedDrawable.setBounds((int) selectedRect.left, (int) selectedRect.top, (int) selectedRect.right, (int) selectedRect.bottom);
        selectedDrawable.draw(canvas);

        // Baseline that vertically centers the label text within the selected span.
        float minTextY = selectedRect.top + selectedRect.height() / 2 + (minTextBounds.height() >> 1);
        drawThumb(canvas, minThumb, (float) minThumbX, barRect.top, minText);
        drawThumb(canvas, maxThumb, (float) maxThumbX, barRect.top, maxText);
        // True when the two texts together do not fit between the thumbs.
        boolean labelsOverlap = minTextBounds.width() + maxTextBounds.width() > selectedRect.width() - thumbRadius * 2;
        // separateLabels always ends up equal to textsDiffer: when the texts differ this condition
        // holds, and when they match textsDiffer is false.
        if (!labelsOverlap || !minText.equals(maxText)) {
            separateLabels = textsDiffer;
        }
        // With merged labels, the min side shows the max text with its unit.
        drawMinLabel(canvas, !separateLabels ? maxLabelText : minText, separateLabels, minTextY);
        drawMaxLabel(canvas, maxLabelText, separateLabels, minTextY);


    }

    /**
     * Uses 200 px when the width is unspecified. The height is viewHeight, set by an EXACTLY spec
     * and only capped by an AT_MOST spec.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 200;
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(widthMeasureSpec))
            width = MeasureSpec.getSize(widthMeasureSpec);
        int height = viewHeight;
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(heightMeasureSpec))
            height = resolveSize(height,
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Casts to the Bundle built by onSaveInstanceState. Thumb pixels are not restored; while
        // they are still -1, as after construction, the next onDraw places them from these
        // fractions.
        final Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMin = bundle.getDouble("MIN");
        normalizedMax = bundle.getDouble("MAX");
        pressedThumb = bundle.getInt("PRESSED_THUMB");
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMin);
        bundle.putDouble("MAX", normalizedMax);
        bundle.putInt("PRESSED_THUMB", pressedThumb);
        return bundle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        final int action = event.getAction();
        switch (action) {
            // A touch away from both thumbs goes to the default handling. On a thumb, the pin is
            // pressed and enlarged and the parent is kept from intercepting.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                pressedThumb = thumbAt(downX);
                if (pressedThumb == -1) {
                    return super.onTouchEvent(event);
                }
                pendingTouchX = downX;

                pressThumb();
                setPressed(true);
                disallowParentIntercept();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != -1) {
                    if (dragging) {
                        moveThumb(event);
                    } else if (Math.abs(event.getX() - downX) > touchSlop) {
                        invalidate();
                        startDragging();
                        moveThumb(event);
                        disallowParentIntercept();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A final move applies the lift-off position; then the pin is released and the
                // listener gets the final values on each up or cancel that reaches this point.
                if (dragging) {
                    moveThumb(event);
                }
                stopDragging();
                setPressed(false);
                releaseThumb();
                invalidate();
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValueAsFloat(), getSelectedMaxValueAsFloat());
                }
                break;
            default:
                // Other actions are not consumed.
                return false;
        }
        return true;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectedMaxValue(double value) {
        // Only minThumbX is reset, which is enough because onDraw re-measures when either X is -1.
        // A zero-width range sends the max to 1. Example with scale factor 1000 and range 0..50:
        // value 25000 becomes 25, normalized 0.5.
        minThumbX = -1;
        if (0 == (absoluteMax - absoluteMin)) {
            setNormalizedSelectedMaxValue(1d);
        } else if (hasTransformer()) {
            setNormalizedSelectedMaxValue(normalize(value * 1d / transformer.getScaleFactor()));
        } else {
            setNormalizedSelectedMaxValue(normalize(value));
        }
    }

    public void setSelectedMinValue(double value) {
        minThumbX = -1;
        // A zero-width range sends the min to 0.
        if (0 == (absoluteMax - absoluteMin)) {
            setNormalizedSelectedMinValue(0d);
        } else if (hasTransformer()) {
            setNormalizedSelectedMinValue(normalize(value * 1d / transformer.getScaleFactor()));
        } else {
            setNormalizedSelectedMinValue(normalize(value));
        }
    }

    public void setTextTypeFace(Typeface typeface) {
        textTypeface = typeface;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setUnitTransformator(RangeSlider.UnitTransformer transformer) {
        this.transformer = transformer;
    }

    /**
     * Receives display values after a touch ends, when animateRange finishes or is cancelled, and
     * on each move when notifyWhileDragging is set.
     */
    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSlider bar, float minValue, float maxValue);
    }

    /**
     * getScaleFactor divides incoming absolute and selected values. toDisplayMin/Max convert
     * selected values back out, and the format methods build the label and pin texts in onDraw.
     */
    public interface UnitTransformer {
        float toDisplayMin(float minValue);

        float toDisplayMax(float maxValue);

        String formatMinValue(float minValue);

        String formatMaxValue(float maxValue);

        float getScaleFactor();
    }
}
