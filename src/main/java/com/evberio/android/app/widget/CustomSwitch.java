/*
 * Draws a two-state toggle as one circle that slides between two horizontal positions while its
 * color blends. onSizeChanged sets both positions from the width, setChecked posts a runnable that
 * moves the thumb over several frames, and onDraw paints the circle at the thumb. The shared
 * paint's color doubles as display state: the animation blends it, setPressed overrides it and
 * animateTo resets it.
 */
package com.evberio.android.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.evberio.android.app.R;

public class CustomSwitch extends CompoundButton {

    private int colorOn, colorOff, colorPressed;
    private float radius;

    private Paint paint;

    /**
     * thumbX starts at -1, meaning not yet placed, and setChecked treats any value at or below
     * zero that way.
     */
    private float trackOnX, trackOffX, thumbX = -1f;

    /**
     * Each run is one frame: progress grows by 15, the thumb covers (progress/90)^2 of its
     * remaining distance, and the color blends by progress/90. Moving from 50 to 150, frame one
     * gives f ≈ 0.028 and x ≈ 52.8. At frame six f = 1, the thumb lands on 150 and the end test
     * finishes.
     */
    private class AnimationRunner implements Runnable {
        private final float range = 90f;
        private final float delta = 6f;
        private final int frameDelayMs = 15;
        private int fromColor = -1, toColor = -1;
        private float target;
        private float progress = 0;
        private boolean running = false;

        @Override
        public void run() {
            if (!running) {
                // Direction comes from the thumb's position, not the checked flag: a thumb at the
                // on position heads off, and any other heads on.
                target = (thumbX == trackOnX ? trackOffX : trackOnX);
                running = true;
            }
            if (fromColor == -1)
                fromColor = (thumbX == trackOnX ? colorOn : colorOff);
            if (toColor == -1)
                toColor = (thumbX == trackOnX ? colorOff : colorOn);

            progress = progress + frameDelayMs;

            float f = square((progress) / range);
            int color = colorForProgress((progress) / range);
            paint.setColor(color);

            thumbX = thumbX + f * (target - thumbX);
            // With w = 200, a thumb starting at -1 reaches about 3.2 on frame one, below trackOffX
            // 50, so its first placement snaps straight to the checked state.
            if (thumbX >= trackOnX || thumbX <= trackOffX)
                animateTo(CustomSwitch.this.isChecked());
            else {
                invalidate();
                postDelayed(this, frameDelayMs);
            }
        }

        private int colorForProgress(float p) {
            int r1 = Color.red(fromColor);
            int g1 = Color.green(fromColor);
            int b1 = Color.blue(fromColor);

            return Color.rgb((int) (r1 + p * (Color.red(toColor) - r1)),
                    (int) (g1 + p * (Color.green(toColor) - g1)),
                    (int) (b1 + p * (Color.blue(toColor) - b1)));
        }

        /**
         * Snaps thumb and color to the final state, clears the counters for the next animation and
         * removes this runner's pending frames.
         */
        public void animateTo(boolean checked) {
            if (checked) {
                thumbX = trackOnX;
                paint.setColor(colorOn);
            } else {
                thumbX = trackOffX;
                paint.setColor(colorOff);
            }

            progress = 0;
            fromColor = toColor = -1;
            running = false;

            CustomSwitch.this.invalidate();
            CustomSwitch.this.removeCallbacks(this);
        }

        private float square(float f) {
            return f * f;
        }

        public boolean isRunning() {
            return running;
        }
    }

    final AnimationRunner animator = new AnimationRunner();

    public CustomSwitch(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        paint.setColor(pressed ? colorPressed : (isChecked() ? colorOn : colorOff));
        invalidate();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Indexes 0 to 3 are positions within the CustomSwitch styleable; radius defaults to
            // 12 dp, e.g. 24 px at density 2.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSwitch);
            colorOn = a.getColor(0, getResources().getColor(R.color.blue));
            colorOff = a.getColor(1, getResources().getColor(R.color.gray_dark));
            colorPressed = a.getColor(2, getResources().getColor(R.color.white));
            radius = a.getDimension(3, getResources().getDisplayMetrics().density * 12);
            a.recycle();
        } else {
            colorOn = getResources().getColor(R.color.blue);
            colorOff = getResources().getColor(R.color.gray_dark);
            colorPressed = getResources().getColor(R.color.white);
            radius = getResources().getDisplayMetrics().density * 12;
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(isChecked() ? colorOn : colorOff);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Either side may change. E.g. w = 200 gives trackOffX 50 and trackOnX 150; w / 4 and w /
        // 2 are integer divisions.
        if (w != oldw || h != oldh) {
            trackOffX = w / 4;
            trackOnX = trackOffX + w / 2;
            paint.setColor(isChecked() ? colorOn : colorOff);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int vCenter = (getBottom() - getTop()) / 2;
        canvas.drawCircle(thumbX, vCenter, radius, paint);
    }

    @Override
    public void setChecked(boolean checked) {
        // A running animation is first snapped to the requested state, then a new one is posted;
        // it runs after super.setChecked, so its final snap reads the new state.
        if (checked != isChecked() || thumbX <= 0) {
            if (animator != null && animator.isRunning())
                animator.animateTo(checked);
            post(animator);
            invalidate();
        }
        super.setChecked(checked);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(null);
    }
}
