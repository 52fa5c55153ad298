/*
 * Shows the time left until an absolute end time as h:mm:ss, using an Android CountDownTimer that
 * fires once a second. setDuration only stores the end time and start reads it, so the end time
 * must be set before start. Each tick rewrites the text and then calls the listener, and the
 * finish sets the text to 0:00:00.
 */
package com.evberio.android.app.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Used by DisplaySinglePictureActivity: a text that counts down to an end time (milliseconds since
 * the epoch, set with setDuration) as h:mm:ss, telling its listener each second and when the time
 * is up.
 */
public class CountDownTextView extends AppCompatTextView {

    public interface OnCountdownListener {
        void onCountdownFinished();

        void onTick(long millisUntilFinished);
    }

    private long endTime;
    private OnCountdownListener listener;
    private CountDownTimer timer;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long endTime) {
        this.endTime = endTime;
    }

    public void setOnCountdownListener(OnCountdownListener listener) {
        this.listener = listener;
    }

    /**
     * Cancels the earlier timer first so it stops writing the text. An end time already in the
     * past clamps to 0 ms.
     */
    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        long remaining = Math.max(0, endTime - System.currentTimeMillis());
        show(remaining);
        timer = new CountDownTimer(remaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                show(0);
                if (listener != null) {
                    listener.onCountdownFinished();
                }
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks once the view leaves the window. The listener then gets neither more
        // ticks nor onCountdownFinished.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void show(long millis) {
        // Truncates to whole seconds and does not wrap hours. For example, 3725000 ms gives 3725
        // s, shown as 1:02:05, and 999 ms shows 0:00:00.
        long seconds = millis / 1000;
        setText(String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60));
    }
}
