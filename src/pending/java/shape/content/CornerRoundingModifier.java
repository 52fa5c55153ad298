/*
 * Rounds the sharp corners of a Lottie shape path by the current value of an animated corner
 * radius. modifyShape leaves a shape of two or fewer curves, or one with a zero radius, unchanged.
 * Otherwise createRoundedShape supplies an output path with the right curve count, and the loop
 * rewrites every output curve, turning each sharp vertex into a straight approach plus a cubic
 * arc. The output is cached and rewritten in place, and each radius change redraws the drawable.
 */
package shape.content;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

import keyframe.BaseKeyframeAnimation;
import shapedata.PathData;
import shapedata.ShapeTrimPathContent;
import shapemodel.CubicCurveData;

public class CornerRoundingModifier implements CounterRowBinding, BaseKeyframeAnimation.AnimationListener {
    private final LottieDrawable drawable;
    private final BaseKeyframeAnimation<Float, Float> radius;
    /**
     * Reused output path, so a result held from modifyShape changes when it runs again.
     */
    private PathData roundedShape;
    private final String name;

    public CornerRoundingModifier(LottieDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer,
                                  ShapeTrimPathContent shapeTrimPathContent) {
        this.drawable = drawable;
        name = shapeTrimPathContent.getName();

        radius = shapeTrimPathContent.getCornerRadius().createAnimation();
        layer.i(radius);
        radius.addUpdateListener(this);
    }

    /**
     * Rounds toward negative infinity, where / truncates toward zero. For floorDiv(-1, 4), / gives
     * 0, the signs differ and 0 * 4 != -1, so it returns -1.
     */
    private static int floorDiv(int x, int y) {
        int r = x / y;
        // if the signs are different, round down
        if ((x ^ y) < 0 && (r * y != x)) {
            r--;
        }
        return r;
    }

    /**
     * Keeps the result in [0, y) for positive y, which makes index arithmetic wrap: floorMod(-1,
     * 4) = -1 - (-1 * 4) = 3, the last curve.
     */
    private static int floorMod(int x, int y) {
        return x - floorDiv(x, y) * y;
    }

    /**
     * Counts output curves with the same corner test as modifyShape. A vertex is sharp when the
     * previous curve's second control point and this curve's first control point both sit on it,
     * and a sharp vertex needs two curves instead of one, so a closed four-corner square needs 8.
     * Both tests must match, or modifyShape's index c overruns or underfills the list.
     */
    private PathData createRoundedShape(PathData original) {
        List<CubicCurveData> originalCurves = original.getCurves();
        boolean closed = original.isClosed();
        int pointsCount = 0;
        for (int i = originalCurves.size() - 1; i >= 0; i--) {
            CubicCurveData cubicCurveData = originalCurves.get(i);
            CubicCurveData previousCubicCurve = originalCurves.get(floorMod(i - 1, originalCurves.size()));
            PointF previousVertex = (i == 0 && !closed) ? original.getInitialPoint() : previousCubicCurve.getVertex();
            PointF prevInPoint = (i == 0 && !closed) ? previousVertex : previousCubicCurve.getControlPoint2();
            PointF vertex = cubicCurveData.getControlPoint1();

            boolean isFirstOrLastOpenShape = !original.isClosed() && (i == 0 || i == originalCurves.size() - 1);
            boolean isCorner = prevInPoint.equals(previousVertex) && vertex.equals(previousVertex) && !isFirstOrLastOpenShape;
            if (isCorner) {
                pointsCount += 2;
            } else {
                pointsCount += 1;
            }
        }

        PathData shape = roundedShape;
        // Curves are allocated only on first use or when the count changes; otherwise modifyShape
        // overwrites the old ones.
        if (shape == null || shape.getCurves().size() != pointsCount) {
            List<CubicCurveData> newCurves = new ArrayList<>(pointsCount);
            for (int i = 0; i < pointsCount; i++) {
                newCurves.add(new CubicCurveData());
            }
            roundedShape = new PathData(new PointF(), false, newCurves);
        }
        roundedShape.setClosed(closed);
        return roundedShape;
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {

    }

    @Override
    public void onValueChanged() {
        drawable.invalidateSelf();
    }

    public BaseKeyframeAnimation<Float, Float> getRadius() {
        return radius;
    }

    @Override
    public PathData modifyShape(PathData shape) {
        List<CubicCurveData> shapeCurves = shape.getCurves();

        // With three or more curves, indexes i, i-1 and i-2 wrapped by floorMod name three
        // distinct curves; with two, the i-2 lookup would wrap onto i.
        if (shapeCurves.size() <= 2) {
            return shape;
        }
        // A zero radius returns the input unchanged and leaves the cached output untouched.
        float radius = this.radius.getValue();
        if (radius == 0f) {
            return shape;
        }

        PathData newPathData = createRoundedShape(shape);
        newPathData.setInitialPoint(shape.getInitialPoint().x, shape.getInitialPoint().y);
        List<CubicCurveData> newCurves = newPathData.getCurves();

        boolean closed = shape.isClosed();
        // c is the write position in newCurves: it grows by 1 per plain vertex and by 2 per sharp
        // one, ending at the count createRoundedShape produced.
        int c = 0;
        for (int i = 0; i < shapeCurves.size(); i++) {
            CubicCurveData cubicCurveData = shapeCurves.get(i);
            CubicCurveData previousCubicCurve = shapeCurves.get(floorMod(i - 1, shapeCurves.size()));
            CubicCurveData previousPreviousCubicCurve = shapeCurves.get(floorMod(i - 2, shapeCurves.size()));
            PointF previousVertex = (i == 0 && !closed) ? shape.getInitialPoint() : previousCubicCurve.getVertex();
            PointF prevInPoint = (i == 0 && !closed) ? previousVertex : previousCubicCurve.getControlPoint2();
            PointF vertex = cubicCurveData.getControlPoint1();
            PointF prevPrevOutPoint = previousPreviousCubicCurve.getVertex();
            PointF outPoint = cubicCurveData.getVertex();

            boolean isFirstOrLastOpenShape = !shape.isClosed() && (i == 0 || i == shapeCurves.size() - 1);
            boolean isCorner = prevInPoint.equals(previousVertex) && vertex.equals(previousVertex) && !isFirstOrLastOpenShape;
            if (isCorner) {
                float dx1 = previousVertex.x - prevPrevOutPoint.x;
                float dy1 = previousVertex.y - prevPrevOutPoint.y;
                float dx2 = outPoint.x - previousVertex.x;
                float dy2 = outPoint.y - previousVertex.y;
                float p1DistLen = (float) Math.hypot(dx1, dy1);
                float p2DistLen = (float) Math.hypot(dx2, dy2);

                // Fraction of the incoming edge used for rounding, capped at 0.5 so roundings on a
                // shared edge meet at most at its midpoint. A radius of 10 on an edge 100 long
                // gives 0.1, and a radius of 80 gives 0.5.
                float rp1 = Math.min(radius / p1DistLen, 0.5f);
                float roundedEndPoint1X = previousVertex.x + (prevPrevOutPoint.x - previousVertex.x) * rp1;
                float roundedEndPoint1Y = previousVertex.y + (prevPrevOutPoint.y - previousVertex.y) * rp1;

                float rp2 = Math.min(radius / p2DistLen, 0.5f);
                float roundedEndPoint2X = previousVertex.x + (outPoint.x - previousVertex.x) * rp2;
                float roundedEndPoint2Y = previousVertex.y + (outPoint.y - previousVertex.y) * rp2;

                // 0.5519 is the control point factor for approximating a circular arc with a cubic curve
                float curveRoundnessP1X = 0.5519f * (roundedEndPoint1X - previousVertex.x);
                float curveRoundnessP1Y = 0.5519f * (roundedEndPoint1Y - previousVertex.y);
                float curveRoundnessP2X = (roundedEndPoint2X - previousVertex.x) * 0.5519f;
                float curveRoundnessP2Y = (roundedEndPoint2Y - previousVertex.y) * 0.5519f;

                // The previous output curve, wrapping to the last when c is 0, now ends at the
                // first rounded point, with its handle on that point.
                CubicCurveData newPreviousCubicCurve = newCurves.get(floorMod(c - 1, newCurves.size()));
                CubicCurveData newCubicCurve = newCurves.get(c);
                newPreviousCubicCurve.setControlPoint2(roundedEndPoint1X, roundedEndPoint1Y);
                newPreviousCubicCurve.setVertex(roundedEndPoint1X, roundedEndPoint1Y);
                if (i == 0) {
                    newPathData.setInitialPoint(roundedEndPoint1X, roundedEndPoint1Y);
                }
                // end - 0.5519 * (end - vertex) places the handle 44.81% of the way from the
                // corner: a corner at (0,0) and an end at (10,0) give (4.481, 0).
                newCubicCurve.setControlPoint1(roundedEndPoint1X - curveRoundnessP1X, roundedEndPoint1Y - curveRoundnessP1Y);

                // c + 1 stays in range, because when the last vertex is sharp, c equals size - 2
                // here.
                CubicCurveData nextCubicCurve = newCurves.get(c + 1);
                newCubicCurve.setControlPoint2(roundedEndPoint2X - curveRoundnessP2X, roundedEndPoint2Y - curveRoundnessP2Y);
                newCubicCurve.setVertex(roundedEndPoint2X, roundedEndPoint2Y);
                nextCubicCurve.setControlPoint1(roundedEndPoint2X, roundedEndPoint2Y);
                c += 2;
            } else {
                // A plain vertex copies the previous input curve's second control point and
                // vertex, and this curve's first control point, so that stretch passes through
                // unchanged.
                CubicCurveData newPreviousCubicCurve = newCurves.get(floorMod(c - 1, newCurves.size()));
                CubicCurveData newCubicCurve = newCurves.get(c);
                newPreviousCubicCurve.setControlPoint2(previousCubicCurve.getControlPoint2().x, previousCubicCurve.getControlPoint2().y);
                newPreviousCubicCurve.setVertex(previousCubicCurve.getVertex().x, previousCubicCurve.getVertex().y);
                newCubicCurve.setControlPoint1(cubicCurveData.getControlPoint1().x, cubicCurveData.getControlPoint1().y);
                c += 1;
            }
        }
        return newPathData;
    }
}
