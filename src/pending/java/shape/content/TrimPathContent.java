/*
 * Holds the animated start, end and offset of a Lottie trim path and relays their changes. The
 * constructor creates the three animations, passes each to the layer's i method and subscribes to
 * them. onValueChanged then forwards every change to the listeners added through addListener, such
 * as a PathShapeContent that must rebuild its path.
 */
package shape.content;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

import keyframe.BaseKeyframeAnimation;

public class TrimPathContent implements Content, BaseKeyframeAnimation.AnimationListener {
    private final String name;
    private final BaseKeyframeAnimation<?, Float> startAnimation;
    private final BaseKeyframeAnimation<?, Float> endAnimation;
    private final BaseKeyframeAnimation<?, Float> offsetAnimation;
    private final ShapeTrimPath.Type type;
    /**
     * Listeners are notified in insertion order, and duplicates are not filtered, so a listener
     * added twice hears each change twice.
     */
    private final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();

    private final boolean hidden;

    public TrimPathContent(com.airbnb.lottie.model.layer.a_2 layer, ShapeTrimPath shapeTrimPath) {
        name = shapeTrimPath.c();
        hidden = shapeTrimPath.g();
        type = shapeTrimPath.f();

        startAnimation = shapeTrimPath.e().createAnimation();
        endAnimation = shapeTrimPath.b().createAnimation();
        offsetAnimation = shapeTrimPath.d().createAnimation();

        layer.i(startAnimation);
        layer.i(endAnimation);
        layer.i(offsetAnimation);

        startAnimation.addUpdateListener(this);
        endAnimation.addUpdateListener(this);
        offsetAnimation.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    }

    void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        listeners.add(listener);
    }

    public BaseKeyframeAnimation<?, Float> getEnd() {
        return endAnimation;
    }

    public BaseKeyframeAnimation<?, Float> getOffset() {
        return offsetAnimation;
    }

    public BaseKeyframeAnimation<?, Float> getStart() {
        return startAnimation;
    }

    /**
     * Package-private; PathShapeContent uses it to keep only SIMULTANEOUSLY trim paths.
     */
    ShapeTrimPath.Type getType() {
        return type;
    }

    public boolean isHidden() {
        return hidden;
    }
}
