/*
 * Offers clamping, interpolation, floored integer modulo and point helpers, and builds an Android
 * Path from a start point, three-point segments and a close flag. A static scratch point, shared
 * by all calls, tracks the pen position inside buildPath.
 */
package geometry2;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

import shape.content.k_2;
import s1.a_2;
import s1.d_2;
import u1.i_2;

public class GeometryUtils {
    private static final PointF scratchPoint = new PointF();

    public static PointF add(PointF addend1, PointF addend2) {
        return new PointF(addend1.x + addend2.x, addend1.y + addend2.y);
    }

    public static float clampFloat(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static boolean isInRange(float value, float min, float max) {
        return value >= min && value <= max;
    }

    // Integer division rounded toward negative infinity.
    private static int floorDiv(int dividend, int divisor) {
        int quotient = dividend / divisor;
        // When both operands have the same sign (XOR is non-negative) or the division is exact,
        // truncation already floors; otherwise one is subtracted. For example, -7 / 2 truncates to
        // -3 with remainder -1, so the result is -4.
        return (((dividend ^ divisor) >= 0) || (dividend % divisor == 0)) ? quotient : quotient - 1;
    }

    /**
     * Both floats are truncated toward zero first, so -7.9 becomes -7. A divisor under 1 in
     * magnitude becomes 0 and throws ArithmeticException.
     */
    static int floorModOfFloats(float dividend, float divisor) {
        return floorMod((int) dividend, (int) divisor);
    }

    private static int floorMod(int dividend, int divisor) {
        // With floorDiv(-7, 2) = -4, this gives -7 + 8 = 1, which takes the divisor's sign.
        return dividend - (divisor * floorDiv(dividend, divisor));
    }

    // Segments whose control points coincide with their end points are drawn as straight lines.
    public static void buildPath(i_2 pathData, Path path) {
        path.reset();
        PointF initialPoint = pathData.b();
        path.moveTo(initialPoint.x, initialPoint.y);
        scratchPoint.set(initialPoint.x, initialPoint.y);
        for (int i = 0; i < pathData.a().size(); i++) {
            a_2 cubicCurveData = pathData.a().get(i);
            PointF controlPoint1 = cubicCurveData.a();
            PointF controlPoint2 = cubicCurveData.b();
            PointF vertex = cubicCurveData.c();
            PointF pointF = scratchPoint;
            if (controlPoint1.equals(pointF) && controlPoint2.equals(vertex)) {
                path.lineTo(vertex.x, vertex.y);
            } else {
                path.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, vertex.x, vertex.y);
            }
            // This end point becomes the current point that the next segment's first control point
            // is compared with.
            pointF.set(vertex.x, vertex.y);
        }
        if (pathData.d()) {
            path.close();
        }
    }

    public static float lerpFloat(float start, float end, float fraction) {
        return start + (fraction * (end - start));
    }

    public static int lerpInt(int start, int end, float fraction) {
        // The cast truncates, so lerpInt(0, 3, 0.5f) gives 1.
        return (int) (start + (fraction * (end - start)));
    }

    public static void collectMatching(d_2 keyPath, int depth, List<d_2> matchingKeyPaths, d_2 parent, k_2 content) {
        // An entry is added only when keyPath.c accepts the content's name at this depth.
        if (keyPath.c(content.getName(), depth)) {
            matchingKeyPaths.add(parent.a(content.getName()).i(content));
        }
    }


}
