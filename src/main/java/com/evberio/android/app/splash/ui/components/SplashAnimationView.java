/*
 * Inflates its layout into itself and keeps references to the four layers; start then cross-fades
 * them, with each layer moving to its own target alpha at the same time.
 */
package com.evberio.android.app.splash.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.evberio.android.app.R;

/**
 * The splash loading view of splash_layout: four image layers from view_splash_animation. start
 * fades the picture and claim out and the logo and gradient in.
 */
public class SplashAnimationView extends FrameLayout {

    ImageView pictureBackground;
    ImageView claimImage;
    ImageView gradientBackground;
    ImageView logoImage;

    public SplashAnimationView(Context context) {
        this(context, null);
    }

    public SplashAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Passing this as root attaches the layout's children to this FrameLayout, which is why
        // the findViewById lookups that follow can find them.
        inflate(getContext(), R.layout.view_splash_animation, this);
        pictureBackground = findViewById(R.id.picture_background);
        claimImage = findViewById(R.id.claim_image);
        gradientBackground = findViewById(R.id.gradient_background);
        logoImage = findViewById(R.id.logo_image);
    }

    public void start() {
        animateAlpha(pictureBackground, 0f);
        animateAlpha(claimImage, 0f);
        animateAlpha(logoImage, 1f);
        animateAlpha(gradientBackground, 1f);
    }

    /**
     * Every layer uses the same 500 ms delay and 2000 ms duration, so all four fades run together
     * and end 2.5 s after start.
     */
    private void animateAlpha(View v, float alpha) {
        ViewCompat.animate(v).alpha(alpha).setDuration(2000).setStartDelay(500).start();
    }
}
