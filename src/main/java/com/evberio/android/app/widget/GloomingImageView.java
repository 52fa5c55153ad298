/*
 * Image view with an extra custom drawable state, so a state-list drawable can show a gloomed
 * look. setGlooming stores the flag and refreshes the drawable state, which makes the framework
 * call onCreateDrawableState again.
 */
package com.evberio.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evberio.android.app.R;

public class GloomingImageView extends ImageView {

    private static final int[] GLOOMED_STATE_SET = { R.attr.state_gloomed };
    private boolean gloomed = false;

    public GloomingImageView(Context context) {
        super(context);
    }

    public GloomingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GloomingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGlooming(boolean glooming) {
        this.gloomed = glooming;
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so mergeDrawableStates has room for the gloomed state.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (gloomed)
            mergeDrawableStates(drawableState, GLOOMED_STATE_SET);
        return drawableState;
    }

}
