/*
 * Slider transformer for height in centimeters with step 1: values are truncated to whole numbers,
 * and value and label both show feet and inches from AppUtils2.formatHeightFeetInches, whatever
 * the metric setting.
 */
package app.imageformat;

import com.evberio.android.app.core.ui.components.slider.UnitTransformer;

public class HeightSliderFormatter implements UnitTransformer {

    @Override
    public float getStepSize() {

        return 1;
    }

    @Override
    public float toSliderValue(float value) {

        return (int) value;
    }

    @Override
    public float fromSliderValue(float value) {

        return (int) value;
    }

    @Override
    public String formatValue(float value) {

        return AppUtils2.formatHeightFeetInches(value);
    }

    @Override
    public String formatLabel(float value) {
        return AppUtils2.formatHeightFeetInches(value);
    }


}
