/*
 * Shows a five-slide introduction in a paging view with bullet indicators and a next button, and
 * leaves for the home screen. onCreate loads the layout, builds the slide models and their
 * adapter, sizes the bullets from the adapter's page count, and attaches the bullets to the pager.
 * It then registers a page-change listener and a click listener, each given this activity.
 * Pressing back runs the default handling, then starts the home screen and finishes.
 */
package com.evberio.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.evberio.android.app.R;
import com.evberio.android.app.adapters.TourPagerAdapter;
import com.evberio.android.app.content.model.TourModel;
import com.evberio.android.app.content.provider.AccountManager;
import com.evberio.android.app.home.HomeActivity;
import com.evberio.android.app.widget.BulletsContainer;
import com.evberio.android.app.widget.BulletsViewPager;
import com.evberio.android.app.widget.WhatIsNewBulletsContainer;

import java.util.ArrayList;
import java.util.List;

public class TourActivity extends BaseActivity {
    boolean finished;

    /**
     * Positions are zero-based, so with five items only position 4 is the last one; with zero
     * items no position matches because itemCount - 1 is -1.
     */
    private boolean isLastPage(int position, int itemCount) {
        return position == itemCount - 1;
    }

    /**
     * Starting home and then finishing removes the tour from the back stack, so back from home
     * does not return to it.
     */
    final void goToHome() {
        final Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after the default back handling, so back from any slide still opens the home
        // screen.
        goToHome();
    }

    private List<TourModel> createTourModels() {
        // The first title has the current account's user name formatted into it. A current account
        // must exist before the tour opens, because its value is dereferenced directly.
        final String slide1Title = getString(R.string.tour_1_title, AccountManager.getInstance().getCurrentAccount().getUserName());
        final String slide2Title = getString(R.string.tour_2_title);
        final String slide3Title = getString(R.string.tour_3_title);
        final String slide4Title = getString(R.string.tour_4_title);
        final String slide5Title = getString(R.string.tour_5_title);

        final List<TourModel> tourModels = new ArrayList<>();
        // Slides 1, 3 and 5 use the short constructor ending in false. Slides 2 and 4 pass
        // FocusPoint.TOP and true.
        tourModels.add(new TourModel(
                slide1Title,
                R.string.tour_1_subtitle,
                R.drawable.logintour_bg_slide1,
                R.drawable.logintour_visual_slide1,
                false
        ));
        tourModels.add(new TourModel(
                slide2Title,
                R.string.tour_2_subtitle,
                R.drawable.logintour_bg_slide2,
                R.drawable.logintour_visual_slide2,
                TourModel.FocusPoint.TOP,
                true
        ));
        tourModels.add(new TourModel(
                slide3Title,
                R.string.tour_3_subtitle,
                R.drawable.logintour_bg_slide3,
                R.drawable.logintour_visual_slide3,
                false
        ));
        tourModels.add(new TourModel(
                slide4Title,
                R.string.tour_4_subtitle,
                R.drawable.logintour_bg_slide4,
                R.drawable.logintour_visual_slide4,
                TourModel.FocusPoint.TOP,
                true
        ));
        tourModels.add(new TourModel(
                slide5Title,
                R.string.tour_5_subtitle,
                R.drawable.logintour_bg_slide5,
                R.drawable.logintour_visual_slide5,
                false
        ));

        // List order is page order in the pager.
        return tourModels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tour);

        Button nextButton = (Button) findViewById(R.id.button_next);
        BulletsViewPager viewPager = (BulletsViewPager) findViewById(R.id.view_pager);
        // The layout view must be a WhatIsNewBulletsContainer, or this cast throws. It is then
        // used only through the BulletsContainer type.
        BulletsContainer bulletsContainer = (WhatIsNewBulletsContainer) findViewById(R.id.bullets_container);

        TourPagerAdapter pagerAdapter = new TourPagerAdapter(getSupportFragmentManager(), createTourModels());
        viewPager.setAdapter(pagerAdapter);

        // Uses the adapter's page count, five here, so there is one bullet per slide.
        bulletsContainer.setBulletCount(pagerAdapter.getPageCount());
        viewPager.setBulletsContainer(bulletsContainer);

        // The listener gets the activity, the adapter and the next button so that page changes can
        // be handled with them.
        viewPager.setOnPageChangeListener(new TourPageChangeListener(this, pagerAdapter, nextButton));

        nextButton.setOnClickListener(new TourNextClickListener(this, viewPager));
    }
}
