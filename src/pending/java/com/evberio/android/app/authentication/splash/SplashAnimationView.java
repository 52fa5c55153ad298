/*
 * Inflates a layout holding a background image and a logo into this frame and keeps both views.
 * startAnimation gives the background the target value 0 and the logo the value 1, which fadeView
 * applies through a chained ViewCompat animator.
 */
package com.evberio.android.app.authentication.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.evberio.android.app.R;

public class SplashAnimationView extends FrameLayout {

    ImageView splashImage;

    ImageView logoImage;

    /**
     * This two-argument constructor is the one that layout inflation calls when this view is
     * declared in XML.
     */
    public SplashAnimationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // The layout is attached to this frame first, so the two lookups below can find their
        // views.
        inflate(getContext(), R.layout.view_splash_animation_layout, this);
        splashImage = (ImageView) findViewById(R.id.splash_background);
        logoImage = (ImageView) findViewById(R.id.logo);
    }

    public void startAnimation() {
        fadeView(splashImage, 0F);
        fadeView(logoImage, 1F);
    }

    private void fadeView(final View view, final float alpha) {
        ViewCompat.animate(view)
                .b(alpha)
                .j(2000)
                .f(500)
                .l();
    }
}
