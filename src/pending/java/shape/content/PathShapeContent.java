/*
 * Supplies the current frame's path of an animated Lottie shape, processed by trim paths and shape
 * modifiers. setContents registers the simultaneous trim paths found before this shape and hands
 * other modifiers to the shape animation. getPath then builds the path from the animation value,
 * trims it and caches it, and any shape or trim change clears the cache and redraws.
 */
package shape.content;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

import app.animation.ValueCallback;
import geometry2.GeometryUtils;
import keyframe.BaseKeyframeAnimation;
import keyframe.ShapeAnimation;
import lottie.LottieProperty;
import shapedata.ShapeStrokeContent;
import shapemodel.KeyPath;

public class PathShapeContent implements ShapeModel, BaseKeyframeAnimation.AnimationListener, NamedElement {
    private final LottieDrawable drawable;
    private final ShapeAnimation shapeAnimation;
    private final String name;
    private final boolean hidden;
    private final Path path = new Path();
    private final TrimPathsContainer trimPaths = new TrimPathsContainer();

    /**
     * True means path already holds the built result; invalidate clears it, and getPath sets it
     * after a rebuild.
     */
    private boolean pathDirty;

    public PathShapeContent(LottieDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer,
                            ShapeStrokeContent shapeStrokeContent) {
        name = shapeStrokeContent.getName();
        hidden = shapeStrokeContent.isHidden();
        this.drawable = drawable;
        shapeAnimation = shapeStrokeContent.getShapePath().createAnimation();
        layer.i(shapeAnimation);
        shapeAnimation.addUpdateListener(this);
    }

    private void invalidate() {
        pathDirty = false;
        drawable.invalidateSelf();
    }

    @Override
    public void onValueChanged() {
        invalidate();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Stays null when no modifiers precede this shape, and setShapeModifiers then receives
        // null.
        List<CounterRowBinding> trimPathContents = null;
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                // Only trim paths of type SIMULTANEOUSLY are kept, and this registers as their
                // listener so that a trim change rebuilds the path.
                if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    trimPaths.addTrimPath(trimPath);
                    trimPath.addListener(this);
                }
            } else if (content instanceof CounterRowBinding) {
                if (trimPathContents == null) {
                    trimPathContents = new ArrayList<>();
                }
                trimPathContents.add((CounterRowBinding) content);
            }
        }
        shapeAnimation.setShapeModifiers(trimPathContents);
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                               KeyPath currentPartialKeyPath) {
        GeometryUtils.collectMatching(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback<T> callback) {
        // Only the PATH property is handled; other properties are ignored.
        if (property == LottieProperty.PATH) {
            shapeAnimation.setValueCallback((ValueCallback<Path>) callback);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Path getPath() {
        // The cache is used only while no value callback is set; with one set, the path is rebuilt
        // on every call.
        if (pathDirty && !shapeAnimation.hasValueCallback()) {
            return path;
        }

        path.reset();

        // A hidden shape yields the empty, reset path and caches that result.
        if (hidden) {
            pathDirty = true;
            return path;
        }

        Path path = shapeAnimation.getValue();
        // A null animation value returns the empty path without marking it cached, so the next
        // call tries again.
        if (path == null) {
            return this.path;
        }

        this.path.set(path);
        this.path.setFillType(Path.FillType.EVEN_ODD);
        trimPaths.applyTrimPaths(this.path);
        pathDirty = true;
        return this.path;
    }
}
