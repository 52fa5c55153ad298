/*
 * Feeds a view pager one welcome page followed by one page for each added release-note feature.
 * getItem maps position 0 to a FirstPageFragment and position n to the feature at index n - 1, so
 * getCount is one more than the feature list size. Both fragment types inflate the same page
 * layout, bind their views with ButterKnife and unbind them in onDestroyView. newInstance puts a
 * feature into the fragment arguments under KEY_DATA, and onCreateView renders the inherited
 * feature field.
 */
package com.evberio.android.app.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.ReleaseNote;
import com.evberio.android.app.fragments.BaseFeatureFragment;
import com.evberio.android.app.utils.ScreenTracker;
import app.imageformat.StringUtils;

import java.util.ArrayList;

public class WhatIsNewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept in insertion order; the feature at index i is shown on page i + 1.
     */
    private final ArrayList<ReleaseNote.Feature> features = new ArrayList<>();

    public WhatIsNewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends, so earlier pages keep their positions; notifyDataSetChanged makes the pager read
     * getCount again, which has grown by one.
     */
    public void addFeature(ReleaseNote.Feature feature) {
        features.add(feature);
        notifyDataSetChanged();
    }

    // the first page is the welcome page, the features follow it
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new FirstPageFragment();
        }
        // Example: with three features getCount is 4, and position 3 reads index 2, the last
        // feature.
        ReleaseNote.Feature feature = features.get(position - 1);
        return FeaturePageFragment.newInstance(feature);
    }

    @Override
    public int getCount() {
        return features.size() + 1;
    }

    public static class FeaturePageFragment extends BaseFeatureFragment<ReleaseNote.Feature> {

        TextView mTitle;
        TextView mSubtitle;
        ImageView mImage;
        ImageView mIcon;
        private Unbinder unbinder;

        /**
         * The feature is carried in the fragment arguments as a Parcelable, so it is kept when the
         * framework recreates the fragment.
         */
        public static FeaturePageFragment newInstance(ReleaseNote.Feature feature) {
            Bundle arguments = new Bundle();
            arguments.putParcelable("KEY_DATA", feature);

            FeaturePageFragment fragment = new FeaturePageFragment();
            fragment.setArguments(arguments);

            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.whatisnew_page, container, false);
            unbinder = ButterKnife.bind(this, view);

            // An image resource id of 0 falls back to the start screen logo. Title, subtitle and
            // icon are set only when present, so otherwise the layout's defaults stay.
            if (feature.getImageResId() == 0) {
                mImage.setImageResource(R.drawable.ic_start_screen_logo);
            } else {
                mImage.setImageResource(feature.getImageResId());
            }
            if (!StringUtils.isNullOrEmpty(feature.getTitle())) {
                mTitle.setText(feature.getTitle());
            }
            if (!StringUtils.isNullOrEmpty(feature.getSubtitle())) {
                mSubtitle.setText(feature.getSubtitle());
            }
            if (feature.getIconResId() != 0) {
                mIcon.setImageResource(feature.getIconResId());
            }

            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            // Relies on onCreateView having stored the unbinder for this view.
            unbinder.unbind();
        }
    }

    public static class FirstPageFragment extends Fragment {

        TextView mTitle;
        TextView mSubtitle;
        ImageView mImage;
        private Unbinder unbinder;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Only inflates here; binding and filling the views happen in onViewCreated, which
            // runs after this view is returned.
            View view = inflater.inflate(R.layout.whatisnew_page, container, false);

            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            unbinder.unbind();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // The Unbinder stored here is the one onDestroyView releases.
            unbinder = ButterKnife.bind(this, view);

            // only the first word of the name is shown
            String userName = ScreenTracker.getDisplayName(getContext());
            // Example: "first second" becomes "first". A name without a space is used whole, and
            // null is passed to the subtitle format unchanged.
            if (userName != null && userName.contains(" "))
                userName = userName.substring(0, userName.indexOf(' '));

            mTitle.setText(R.string.whatisnew_title);
            mSubtitle.setText(getString(R.string.whatisnew_subtitle, userName));
            mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mImage.setImageResource(R.drawable.whatsnew_27_1);

        }
    }
}
