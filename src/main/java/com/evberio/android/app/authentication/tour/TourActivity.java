/*
 * Shows a swipeable introduction of five slides and then opens the home screen. onCreate builds
 * the slides, hands them to a SlideAdapter on a ViewPager2, and sizes the bullet indicator to the
 * same count. A page-change callback keeps the bullets in step and switches the next button's
 * label between continue and start, storing the last-page state in onLastPage. The next button
 * reads that flag to either advance one page or go home, and back also leads home.
 */
package com.evberio.android.app.authentication.tour;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.account.db.AccountProvider;
import app.core.ui.BaseActivity;
import app.ui.slides.SlideAdapter;

import com.evberio.android.app.R;
import com.evberio.android.app.core.ui.SlideDom;
import com.evberio.android.app.home.ui.HomeActivity;
import com.evberio.android.app.widget.TourBulletsContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Tour Activity which gives a screen by screen introduction of the app.
 */
public class TourActivity extends BaseActivity {

    /**
     * Set by the page callback when the last slide is selected and read by onNextClicked; it
     * starts false, so a tap before any page is selected advances rather than finishing.
     */
    private boolean onLastPage;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.activity_tour);
        final TextView nextButton = findViewById(R.id.tour_next);
        final ViewPager2 viewPager = findViewById(R.id.tour_pager);
        final TourBulletsContainer bulletsContainer = findViewById(R.id.tour_bullets);

        final SlideAdapter adapter = new SlideAdapter(createSlides());
        viewPager.setAdapter(adapter);
        // The bullet count comes from the same adapter, so there is one bullet per slide.
        bulletsContainer.initBullets(adapter.getItemCount());

        // Every page event is forwarded to the bullets, so the indicator follows both settled
        // pages and swipes in progress.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(final int position) {
                bulletsContainer.onPageSelected(position);

                // With five slides, selecting position 4 shows the start label and sets the flag;
                // selecting positions 0 to 3 restores the continue label and clears it, for
                // example after swiping back from the end.
                if (TourActivity.this.isLastIndex(position, adapter.getItemCount()) && !onLastPage) {
                    nextButton.setText(R.string.tour_start);
                    onLastPage = true;
                } else {
                    onLastPage = false;
                    nextButton.setText(R.string.continue_button);
                }
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                bulletsContainer.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                bulletsContainer.onPageScrollStateChanged(state);
            }
        });

        // The click handler reads onLastPage at tap time, so it acts on the label currently shown
        // rather than on the page at setup.
        nextButton.setOnClickListener(view -> TourActivity.this.onNextClicked(viewPager, view));
    }

    private boolean isLastIndex(final int index, final int size) {
        // Zero-based check: for size 5 only index 4 matches, and for size 0 the target is -1,
        // which no page position equals.
        return index == (size - 1);
    }

    /**
     * Calling finish() after starting Home takes the tour off the back stack, so leaving Home does
     * not return to it.
     */
    private void goToHome() {
        final Intent intentHome = new Intent(this, HomeActivity.class);
        startActivity(intentHome);
        finish();
    }

    /**
     * Advancing by one with a smooth scroll fires onPageSelected, which updates the label and flag
     * for the new page; the view parameter is not read.
     */
    private void onNextClicked(final ViewPager2 viewPager, final View view) {
        if (onLastPage) {
            goToHome();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    /**
     * Requires a current account in AccountProvider, whose name fills the first title. List order is page
     * order, so the fifth slide is the one that shows the start label.
     */
    private List<SlideDom> createSlides() {

        // The account's user name is the format argument of the first title; without a current
        // account this line fails before any slide is built.
        final String firstSlideTitle = getString(R.string.slide1_title_dynamic_firstname, AccountProvider.getInstance().getCurrentAccount().getUserName());
        final String secondSlideTitle = getString(R.string.slide2_title);
        final String thirdSlideTitle = getString(R.string.slide3_title);
        final String fourthSlideTitle = getString(R.string.slide4_title);
        final String fifthSlideTitle = getString(R.string.slide5_title);

        final String firstSlideDescription = getString(R.string.slide1_text);
        final String secondSlideDescription = getString(R.string.slide2_text);
        final String thirdSlideDescription = getString(R.string.slide3_text);
        final String fourthSlideDescription = getString(R.string.slide4_text);
        final String fifthSlideDescription = getString(R.string.slide5_text);

        final List<SlideDom> slideList = new ArrayList<>();
        // Slides two and four pass true as the final constructor argument and the others pass
        // false; the fifth slide reuses the first slide's background drawable.
        slideList.add(new SlideDom("", firstSlideTitle, R.drawable.tour_main_bg, firstSlideDescription, R.drawable.tour_main_img_rounded, false, SlideDom.FocusPoint.CENTER, false));
        slideList.add(new SlideDom("", secondSlideTitle, R.drawable.tour_2_bg, secondSlideDescription, R.drawable.tour_2_map_img_rounded, false, SlideDom.FocusPoint.CENTER, true));
        slideList.add(new SlideDom("", thirdSlideTitle, R.drawable.tour_3_bg, thirdSlideDescription, R.drawable.tour_3_img_rounded, false, SlideDom.FocusPoint.CENTER, false));
        slideList.add(new SlideDom("", fourthSlideTitle, R.drawable.tour_4_bg, fourthSlideDescription, R.drawable.tour_4_img_rounded, false, SlideDom.FocusPoint.CENTER, true));
        slideList.add(new SlideDom("", fifthSlideTitle, R.drawable.tour_main_bg, fifthSlideDescription, R.drawable.tour_5_final_img, false, SlideDom.FocusPoint.CENTER, false));

        return slideList;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the user is also sent to Home, the same exit as the
        // start button.
        super.onBackPressed();
        goToHome();
    }
}
