/*
 * A tab cell that inflates its own layout, binds four child views and switches between showing its
 * label (when selected) and its counter (when not). Selection changes go through
 * selectWithAnimation, which sets the selected state, updates the alphas and then runs the tab
 * animator. A small indicator dot fades in only when it is enabled and the tab is not selected.
 */
package com.evberio.android.app.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.evberio.android.app.R;

public class IndicatorItemView extends ConstraintLayout {

    ImageView mImageView;

    TextView mText;

    TextView mCounterText;

    ImageView mIndicator;

    private boolean showIndicator;

    private final TabAnimator tabAnimator = new TabAnimator();

    public IndicatorItemView(Context context) {
        this(context, null);
    }

    public IndicatorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout must be inflated before ButterKnife.bind, because binding looks up the child
        // views by id inside it, and updateTabState already uses those views.
        inflate(context, R.layout.view_tab_indicator, this);

        ButterKnife.bind(this);

        updateTabState();
        setBackgroundResource(R.drawable.simple_ripple);
    }

    public void selectWithAnimation(boolean selected, boolean animate) {
        setSelected(selected);
        updateTabState();
        // When animate is false the animator still runs, but with a duration of 0, so the tab ends
        // in the same state without visible motion.
        startTabAnimation(selected, animate ? 150 : 0);
    }

    private void updateIndicatorAlpha() {
        float targetAlpha;
        // For example, with the indicator enabled and the tab unselected the alpha is 1, while a
        // selected tab gets 0, so the dot only ever marks unselected tabs.
        targetAlpha = showIndicator && !isSelected() ? 1 : 0;

        mIndicator.animate().alpha(targetAlpha).setDuration(150).start();
    }

    private void updateTabState() {
        updateIndicatorAlpha();

        if (isSelected()) {
            mText.setAlpha(1);
            mCounterText.setAlpha(0);
        } else {
            mText.setAlpha(0);
            mCounterText.setAlpha(1);
        }
    }

    public void setImageResource(int imageResource) {
        Drawable drawable = b.a.a.a.a_2.b(getContext(), imageResource);
        mImageView.setImageDrawable(drawable);
    }

    public void setText(int text) {
        mText.setText(text);
    }

    /**
     * A counter of 0 or below uses INVISIBLE rather than GONE, so the counter keeps its layout
     * space; the activated state lets state-based styling react to selection.
     */
    public void setCounter(int counter, boolean selected) {
        if (counter > 0) {
            mCounterText.setText(String.valueOf(counter));
            mCounterText.setActivated(selected);
            mCounterText.setVisibility(View.VISIBLE);
        } else {
            mCounterText.setVisibility(View.INVISIBLE);
        }
    }

    public void setShowIndicator(boolean showIndicator) {
        // The flag is kept so later selection changes recompute the dot's alpha as well.
        this.showIndicator = showIndicator;
        updateIndicatorAlpha();
    }

    private void startTabAnimation(boolean show, int duration) {
        tabAnimator.createAnimator(show, mImageView, mText, mCounterText, duration).start();
    }
}
