/*
 * A pager adapter that builds one SlideFragment for each slide in the list it was given, and the
 * count always follows that list's size. Each fragment receives its slide as a Parcelable argument
 * and fills its title, text and image from it when its view is created.
 */
package com.evberio.android.app.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.SlideShowModel;

import java.util.List;

/**
 * The pages of the product list's slide show, one per slide (picture, title and text).
 */
class SlideShowPagerAdapter extends FragmentStatePagerAdapter {

    private final List<SlideShowModel> slides;

    SlideShowPagerAdapter(FragmentManager fragmentManager, List<SlideShowModel> slides) {
        // Only the page on screen is resumed, and the state adapter may destroy pages off screen
        // while keeping their saved state.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.slides = slides;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Called only when the pager has no fragment for the position, so each call creates a
        // fresh page.
        return SlideFragment.newInstance(slides.get(position));
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    /** One slide of the show. */
    public static class SlideFragment extends Fragment {

        /**
         * Passing the slide in the arguments lets it come back when the system recreates the
         * fragment.
         */
        static SlideFragment newInstance(SlideShowModel slide) {
            SlideFragment fragment = new SlideFragment();
            Bundle args = new Bundle();
            args.putParcelable("ARG_SLIDE", slide);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.payment_slide, container, false);
            SlideShowModel slide = requireArguments().getParcelable("ARG_SLIDE");
            // Without a slide the page keeps what the layout itself shows.
            if (slide != null) {
                ((TextView) view.findViewById(R.id.payment_slide_title)).setText(slide.getTitleString());
                // A resource id of 0 means there is no text or image, and the layout's default is
                // left in place.
                if (slide.getSubTitleRes() != 0) {
                    ((TextView) view.findViewById(R.id.payment_slide_text)).setText(slide.getSubTitleRes());
                }
                if (slide.getContentRes() != 0) {
                    ((ImageView) view.findViewById(R.id.payment_slide_image)).setImageResource(slide.getContentRes());
                }
            }
            return view;
        }
    }
}
