package com.evberio.android.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;

import com.evberio.android.app.R;

/** Sizes and the height and weight labels of the personal-information dialog. */
final class DisplayUtils {

    private DisplayUtils() {
    }

    /** The height of the activity's action bar (its theme's actionBarSize), 0 if it has none. */
    static int getActionBarHeight(Activity activity) {
        TypedArray typedArray = activity.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.actionBarSize});
        try {
            return typedArray.getDimensionPixelSize(0, 0);
        } finally {
            typedArray.recycle();
        }
    }

    static String formatHeight(Context context, int heightCm) {
        return context.getString(R.string.personal_information_height_value, heightCm);
    }

    /** Kilograms rounded to whole pounds. */
    static int convertWeight(int weightKg) {
        return Math.round(weightKg * 2.20462f);
    }

    static String formatWeight(Context context, int weightKg, int weightLbs) {
        return context.getString(R.string.personal_information_weight_value, weightKg, weightLbs);
    }
}
