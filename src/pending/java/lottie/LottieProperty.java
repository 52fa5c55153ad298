/*
 * Declares shared constant objects in an interface. Every field is therefore implicitly public,
 * static and final, and each is created when the interface is first initialized. Several fields
 * are aliases that refer to the same object as another field.
 */
package lottie;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;

import app.animation.d_2;

public interface LottieProperty {
    /**
     * Autoboxing through Integer.valueOf caches -128 to 127, so these are the same objects as any
     * other boxed 1 to 5.
     */
    Integer INTEGER_1 = 1;
    Integer INTEGER_2 = 2;
    Integer INTEGER_3 = 3;
    Integer INTEGER_4 = 4;
    Integer INTEGER_5 = 5;

    PointF POINT_F_1 = new PointF();

    PointF POINT_F_2 = new PointF();

    /**
     * Float.valueOf does not cache, so each plain Float field here is a separate object.
     */
    Float FLOAT_15 = 15f;
    Float FLOAT_16 = 16f;
    Float FLOAT_17 = 17f;
    PointF POINT_F_3 = new PointF();

    PointF POINT_F_4 = new PointF();

    Float FLOAT_0 = 0f;
    PointF POINT_F_5 = new PointF();

    d_2 ANIMATABLE_VALUE = new d_2();
    CharSequence CHAR_SEQUENCE = createCharSequence();

    Integer[] INTEGER_ARRAY = new Integer[0];
    Typeface TYPEFACE = Typeface.DEFAULT;
    Float FLOAT_1 = 1f;
    /**
     * Aliases share the object of the field they copy, so FLOAT_0_ALIAS_2 == FLOAT_0 is true.
     */
    Float FLOAT_0_ALIAS = FLOAT_0;
    Float FLOAT_0_ALIAS_2 = FLOAT_0_ALIAS;

    /**
     * A 1x1 ALPHA_8 bitmap, allocated as soon as the interface is initialized.
     */
    Bitmap BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);

    Float FLOAT_2 = 2f;
    Float FLOAT_3 = 3f;
    Float FLOAT_4 = 4f;
    Float FLOAT_5 = 5f;
    Float FLOAT_6 = 6f;
    Float FLOAT_7 = 7f;
    Float FLOAT_8 = 8f;
    Float FLOAT_9 = 9f;
    Float FLOAT_10 = 10f;
    Float FLOAT_11 = 11f;
    Float FLOAT_12 = 12f;
    Float FLOAT_12_1 = 12.1f;
    Float FLOAT_13 = 13f;
    Float FLOAT_14 = 14f;
    Float FLOAT_15_ALIAS = FLOAT_15;
    Float FLOAT_16_ALIAS = FLOAT_16;
    Float FLOAT_17_ALIAS = FLOAT_17;
    Float FLOAT_18 = 18f;
    ColorFilter COLOR_FILTER = new ColorFilter();

    Path PATH = new Path();

    static CharSequence createCharSequence() {
        return "dynamic_text";
    }
}
