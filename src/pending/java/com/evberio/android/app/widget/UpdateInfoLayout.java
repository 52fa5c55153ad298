/*
 * Builds a scrolling list of release notes: for each note, a version header followed by one row
 * per titled feature. Only the headers are kept in views, in order, and currentIndex marks the
 * header that is scrolled into view. headerImage shows a bitmap copy of that header's drawing
 * cache, and on each scroll it is refreshed and passed with an offset to u.C0. On first draw,
 * header 0 is copied into the image and then hidden.
 */
package com.evberio.android.app.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.InformationPage;
import com.evberio.android.app.content.model.ReleaseNote;
import com.evberio.android.app.utils.DensityUtils;

import f.h.l.u;

import java.util.ArrayList;
import java.util.List;

public class UpdateInfoLayout extends ScrollView {
    private final LayoutInflater inflater;
    /**
     * Holds only the header views, in list order; feature rows are not included.
     */
    private final List<View> views = new ArrayList<>();
    /**
     * Index into views of the header currently shown in headerImage; getViewAt counts from it.
     */
    private int currentIndex;

    private ImageView headerImage;

    public UpdateInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Content is built once, in the constructor, from the release notes returned here.
        List<ReleaseNote> releaseNotes = DensityUtils.getReleaseNotes(context, false);
        buildContent(releaseNotes);
    }

    private TextView createFeatureView(InformationPage page, ViewGroup viewParent) {
        TextView review = (TextView) inflater.inflate(R.layout.update_info_item, viewParent, false);
        review.setText(getResources().getString(R.string.update_info_feature, page.getTitle()));
        return review;
    }

    private TextView createHeaderView(String versionName, ViewGroup viewParent) {
        TextView header = (TextView) inflater.inflate(R.layout.update_info_header, viewParent, false);
        header.setText(versionName);
        return header;
    }

    private void buildContent(List<ReleaseNote> releaseNotes) {
        inflater.inflate(R.layout.update_info_layout, this);

        LinearLayout container = (LinearLayout) findViewById(R.id.update_info_container);
        headerImage = (ImageView) findViewById(R.id.update_info_header);

        for (ReleaseNote releaseNote : releaseNotes) {
            TextView header = createHeaderView(releaseNote.mVersionName, container);
            // The drawing cache is what headerImage copies, so every header needs it enabled.
            header.setDrawingCacheEnabled(true);
            container.addView(header);
            views.add(header);

            if (releaseNote.mFeatures == null || releaseNote.mFeatures.size() == 1) {
                // With no features or exactly one, the header keeps only its bottom compound
                // drawable (index 3) and drops the others.
                header.setCompoundDrawables(null, null, null, header.getCompoundDrawables()[3]);
            }
            int size = releaseNote.mFeatures != null ? releaseNote.mFeatures.size() : 0;
            for (int i = 0; i < size; i++) {
                InformationPage page = releaseNote.mFeatures.get(i);

                // Features without a title get no row.
                if (page.getTitle() == null) {
                    continue;
                }

                TextView review = createFeatureView(page, container);

                container.addView(review);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) review.getLayoutParams();

                // Index 0 gets extra space below the header and the last index gets extra space at
                // the end of the group, both 10dp.
                if (i == 0) {
                    layoutParams.topMargin = DensityUtils.dpToPx(getContext(), 10);
                }

                if (size > 0 && i == size - 1) {
                    layoutParams.bottomMargin = DensityUtils.dpToPx(getContext(), 10);
                }
            }
        }

        // With no release notes, views is empty and getViewAt(0) throws IndexOutOfBoundsException
        // here.
        getViewAt(0).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                headerImage.setBackground(new BitmapDrawable(getResources(), getViewAt(0).getDrawingCache()));
                // Removes itself so that the copy and the hiding happen only on the first draw.
                getViewAt(0).getViewTreeObserver().removeOnPreDrawListener(this);
                // Hides the real first header so that only its copy in headerImage is visible.
                getViewAt(0).setVisibility(INVISIBLE);
                return true;
            }
        });
    }

    private View getViewAt(int index) {
        try {
            // Positions are relative to currentIndex; on failure the exception is rethrown with
            // the index sum and the list size.
            return views.get(currentIndex + index);
        } catch (IndexOutOfBoundsException e) {
            throw new IndexOutOfBoundsException("Index out of bounds: " + currentIndex + " + " + index +
                    " >= " + views.size());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (views.size() > 1) {
            // Moves to the next header once its top is scrolled past. The index stays between 0
            // and the last header.
            if (currentIndex + 1 < views.size() && t >= getViewAt(1).getTop()) {
                currentIndex++;
            } else if (t <= getViewAt(0).getTop()) {
                // Steps back one header once the scroll reaches the current header's top, never
                // going below 0.
                currentIndex = Math.max(currentIndex - 1, 0);
            }

            // Refreshes the image from the current header after each scroll, in case currentIndex
            // changed.
            headerImage.setBackground(new BitmapDrawable(getResources(), getViewAt(0).getDrawingCache()));
            // With a next header, the offset is capped at its top minus the image height. Example:
            // t=500, next top 480, height 60 gives 420.
            u.C0(headerImage, currentIndex + 1 < views.size()
                    ? Math.min(t, getViewAt(1).getTop() - headerImage.getHeight()) : t);
        } else {
            // With a single header the offset is always the raw scroll position.
            u.C0(headerImage, t);
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }
}
