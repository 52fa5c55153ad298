/*
 * Draws an animated Lottie stroke on top of BaseStrokeContent, adding an animated stroke color and
 * an optional color filter driven by a value callback. The constructor passes the stroke's cap,
 * join and further values to the base class and subscribes to the color animation.
 * addValueCallback swaps the color source or the filter animation, and draw sets both on the paint
 * before the base class draws.
 */
package shape.content;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeStroke;

import app.animation.ValueCallback;
import keyframe.BaseKeyframeAnimation;
import keyframe.ColorKeyframeAnimation;
import keyframe.ValueCallbackKeyframeAnimation;
import lottie.LottieProperty;

public class StrokeContent extends BaseStrokeContent {
    private final com.airbnb.lottie.model.layer.a_2 layer;
    private final String name;
    private final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    private final boolean hidden;

    /**
     * Null until a COLOR_FILTER callback is added, and set back to null when a null callback is
     * passed.
     */
    private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

    public StrokeContent(LottieDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer, ShapeStroke stroke) {
        super(drawable, layer, stroke.b().toPaintCap(), stroke.e().toPaintJoin(),
                stroke.g(), stroke.i(), stroke.j(), stroke.f(), stroke.d());

        this.layer = layer;
        name = stroke.h();
        hidden = stroke.k();

        colorAnimation = stroke.c().createAnimation();
        colorAnimation.addUpdateListener(this);
        layer.i(colorAnimation);
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        if (property == LottieProperty.STROKE_COLOR) {
            colorAnimation.setValueCallback((ValueCallback<Integer>) callback);
        } else if (property == LottieProperty.COLOR_FILTER) {
            // The previous filter animation is handed to layer.H before it is replaced or cleared.
            if (colorFilterAnimation != null) {
                layer.H(colorFilterAnimation);
            }
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new ValueCallbackKeyframeAnimation<ColorFilter, ColorFilter>(
                        (ValueCallback<ColorFilter>) callback);
                colorFilterAnimation.addUpdateListener(this);
                layer.i(colorFilterAnimation);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }
        // The cast needs colorAnimation to be a ColorKeyframeAnimation; getIntValue supplies the
        // packed ARGB int that setColor takes.
        paint.setColor(((ColorKeyframeAnimation) colorAnimation).getIntValue());
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public String getName() {
        return name;
    }
}
