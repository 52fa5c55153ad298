/*
 * An image view that must be held down for about one second to trigger a grant. A touch-down
 * starts HoldRunnable, which reposts itself every 16 ms and grows sweepAngle toward 360 degrees;
 * onDraw paints that angle as a stroke arc starting at the top. When the ring closes, the listener
 * gets onHoldCompleted and the device vibrates for 200 ms. Releasing or cancelling earlier resets
 * the ring and calls onHoldCancelled. The view never marks itself granted: setGranted must be
 * called to switch its drawable state and tint, and it stops hold handling from then on.
 */
package com.evberio.android.app.profile.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.evberio.android.app.R;

import app.imageformat.AppUtils2;

public class QuickShareGrantImageView extends AppCompatImageView {
    private static final int[] GRANTED_STATE_SET = {R.attr.state_granted};
    /**
     * A -1 in both centre fields means the geometry has not been worked out yet; onDraw fills them
     * in on the first draw.
     */
    private int centerX = -1;
    private int centerY = -1;
    private QuickShareAnimatorListener animatorListener;
    private RectF arcBounds;
    private boolean granted;
    private final HoldRunnable holdRunnable = new HoldRunnable();
    private int radius;
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float sweepAngle;
    private boolean animate = true;

    public interface QuickShareAnimatorListener {
        void onHoldCancelled();

        void onHoldCompleted();
    }

    public QuickShareGrantImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.strokePaint.setColor(ContextCompat.getColor(context, R.color.green_rome_100));
        this.strokePaint.setStrokeWidth(AppUtils2.dpToPx(context, 4));
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.arcBounds = new RectF();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot for the granted state.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.granted) {
            View.mergeDrawableStates(drawableState, GRANTED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HoldRunnable runnable = this.holdRunnable;
        if (runnable != null) {
            runnable.cancelHold();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.centerX == -1 && this.centerY == -1) {
            // Centre and radius are computed once from half the width and cached. Both coordinates
            // use that value, and the radius is 90% of it. For a width of 100, the centre is 50,
            // the radius is 45 and the arc bounds span 5 to 95.
            this.centerX = (getBottom() - getTop()) / 2;
            int halfWidth = (getRight() - getLeft()) / 2;
            this.centerY = halfWidth;
            this.centerX = halfWidth;
            this.radius = (int) (Math.max(halfWidth, halfWidth) * 0.9f);
        }
        RectF rectF = this.arcBounds;
        int center = this.centerX;
        int ringRadius = this.radius;
        rectF.set(center - ringRadius, center - ringRadius, center + ringRadius, center + ringRadius);
        canvas.drawArc(this.arcBounds, 270.0f, this.sweepAngle, false, this.strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Once granted, or with animation turned off, touches fall through to the normal
        // image-view handling.
        if (this.granted || !this.animate) {
            return super.onTouchEvent(motionEvent);
        }
        int action = motionEvent.getAction();
        // Lifting or cancelling before the ring closes cancels the hold.
        if (action != MotionEvent.ACTION_DOWN) {
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && this.holdRunnable.isHolding()) {
                this.holdRunnable.cancelHold();
            }
        } else {
            this.holdRunnable.startHold();
        }
        // Consuming every event, including the down, makes sure the later UP or CANCEL for the
        // same gesture reaches this view. Move events are otherwise ignored.
        return true;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public void setGranted(boolean granted) {
        if (this.granted != granted) {
            this.granted = granted;
            refreshDrawableState();
        }
        // The tint is reapplied on every call, even when the granted flag did not change.
        if (granted) {
            setImageTintList(ContextCompat.getColorStateList(getContext(), R.color.white));
        } else {
            setImageTintList(ContextCompat.getColorStateList(getContext(), R.color.primary_green_lighter));
        }
    }

    public void setQuickShareAnimatorListener(QuickShareAnimatorListener quickShareAnimatorListener) {
        this.animatorListener = quickShareAnimatorListener;
    }

    /** Fills the ring over one second while the view is held down. */
    private class HoldRunnable implements Runnable {
        private boolean holding;
        private long startTime;

        /**
         * Clears any earlier progress and posts the first frame straight away. That frame records
         * the timing.
         */
        private void startHold() {
            QuickShareGrantImageView.this.sweepAngle = 0.0f;
            this.startTime = 0;
            this.holding = true;
            QuickShareGrantImageView.this.post(this);
        }

        public void cancelHold() {
            QuickShareGrantImageView.this.removeCallbacks(this);
            QuickShareGrantImageView.this.sweepAngle = 0.0f;
            this.startTime = 0;
            QuickShareGrantImageView.this.invalidate();
            // The listener hears about a cancel only if a hold was in progress, so calling this
            // when idle, for example on detach, stays silent.
            if (QuickShareGrantImageView.this.animatorListener != null && this.holding) {
                QuickShareGrantImageView.this.animatorListener.onHoldCancelled();
            }
            this.holding = false;
        }

        public boolean isHolding() {
            return this.holding;
        }

        @Override
        public void run() {
            // The full-circle check runs at the start of the next frame. The ring is therefore
            // drawn closed for one 16 ms frame before completion fires.
            if (QuickShareGrantImageView.this.sweepAngle >= 360.0f) {
                if (QuickShareGrantImageView.this.animatorListener != null) {
                    QuickShareGrantImageView.this.animatorListener.onHoldCompleted();
                }
                Vibrator vibrator = (Vibrator) QuickShareGrantImageView.this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(200);
                }
                this.holding = false;
                QuickShareGrantImageView.this.sweepAngle = 0.0f;
                this.startTime = 0;
                QuickShareGrantImageView.this.invalidate();
                QuickShareGrantImageView.this.removeCallbacks(this);
                return;
            }
            QuickShareGrantImageView.this.invalidate();
            if (this.startTime == 0) {
                // Despite its name, startTime holds the expected end time, one second after the
                // first frame.
                this.startTime = System.currentTimeMillis() + 1000;
            }
            // This works out to elapsed milliseconds × 0.36. For example, 500 ms in gives 180
            // degrees and 1000 ms gives 360 degrees.
            QuickShareGrantImageView.this.sweepAngle = (1000L - (this.startTime - System.currentTimeMillis())) * 0.36f;
            QuickShareGrantImageView.this.postDelayed(this, 16);
        }
    }
}
