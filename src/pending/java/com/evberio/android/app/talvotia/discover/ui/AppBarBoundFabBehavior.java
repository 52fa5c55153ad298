/*
 * CoordinatorLayout behavior for a floating action button that depends on an AppBarLayout and on
 * Snackbars. On first seeing an app bar it adds one FabAppBarOffsetListener for it. When a
 * Snackbar appears, moves or goes away, updateTranslation works out the most negative overlap
 * offset and shifts the button by the change since the last offset, animating large jumps and
 * applying small ones at once.
 */
package com.evberio.android.app.talvotia.discover.ui;

import E0.b_2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import behavior.FabAppBarOffsetListener;

public class AppBarBoundFabBehavior extends FloatingActionButton.Behavior {
    /**
     * layoutDependsOn is called again and again, and this flag keeps it to a single listener on
     * the app bar.
     */
    private boolean listenerAttached;
    /**
     * Offset applied on the last update. Only the difference from it is added, so other changes to
     * the button's position are kept.
     */
    private float lastSnackbarOffset;
    /**
     * Created lazily on the first large jump, then reused for later ones.
     */
    private ValueAnimator translationAnimator;

    /**
     * CoordinatorLayout needs this two-argument constructor to create the behavior from a layout
     * attribute.
     */
    public AppBarBoundFabBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Recomputing after a Snackbar goes away gives 0 when no other overlapping Snackbar is
        // left, so the button moves back.
        if (dependency instanceof Snackbar.SnackbarLayout) {
            updateTranslation(parent, child, dependency);
        }
    }

    @Override
    public boolean getInsetDodgeRect(CoordinatorLayout parent, FloatingActionButton child, Rect rect) {
        // super still fills rect, but returning false tells CoordinatorLayout not to use it for
        // dodging inset edges.
        super.getInsetDodgeRect(parent, child, rect);
        return false;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        if ((dependency instanceof AppBarLayout) && !listenerAttached) {
            ((AppBarLayout) dependency).addOnOffsetChangedListener(new FabAppBarOffsetListener(parent, child));
            listenerAttached = true;
        }
        return (dependency instanceof AppBarLayout) || super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Returning true reports a change to CoordinatorLayout, but no translation is applied here
        // for app bar moves.
        if (dependency instanceof AppBarLayout) {
            return true;
        }
        if (!(dependency instanceof Snackbar.SnackbarLayout)) {
            return super.onDependentViewChanged(parent, child, dependency);
        }
        updateTranslation(parent, child, dependency);
        return true;
    }

    /**
     * Starts at 0 and keeps the minimum, so the result is never positive, and it stays 0 when no
     * Snackbar overlaps the button. For example, one overlapping Snackbar of height 120 whose
     * c0_2.J value is 0 gives -120.
     */
    private float calculateSnackbarOffset(CoordinatorLayout parent, FloatingActionButton fab) {
        List<View> dependencies = parent.getDependencies(fab);
        int size = dependencies.size();
        float result = 0.0f;
        for (int i = 0; i < size; i++) {
            View child = dependencies.get(i);
            if ((child instanceof Snackbar.SnackbarLayout) && parent.doViewsOverlap(fab, child)) {
                result = Math.min(result, androidx.core.view.c0_2.J(child) - child.getHeight());
            }
        }
        return result;
    }

    private static void applyAnimatedTranslation(FloatingActionButton fab, ValueAnimator animator) {
        // Called on every animation frame with the animator's current float.
        androidx.core.view.c0_2.K0(fab, ((Float) animator.getAnimatedValue()).floatValue());
    }

    private void updateTranslation(CoordinatorLayout parent, FloatingActionButton fab, View snackbarLayout) {
        float snackbarOffset = calculateSnackbarOffset(parent, fab);
        // Does nothing when the offset has not changed, which avoids repeated work on each
        // dependent change.
        if (this.lastSnackbarOffset != snackbarOffset) {
            float currentTranslation = androidx.core.view.c0_2.J(fab);
            float delta = snackbarOffset - this.lastSnackbarOffset;
            // For example, with last offset 0, new offset -120 and a current value of 10, the new
            // translation is -110.
            float newTranslation = delta + currentTranslation;
            ValueAnimator valueAnimator = this.translationAnimator;
            // A running animation is cancelled first, so two animations never compete for the
            // button.
            if (valueAnimator != null && valueAnimator.isRunning()) {
                this.translationAnimator.cancel();
            }
            // Only a shown button jumping more than two thirds of its height is animated. For a
            // height of 168 the threshold is about 112.06, so a 120 jump animates and a 100 jump
            // is applied at once.
            if (fab.isShown() && Math.abs(currentTranslation - newTranslation) > fab.getHeight() * 0.667f) {
                ValueAnimator fabTranslationAnim = this.translationAnimator;
                if (fabTranslationAnim == null) {
                    this.translationAnimator = ValueAnimator.ofFloat(currentTranslation, newTranslation);
                    this.translationAnimator.setInterpolator(new b_2());
                    this.translationAnimator.addUpdateListener(animator -> applyAnimatedTranslation(fab, animator));
                }
                // the animator is reused, so it needs the current start and end values
                this.translationAnimator.setFloatValues(currentTranslation, newTranslation);
                this.translationAnimator.start();
            } else {
                androidx.core.view.c0_2.K0(fab, newTranslation);
            }
            // Stored even while the animation runs, so the next delta is measured from the target
            // offset.
            this.lastSnackbarOffset = snackbarOffset;
        }
    }
}
