package app.util.resources;

import android.content.res.TypedArray;
import android.util.TypedValue;

public final class AttrDimensions {

    /**
     * Reads a dimension from TypedArray.
     *
     * @return if value not present return default, if value is dimension type return actual
     * dimension,
     * else return -2 to indicate that value is not a dimension type
     */
    public static final float readDimension(TypedArray a, int index, int defaultValue) {
        return readDimensionOrDefault(a, index, defaultValue);
    }

    /**
     * Three outcomes: defaultValue when the index is absent, the dimension in pixels when typed as
     * one, else -2 as a marker.
     */
    private static final float readDimensionOrDefault(TypedArray a, int index, int defaultValue) {
        TypedValue value = a.peekValue(index);
        //if value not present return default
        if (value == null) {
            return defaultValue;
        }
        // A dimension that is present wins over defaultValue, so defaultValue only fills absent
        // entries.
        return value.type == TypedValue.TYPE_DIMENSION ? a.getDimension(index, defaultValue)
                : -2.0F;
    }
}
