/*
 * Shows the features of the latest release note as pages of a full-screen pager. onCreate fills a
 * WhatIsNewPagerAdapter with the features and lets a tap move one page ahead. When scrolling
 * settles on the last page, it hides the bullets and fades in the continue button. With no note or
 * no features the activity finishes at once, and the continue and close buttons also only finish
 * it.
 */
package com.evberio.android.app.sidemenu;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.ReleaseNote;
import com.evberio.android.app.utils.DensityUtils;
import com.evberio.android.app.widget.BulletsViewPager;
import com.evberio.android.app.widget.WhatIsNewBulletsContainer;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.evberio.android.app.adapters.WhatIsNewPagerAdapter;

import timber.log.Timber;

import java.util.List;

public class WhatIsNewActivity extends AppCompatActivity {

    private static final String TAG = WhatIsNewActivity.class.getSimpleName();

    WhatIsNewBulletsContainer bulletsContainer;

    BulletsViewPager viewPager;

    Button continueButton;

    ImageView closeButton;

    private void initViews() {
        bulletsContainer = (WhatIsNewBulletsContainer) findViewById(R.id.whatisnew_activity_bullets_container);
        viewPager = (BulletsViewPager) findViewById(R.id.whatisnew_activity_pager);
        continueButton = (Button) findViewById(R.id.whatisnew_activity_btn);
        closeButton = (ImageView)findViewById(R.id.whatisnew_activity_close);
    }

    /**
     * Takes the first entry of the list returned by DensityUtils.getReleaseNotes as the latest
     * note; a null or empty list gives null, which makes onCreate finish the activity.
     */
    private ReleaseNote getLatestReleaseNote() {
        List<ReleaseNote> list = DensityUtils.getReleaseNotes(this);

        if (list == null || list.size() == 0) {
            // no release note found
            return null;
        }

        return list.get(0);
    }


    private void setupListeners() {
        continueButton.setOnClickListener(view -> onContinueClicked(view));
        closeButton.setOnClickListener(view -> onCloseClicked(view));
    }

    private void onContinueClicked(View view) {
        finish();
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void setBulletsVisibility(int visibility) {
        bulletsContainer.setVisibility(visibility);
    }

    /**
     * Fades the continue button to the given alpha over 300 ms; 1.0 shows it on the last page and
     * 0.0 hides it on any other.
     */
    private void animateButtonAlpha(float alpha) {
        ViewPropertyAnimatorCompat animation = ViewCompat.animate(continueButton);
        animation.alpha(alpha);
        animation.setDuration(300L);
        animation.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // Lays the content out behind the status and navigation bars and hides both in sticky
        // immersive mode, so the pages fill the whole screen.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.whatisnew_activity);

        initViews();
        setupListeners();

        ReleaseNote note = getLatestReleaseNote();

        if (note != null && note.mFeatures != null && note.mFeatures.size() != 0) {

            WhatIsNewPagerAdapter adapter = new WhatIsNewPagerAdapter(getSupportFragmentManager());
            for (ReleaseNote.Feature feature : note.mFeatures) {
                adapter.addFeature(feature);
            }

            viewPager.setAdapter(adapter);
            viewPager.setOnTouchListener(new View.OnTouchListener() {

                // A confirmed single tap advances one page with a smooth scroll; on the last page
                // the index asked for is past the end, and ViewPager keeps the last page.
                final GestureDetector gestureDetector = new GestureDetector(WhatIsNewActivity.this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        return true;
                    }
                });

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });

            // One bullet per feature. The pager's forwarding listener reads the container when
            // each event arrives, so setting it before or after the page listener below gives the
            // same result.
            bulletsContainer.setBulletCount(adapter.getCount());
            viewPager.setBulletsContainer(bulletsContainer);

            viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                // Index of the page most recently selected; stays 0 until a page selection is
                // reported.
                private int lastPage;

                @Override
                public void onPageSelected(int position) {
                    lastPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);

                    // Only an idle pager resting on the last page shows the button. With 3
                    // features, the button appears when scrolling stops on page 2, and any drag
                    // away from it restores the bullets and fades the button out.
                    if (state == BulletsViewPager.SCROLL_STATE_IDLE && lastPage == adapter.getCount() - 1) {
                        // last page -> show button and hide bullets
                        WhatIsNewActivity.this.animateButtonAlpha(1.0f);
                        setBulletsVisibility(View.GONE);
                    } else {
                        setBulletsVisibility(View.VISIBLE);
                        animateButtonAlpha(0.0f);
                    }
                }
            });

        } else {
            Timber.tag(TAG).d("No latest release features found!");
            finish();
        }
    }
}
