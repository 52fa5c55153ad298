/*
 * Shows or hides a single text banner driven by intents. ACTION_SHOW_BANNER inflates a banner from
 * the intent's message or string resource, ACTION_HIDE_BANNER removes the tagged banner, and any
 * other action is only logged. The view becomes visible when a banner is added and gone once no
 * children remain. Show and hide share the "CONNECTION_PROBLEM_BANNER" tag, so hiding targets the
 * banner that showing created.
 */
package com.evberio.android.app.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evberio.android.app.R;
import com.evberio.android.app.utils.IntentUtils;

public class InfoBanner extends FrameLayout {

    private static final String TAG = InfoBanner.class.getSimpleName();

    public InfoBanner(Context context) {
        super(context);
    }

    public InfoBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InfoBanner(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setBanner(Intent intent) {
        final String action = intent.getAction();

        if ("ACTION_HIDE_BANNER".equals(action)) {
            removeBannerWithTag("CONNECTION_PROBLEM_BANNER");
        } else if ("ACTION_SHOW_BANNER".equals(action)) {
            TextView textView =
                    (TextView)
                            LayoutInflater.from(getContext())
                                    .inflate(R.layout.default_banner, this, false);

            // A string extra wins over a resource id; with neither present, the not-connected
            // message is used.
            if (intent.hasExtra("EXTRA_BANNER_MESSAGE")) {
                textView.setText(intent.getStringExtra("EXTRA_BANNER_MESSAGE"));
            } else {
                int resId =
                        intent.getIntExtra(
                                "EXTRA_BANNER_RESOURCE", R.string.error_currently_not_connected);
                textView.setText(resId);
            }

            // The tag is how removeBannerWithTag finds this banner later.
            textView.setTag("CONNECTION_PROBLEM_BANNER");
            replaceBanner(textView);
        } else {
            i.a.b_2.a(TAG).f("Unknown banner broadcast: %s", IntentUtils.describe(intent));
        }
    }

    /**
     * Because all children are removed first, there is at most one banner, so after addView the
     * count is 1 and the view is made visible.
     */
    private void replaceBanner(View banner) {
        removeAllViews();
        addView(banner);

        if (getChildCount() == 1) {
            setVisibility(View.VISIBLE);
        }
    }

    private void removeBannerWithTag(Object tag) {
        removeView(findViewWithTag(tag));

        // Visibility turns GONE only when nothing is left, so a hide with no matching banner still
        // hides an empty container.
        if (getChildCount() < 1) {
            setVisibility(View.GONE);
        }
    }
}
