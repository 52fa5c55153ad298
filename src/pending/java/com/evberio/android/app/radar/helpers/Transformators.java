/*
 * Groups three slider transformators, each implementing SliderTransformator with a scale of 1, so
 * values reach snapping and formatting unscaled. They differ in rounding and output. The radius
 * variant rounds to the nearest whole number and formats with the Context it stores. The kilogram
 * variant rounds to whole kilos before converting to pounds. The centimetre variant truncates
 * toward zero and formats as feet and inches.
 */
package com.evberio.android.app.radar.helpers;

import android.content.Context;

import com.evberio.android.app.utils.DimensionUtils;
import com.evberio.android.app.widget.newSignupWidgets.SliderTransformator;

public interface Transformators {
    class RadiusSliderTransformator implements SliderTransformator {
        /**
         * Context handed to DimensionUtils.formatRadius on every format call, kept for the life of
         * the transformator.
         */
        private final Context mContext;

        public RadiusSliderTransformator(Context context) {
            mContext = context;
        }

        @Override
        public float getScale() {
            return 1F;
        }

        @Override
        public String formatValue(float value) {
            // The value is multiplied by getScale(), which is 1, so for example 12.7 reaches
            // formatRadius unchanged.
            return DimensionUtils.formatRadius(mContext, value * getScale());
        }

        @Override
        public float getSnappedValue(float value) {
            // Math.round on a float rounds half up to an int, which widens back to float: 12.5
            // snaps to 13 and 12.4 to 12.
            return Math.round(value * getScale());
        }

        @Override
        public float getRoundedValue(float value) {
            return Math.round(value * getScale());
        }

        @Override
        public String formatDisplayValue(float value) {
            return DimensionUtils.formatRadius(mContext, value * getScale());
        }
    }

    class KiloToPoundTransformator implements SliderTransformator {
        @Override
        public float getScale() {
            return 1F;
        }

        @Override
        public String formatValue(float value) {
            // Rounds to whole kilograms before conversion, so 70.6 becomes 71 and kiloToPound
            // receives 71; String.valueOf renders the result.
            return String.valueOf(DimensionUtils.kiloToPound(Math.round(value)));
        }

        @Override
        public float getSnappedValue(float value) {
            return Math.round(value);
        }

        @Override
        public float getRoundedValue(float value) {
            return Math.round(value);
        }

        @Override
        public String formatDisplayValue(float value) {
            return String.valueOf(DimensionUtils.kiloToPound(Math.round(value)));
        }
    }

    class CmToFeetAndInchesTransformator implements SliderTransformator {
        @Override
        public float getScale() {
            return 1F;
        }

        @Override
        public String formatValue(float value) {
            return DimensionUtils.cmToFeetAndInches(value);
        }

        @Override
        public float getSnappedValue(float value) {
            // The int cast truncates toward zero instead of rounding: 175.9 becomes 175 and -1.5
            // becomes -1.
            return (int) value;
        }

        @Override
        public float getRoundedValue(float value) {
            return (int) value;
        }

        @Override
        public String formatDisplayValue(float value) {
            return DimensionUtils.cmToFeetAndInches(value);
        }
    }
}
