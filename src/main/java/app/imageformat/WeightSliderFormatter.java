/*
 * Slider transformer for weight with step 1: values round to whole numbers, and value and label
 * show AppUtils2.convertWeight's result without a unit, kilograms under metric and rounded pounds
 * otherwise.
 */
package app.imageformat;

import com.evberio.android.app.core.ui.components.slider.UnitTransformer;

public class WeightSliderFormatter implements UnitTransformer {

    @Override
    public float getStepSize() {

        return 1;
    }

    @Override
    public float toSliderValue(float value) {

        return Math.round(value);
    }

    @Override
    public float fromSliderValue(float value) {

        return Math.round(value);
    }

    @Override
    public String formatValue(float value) {
        return String.valueOf(AppUtils2.convertWeight(Math.round(value)));
    }
    @Override
    public String formatLabel(float value) {
        return String.valueOf(AppUtils2.convertWeight(Math.round(value)));
    }


}
