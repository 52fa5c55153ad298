/*
 * Adds a custom "error" drawable state to an EditText, for Jelly Bean API 16 and 17 only, so
 * drawable selectors can style a field in error. setError sets that state from whether the message
 * is empty, and onTextChanged clears it as soon as the user types. onCreateDrawableState merges
 * the state in. When setError is called with no icon after one was shown, the two-argument
 * overload removes the icon by resetting the compound drawables while keeping the padding.
 */
package com.evberio.android.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.evberio.android.app.R;

/**
 * EditText which maintains its own error drawable state on Jelly Bean 4.1 and 4.2 (Android 16/17).
 */
public class SignupFormEditText extends EditText {

    /**
     * State set merged into the drawable state while stateError is true.
     */
    private static final int[] stateErrorSet = { R.attr.state_error };

    private boolean stateError = false;

    public SignupFormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setError(CharSequence error) {
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) ||
            (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1)) {

            // An empty or null message clears the error state and a non-empty one sets it.
            this.setStateError(!TextUtils.isEmpty(error));
        }

        super.setError(error);
    }

    private void setStateError(final boolean stateError) {
        this.stateError = stateError;
        Drawable[] compoundDrawables = this.getCompoundDrawables();
        // Keeps only the left compound drawable and drops the top, right and bottom ones, then
        // refreshes so the new state applies.
        this.setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], null, null, null);
        this.refreshDrawableState();
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) ||
            (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1)) {

            this.setStateError(!TextUtils.isEmpty(error));
        }
        // Without a key listener, forces the field to be focusable in both modes before the error
        // is shown.
        if (this.getKeyListener() == null) {
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
        }

        super.setError(error, icon);
        // When the error is cleared after an icon was shown, all compound drawables are reset and
        // then set back from the saved array. The padding is zeroed during the reset and restored
        // afterwards.
        if (icon == null && hasErrorIcon) {
            int compoundDrawablePadding = this.getCompoundDrawablePadding();
            Drawable[] compoundDrawables = this.getCompoundDrawables();
            this.setCompoundDrawablePadding(0);
            this.setCompoundDrawables(null, null, null, null);
            this.setCompoundDrawablePadding(compoundDrawablePadding);
            this.setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2],
                    compoundDrawables[3]);
            hasErrorIcon = false;
        } else if (icon != null) {
            hasErrorIcon = true;
        }
    }

    private boolean hasErrorIcon = false;

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Any text change drops the error state, once per change while it is set.
        if (stateError) {
            stateError = false;
            this.refreshDrawableState();
        }

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so that mergeDrawableStates has room for the single error state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (stateError) {
            mergeDrawableStates(drawableState, stateErrorSet);
        }

        return drawableState;
    }

}
