/*
 * An ImageView that animates a ProgressRingDrawable's level from its current value to MAX_LEVEL
 * over a given time, then switches to a finished image. startAnimation records the start level and
 * time and posts the view itself as a Runnable. run computes the level linearly from the elapsed
 * time, reposts itself until the time is up, and reports each old and new level to the listener.
 * stopAnimation and detaching from the window remove the pending callback and leave the level
 * where it is, so a later start resumes from there.
 */
package com.evberio.android.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evberio.android.app.styleables;
import com.evberio.android.app.utils.DrawableUtils;

public class ProgressRingImageView extends ImageView implements Runnable {

    public static interface ProgressListener {
        public void onProgressChanged(int start, int end);
    }

    private int inProgressResId;
    private int finishedResId;

    private ProgressRingDrawable ringDrawable;

    /* animation values */
    private ProgressListener progressListener;

    private int startLevel;

    private long remainingDuration;

    private long animationStartTime;

    private Handler handler;

    /**
     * 10000 is the top of Drawable's level range.
     */
    public static int MAX_LEVEL = 10000;

    public ProgressRingImageView(Context context) {
        this(context, null, 0);
    }

    public ProgressRingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public ProgressRingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attribute indexes: 0 is the shadow color, default background_light; 1 is the background
        // color, default background_dark; 2 is the stroke width, default 4; 3 and 4 are the
        // in-progress and finished image resources, default 0.
        TypedArray a = context.obtainStyledAttributes(attrs, styleables.ProgressRingStyleable.ProgressRingImageView, defStyle, 0);

        this.inProgressResId = a.getResourceId(3, 0);
        this.finishedResId = a.getResourceId(4, 0);

        int shadowColor = a.getColor(0,
                context.getResources().getColor(android.R.color.background_light));
        int backgroundColor = a.getColor(1, context.getResources()
                .getColor(android.R.color.background_dark));
        float strokeWidth = a.getDimension(2, 4.0f);

        this.ringDrawable = new ProgressRingDrawable(shadowColor, backgroundColor, strokeWidth);

        DrawableUtils.setDrawable(this, this.ringDrawable);
        a.recycle();
    }

    public void startAnimation(long duration, ProgressListener progressListener) {
        // Removing any pending run first keeps only one animation chain going. The Handler is
        // created on the first call and bound to the calling thread's Looper.
        if (handler != null) {
            handler.removeCallbacks(this);
        } else {
            handler = new Handler();
        }
        setImageResource(this.inProgressResId);
        startLevel = this.getLevel();
        // Only the part of the ring still to fill gets time: duration 4000 from level 2500 leaves
        // 3000 ms. Starting at MAX_LEVEL leaves 0, so the first run finishes at once.
        remainingDuration = (long) ((duration) * (1.0f - ((float) startLevel) / MAX_LEVEL));
        this.progressListener = progressListener;
        animationStartTime = System.currentTimeMillis();
        handler.post(this);
    }

    public long getAnimationStartTime() {
        return animationStartTime;
    }

    public void stopAnimation() {
        if (handler != null) {
            handler.removeCallbacks(this);
        }

    }

    @Override
    public void run() {
        int oldLevel = getLevel();
        long currentTime = System.currentTimeMillis();
        if (animationStartTime + remainingDuration > currentTime) {
            // Linear from startLevel to MAX_LEVEL. Example: 1500 ms into 3000 from level 2500
            // gives 7500 times 0.5 plus 2500, which is 6250.
            int level = (int) ((float) ((MAX_LEVEL - startLevel) * (currentTime - animationStartTime)) / remainingDuration + startLevel);
            this.ringDrawable.setLevel(level);
            // Reposted with no delay, so it runs on each pass of the message queue until the time
            // is up.
            handler.post(this);
        } else {
            this.ringDrawable.setLevel(MAX_LEVEL);
            setImageResource(finishedResId);
        }

        if (progressListener != null) {
            // Called on every step, including the final one.
            progressListener.onProgressChanged(oldLevel, getLevel());
        }
    }

    /**
     * The level comes from the ring drawable, not from the ImageView's image.
     */
    public int getLevel() {
        return this.ringDrawable.getLevel();
    }

    /**
     * Returns the result of Drawable.setLevel, which is true when the change altered the
     * drawable's appearance.
     */
    public boolean setLevel(int level) {
        return this.ringDrawable.setLevel(level);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Stops reposting once the view leaves the window.
            handler.removeCallbacks(this);
        }
    }

}
