/*
 * A FrameLayout that inflates the splash layout into itself and binds four image views in its
 * constructor. startAnimation then animates the picture and claim images toward alpha 0 and the
 * logo and gradient toward alpha 1, all at once. Each view's alpha animation is set up through
 * animateAlpha.
 */
package com.evberio.android.app.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import b.h.h.A;
import b.h.h.G;

import butterknife.ButterKnife;

import com.evberio.android.app.R;

public class SplashAnimationView extends FrameLayout {

    public SplashAnimationView(Context context) {
        // Delegates to the two-argument constructor, so initView runs exactly once for either one.
        this(context, null);
    }

    public SplashAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    ImageView mPictureBackground;
    ImageView mClaimImage;
    ImageView mGradientBackground;
    ImageView mLogoImage;

    private void initView() {
        inflate(getContext(), R.layout.view_splash_animation, this);
        // The image fields are assigned here, so startAnimation must not run before construction
        // has finished.
        ButterKnife.bind(this);
    }

    public void startAnimation() {
        animateAlpha(mPictureBackground, 0.00f);
        animateAlpha(mClaimImage, 0.00f);
        animateAlpha(mLogoImage, 1.00f);
        animateAlpha(mGradientBackground, 1.00f);
    }

    private void animateAlpha(View v, float alpha) {
        G viewPropertyAnimatorCompat = A.a(v);
        viewPropertyAnimatorCompat.a(alpha);
        viewPropertyAnimatorCompat.b(2000);
        viewPropertyAnimatorCompat.a(500);
        viewPropertyAnimatorCompat.c();
    }
}
