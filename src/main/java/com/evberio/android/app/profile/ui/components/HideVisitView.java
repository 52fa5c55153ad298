/*
 * Draws a countdown ring over an image. A Handler posts the view itself as a Runnable, and each
 * run moves level from startLevel up to MAX_LEVEL over duration. When the run ends, the view
 * switches to the visit-hidden drawable state. onDraw paints a full background circle and a
 * progress arc that shrinks as level rises. startTime holds the shared timing state: -1 means the
 * countdown never started, and a positive value is the wall-clock start. It survives
 * instance-state saving, so resumeAnimation can carry on from where the countdown left off.
 */
package com.evberio.android.app.profile.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import ui.attrs.AttrIndexes;

import com.evberio.android.app.R;

public class HideVisitView extends AppCompatImageView implements Runnable {
    public static int MAX_LEVEL = 10000;
    /**
     * Extra drawable state merged in while stateOff is true, so state-list drawables can restyle
     * the finished view.
     */
    private static final int[] VISIT_STATE_SET = {R.attr.state_visit_hidden};
    /**
     * Created lazily by startAnimation; stays null until the first start, which is why every other
     * use checks it first.
     */
    private Handler handler;
    private long startTime = -1;
    private long duration;
    private final RectF arcBounds = new RectF();
    private Paint backgroundPaint;
    private Paint progressPaint;
    /**
     * Length of a full countdown from level 0, read from resources when the view is constructed.
     */
    private final int animDuration = getResources().getInteger(R.integer.animation_duration_medium);
    private float ringWidth;
    private int startLevel;
    private boolean stateOff;
    private int level;

    public HideVisitView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HideVisitView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, AttrIndexes.HideVisitView, defStyleAttr, 0);
        int resourceId = attributes.getResourceId(R.styleable.HideVisitView_hvSrc, 0);
        int progressColor = attributes.getColor(R.styleable.HideVisitView_hvProgressColor, context.getResources().getColor(android.R.color.background_light, null));
        int backgroundColor = attributes.getColor(R.styleable.HideVisitView_hvBackgroundColor, context.getResources().getColor(android.R.color.background_dark, null));
        float strokeWidth = attributes.getDimension(R.styleable.HideVisitView_hvStrokeWidth, 4.0f);
        // Side length of the square the arcs are drawn in, not the stroke thickness; the stroke
        // comes from hvStrokeWidth.
        this.ringWidth = attributes.getDimension(R.styleable.HideVisitView_hvRingWidth, 24.0f);
        attributes.recycle();
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        this.backgroundPaint = background;
        background.setColor(backgroundColor);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth(strokeWidth);
        this.backgroundPaint.setAntiAlias(true);
        // Copies the background paint's style, stroke width and flags, so both arcs share the same
        // stroke and differ only in colour.
        Paint progress = new Paint(this.backgroundPaint);
        this.progressPaint = progress;
        progress.setColor(progressColor);
        if (resourceId != 0) {
            setImageResource(resourceId);
        }
    }

    /**
     * True only when a real start time exists and a full animDuration has passed since it; a
     * startTime of -1 or 0 never counts as finished.
     */
    private boolean isTimeUp() {
        long start = this.startTime;
        return start > 0 && start + ((long) this.animDuration) <= System.currentTimeMillis();
    }

    private boolean isNotStarted() {
        return this.startTime == -1;
    }

    public void resetStartTime() {
        // Sets a small positive time far in the past, so a later isTimeUp reports true and
        // resumeAnimation treats the countdown as finished.
        this.startTime = 1;
    }

    public boolean isFull() {
        return getLevel() >= MAX_LEVEL;
    }

    /**
     * Cancels any queued frame, or creates the Handler on the first call, so only one frame chain
     * runs at a time.
     */
    public void startAnimation() {
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            currentHandler.removeCallbacks(this);
        } else {
            this.handler = new Handler();
        }
        setStateOff(false);
        int currentLevel = getLevel();
        this.startLevel = currentLevel;
        // The run shortens by the part already filled. At level 2500 of 10000 with a 400 ms
        // resource, remainingFraction is 0.75 and duration is 300 ms.
        float remainingFraction = 1.0f - (((float) currentLevel) / ((float) MAX_LEVEL));
        this.duration = (long) (((float) this.animDuration) * remainingFraction);
        this.startTime = System.currentTimeMillis();
        this.handler.post(this);
        invalidate();
    }

    /** Stops the countdown frames; the level stays where it is. */
    public void deactivate() {
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            currentHandler.removeCallbacks(this);
        }
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Rebuilds the level from wall-clock time before restarting. For example, 100 ms into a 400 ms
     * run gives level 2500, and startAnimation then runs for 300 ms, so the ring still finishes at
     * the original end time. A startTime of -1 or 0 leaves the level untouched.
     */
    public void resumeAnimation() {
        if (isTimeUp()) {
            setStateOff(true);
            setLevel(MAX_LEVEL);
        } else if (this.startTime > 0) {
            float elapsedFraction = Math.min(1.0f, ((float) (System.currentTimeMillis() - this.startTime)) / ((float) this.animDuration));
            setLevel((int) (elapsedFraction * ((float) MAX_LEVEL)));
        }
        startAnimation();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so the merged visit-hidden state fits in the array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.stateOff) {
            View.mergeDrawableStates(drawableState, VISIT_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            currentHandler.removeCallbacks(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(this.arcBounds, 0.0f, 360.0f, false, this.backgroundPaint);
        // The sweep runs from -360 degrees at level 0 (a full counter-clockwise circle from the
        // top) to 0 degrees at MAX_LEVEL. Level 2500 gives -270.
        canvas.drawArc(this.arcBounds, 270.0f, this.level * 0.036f - 360.0f, false, this.progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        setMeasuredDimension(measuredWidth, measuredHeight);
        // Both axes use half of the larger dimension. For a 48 by 48 view with ringWidth 24, the
        // bounds span 12 to 36 on each axis.
        float center = ((float) Math.max(measuredWidth, measuredHeight)) / 2.0f;
        float halfRingWidth = this.ringWidth / 2.0f;
        this.arcBounds.set(center - halfRingWidth, center - halfRingWidth, center + halfRingWidth, center + halfRingWidth);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // Expects the Bundle written by onSaveInstanceState. Only startTime comes back; level is
        // rebuilt later by resumeAnimation.
        Bundle bundle = (Bundle) parcelable;
        super.onRestoreInstanceState(bundle.getParcelable("KEY_SUPER"));
        this.startTime = bundle.getLong("KEY_START");
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_SUPER", super.onSaveInstanceState());
        bundle.putLong("KEY_START", this.startTime);
        return bundle;
    }

    @Override
    public void run() {
        long currentTimeMillis = System.currentTimeMillis();
        long start = this.startTime;
        long length = this.duration;
        if (start + length > currentTimeMillis) {
            // Linear step from startLevel to MAX_LEVEL. With startLevel 2500 and duration 300 ms,
            // 150 ms in gives 2500 + 7500 × 150 / 300 = 6250.
            this.level = (int) (((float) this.startLevel) + (((float) ((MAX_LEVEL - this.startLevel) * (currentTimeMillis - start))) / ((float) length)));
            // Posting with no delay schedules another frame on the next pass of the message queue
            // until the time runs out.
            this.handler.post(this);
        } else {
            // Once the time is up, the level is pinned to full, so rounding can never leave the
            // ring short.
            this.level = MAX_LEVEL;
            setStateOff(true);
        }
        invalidate();
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStateOff(boolean stateOff) {
        // Acts only on a real change. Switching off forces a full level; switching on resets the
        // level to 0 only if the countdown never started.
        if (this.stateOff != stateOff) {
            this.stateOff = stateOff;
            refreshDrawableState();
            if (this.stateOff) {
                setLevel(MAX_LEVEL);
            } else if (isNotStarted()) {
                setLevel(0);
            } else {
                setLevel(this.level);
            }
        }
    }
}
