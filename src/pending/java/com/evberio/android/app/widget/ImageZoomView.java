/*
 * An ImageView that pans its image with one finger and pinch-zooms it with two by editing
 * imageMatrix directly, and that passes horizontal flings to an optional parent Gallery when the
 * image is not zoomed. setImageBitmap records the image bounds, centers the image and flags a fit.
 * The first onDraw after that, once the view has its size, computes the fit scale and the minimum
 * and maximum zoom. onTouchEvent lets the GestureDetector try each event first, then moves between
 * the NONE, DRAG and ZOOM modes. When the last finger lifts, clampToBounds limits the scale and
 * snaps or centers the position. matrixValues is a shared scratch array for reading and writing
 * the matrix.
 */
package com.evberio.android.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

public class ImageZoomView extends ImageView {

    public static enum Mode {
        ZOOM, DRAG, NONE
    }

    /**
     * Scratch array in Matrix order: indexes 0 and 4 are the x and y scale, 2 and 5 the x and y
     * translation.
     */
    final float[] matrixValues = new float[9];
    final Matrix imageMatrix = new Matrix();
    /**
     * Image bounds in bitmap pixels with the origin at 0,0, so right and bottom are the width and
     * height; null until an image is set.
     */
    Rect imageRect;
    private Paint paint;
    /**
     * Finger distance at the previous zoom step; its ratio to the new distance gives each
     * incremental scale.
     */
    private float previousSpan;
    /**
     * Pivot for zooming, fixed at the fingers' midpoint when the second finger touches down.
     */
    private final PointF midPoint = new PointF();
    private Mode touchMode = Mode.NONE;
    private GestureDetector gestureDetector;
    // 'touch' coordinates
    private float lastTouchX = -1f;
    private float lastTouchY = -1f;

    float maxScale = 3f; // starting max_scale is hardcoded
    float minScale = 1f;
    float currentScale = minScale;
    /**
     * Float.MAX_VALUE marks that no translation has been computed yet, which lets initTranslation
     * center the image once.
     */
    private float translateX = Float.MAX_VALUE;
    private float translateY = Float.MAX_VALUE;
    private Gallery parentGallery = null;
    /**
     * Set by setImageBitmap and cleared by the next onDraw, which then fits the image.
     */
    private boolean needsInitialFit = false;

    public ImageZoomView(Context context) {
        super(context);
        initView(context);
    }

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageZoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected void initView(Context context) {
        paint = new Paint();
        paint.setAntiAlias(false);
        paint.setFilterBitmap(false);
        gestureDetector = new GestureDetector(context, new GestureListener());
        gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm == null) {
            // With no bitmap, the bounds fall back to the view's own size, which is 0 by 0 before
            // layout.
            imageRect = new Rect(0, 0, getWidth(), getHeight());
        } else {
            imageRect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        }
        initTranslation();
        clampToBounds();
        // don't use currentScale here since that might still be set to a
        // previous ranges origin scale
        needsInitialFit = true;
    }

    @Override
    public void setImageResource(int resId) {
        // Goes through setImageBitmap so the bounds and the fit flag are updated exactly as for a
        // bitmap.
        setImageBitmap(BitmapFactoryInstrumentation.decodeResource(getResources(), resId));
    }

    @Override
    protected void onDraw(Canvas canvas){
        // Done here rather than in setImageBitmap because the view's width and height are only
        // known after layout; the flag makes this run once per image.
        if(needsInitialFit) {
            needsInitialFit = false;
            initScale();
            clampToBounds();
        }
        super.onDraw(canvas);
    }

    /**
     * The fit scale is the smaller of the width and height ratios, so the whole image shows.
     * Example: a 1080 by 1920 view and a 2160 by 1440 image give 0.5 and 1.33, so 0.5, and the
     * user may then zoom from 0.5 up to 3.5. A missing or empty image falls back to scale 1.
     */
    private void initScale() {
        float minimumScaleX = 1f;
        float minimumScaleY = 1f;

        if (imageRect == null || (imageRect.right == 0 || imageRect.bottom == 0)) {
            currentScale = 1f;
        } else {
            minimumScaleX = (float) getWidth() / (float) imageRect.right;
            minimumScaleY = (float) getHeight() / (float) imageRect.bottom;
            currentScale = Math.min(minimumScaleX, minimumScaleY);
        }

        minScale = currentScale;
        maxScale = minScale + 3f;

        // setScale replaces the whole matrix and drops any translation; the clampToBounds call in
        // onDraw then centers the image again.
        imageMatrix.setScale(currentScale, currentScale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean consumed = true;
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        // When the detector reports the event as handled, the switch below is skipped, but the
        // event still counts as consumed.
        if (!gestureDetector.onTouchEvent(event)) {

            // A disabled view returns false so the event can go to other views.
            if (!isEnabled()) {
                consumed = false;
            } else {

                switch (action) {
                // scrolling the view
                    case MotionEvent.ACTION_DOWN:
                        // capture the starting point
                        initTranslation();
                        // Anchor for the first drag step. initTranslation only acts while no
                        // translation exists yet.
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting one of two fingers ends zooming. The drag anchor moves to a
                        // finger that remains, so the next move does not jump by the distance
                        // between the fingers.
                        touchMode = Mode.DRAG;
                        // get the remaining pointer left
                        final int pointerId = event.getActionIndex();
                        // pointerId holds the index of the lifting pointer. If index 1 lifts,
                        // pointer 0 becomes the anchor; otherwise pointer 1 does.
                        if (pointerId > -1 && event.getPointerCount() > 1) {
                            if (pointerId == 1) {
                                // just refocus old drag position to first finger
                                lastTouchX = event.getX(0);
                                lastTouchY = event.getY(0);
                            } else {
                                lastTouchX = event.getX(1);
                                lastTouchY = event.getY(1);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // snap back if too little zoom
                        clampToBounds();
                        // Being within 5 percent of the fit scale counts as not zoomed, which lets
                        // flings reach the gallery. For example, minScale 0.5 gives a threshold of
                        // 0.525.
                        if (currentScale < minScale * 1.05f) {
                            touchMode = Mode.NONE;
                        } else {
                            touchMode = Mode.DRAG;
                        }
                        break;
                // dragging or zooming the view
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode.equals(Mode.DRAG)) {
                            dragImage(event);
                        } else if (touchMode.equals(Mode.ZOOM)) {
                            zoomImage(event);
                        }
                        // Pushes the edited matrix to the view so the change is drawn during the
                        // gesture; clamping waits until the finger lifts.
                        setImageMatrix(imageMatrix);
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // user pressed a second finger -> zooming mode
                        touchMode = Mode.ZOOM;
                        previousSpan = getPinchSpread(event);
                        // With the fingers less than 10 pixels apart the pivot is not updated and
                        // keeps its previous value.
                        if (previousSpan > 10f) {
                            computeMidpoint(midPoint, event);
                        }
                        break;
                }
                consumed = true;
            }
        }
        return consumed;
    }

    private void dragImage(MotionEvent event) {
        // update translation with difference between prev and current cursor
        // values
        float dx = event.getX() - lastTouchX;
        // Example: lastTouchX 100, a new x of 130 and a translation of -50 give a translation of
        // -20.
        float dy = event.getY() - lastTouchY;

        lastTouchX = event.getX();
        lastTouchY = event.getY();

        imageMatrix.getValues(matrixValues);

        translateX = dx + matrixValues[2];
        translateY = dy + matrixValues[5];
        matrixValues[2] = translateX;
        matrixValues[5] = translateY;

        imageMatrix.setValues(matrixValues);
    }

    private void zoomImage(MotionEvent event) {
        float span = getPinchSpread(event);

        if (span > 10f) {
            // Example: fingers moving from 200 to 220 pixels apart scale by 1.1 around midPoint;
            // scales multiply across move events.
            float scale = span / previousSpan;
            previousSpan = span;
            imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        }
    }

    /**
     * Does nothing until imageRect is set, which setImageBitmap does. Along an axis where the image is
     * smaller than the view, it is centered. Where it is larger, any gap at an edge is closed by
     * snapping that edge to the view edge.
     */
    public void clampToBounds() {
        if (imageRect == null) {
            return;
        }
        // read current image 'values'
        imageMatrix.getValues(matrixValues);

        // Must come before the bounds checks, which use the currentScale it sets.
        clampScale();

        // flags for check when image can fill the viewport
        boolean enlarged = (imageRect.bottom * currentScale > getHeight());
        // These flags test the scaled image against the view. Example: a 400 pixel tall image at
        // scale 1 in a 1000 pixel tall view is not enlarged, so it is centered at y 300.
        boolean wider = (imageRect.right * currentScale > getWidth());

        // flags for top/bottom/left/right position reached
        boolean top = matrixValues[5] >= 0;
        boolean bottom = (matrixValues[5] + (imageRect.bottom * currentScale)) <= getHeight();
        boolean left = matrixValues[2] >= 0;
        boolean right = (matrixValues[2] + (imageRect.right * currentScale)) <= getWidth();

        // modify w.r.t. big/small image and position status
        if (!enlarged) {
            matrixValues[5] = ((getHeight() - (imageRect.bottom * currentScale)) / 2);
        }

        if (!wider) {
            matrixValues[2] = ((getWidth() - (imageRect.right * currentScale)) / 2);
        }

        // When the image overfills the height, a top edge at or below the view top snaps to 0.
        // Otherwise, a bottom edge above the view bottom snaps so the image ends at the view
        // bottom. If neither holds, the position is kept. The width is handled the same way below.
        if (enlarged && top) {
            matrixValues[5] = 0;
        } else if (enlarged && bottom) {
            matrixValues[5] = getHeight() - (imageRect.bottom * currentScale);
        }

        if (wider && left) {
            matrixValues[2] = 0;
        } else if (wider && right) {
            matrixValues[2] = getWidth() - (imageRect.right * currentScale);
        }

        // apply the corrected values
        imageMatrix.setValues(matrixValues);
        setImageMatrix(imageMatrix);
    }

    /**
     * Above the maximum, the scale is pulled back around midPoint so that point stays in place: a
     * temporary matrix post-scaled by maxScale over the current scale gives the new translation.
     * For example, 4 down to 3.5 is a factor of 0.875. Below the minimum, only the scale entries
     * change, and clampToBounds then positions the image.
     */
    private void clampScale() {
        if (matrixValues[0] > maxScale) {
            // over zoomed -> force to maxScale
            Matrix tmpMatrix = new Matrix();
            float[] tmpValues = new float[9];
            tmpMatrix.setValues(matrixValues);
            tmpMatrix.postScale(maxScale / matrixValues[0], maxScale / matrixValues[0], midPoint.x, midPoint.y);
            tmpMatrix.getValues(tmpValues);
            matrixValues[2] = tmpValues[2];
            matrixValues[5] = tmpValues[5];
            matrixValues[0] = maxScale;
            matrixValues[4] = maxScale;
        }
        if (matrixValues[0] < minScale) {
            // not zoomed enough -> force to normal size
            matrixValues[0] = minScale;
            matrixValues[4] = minScale;
        }
        currentScale = matrixValues[0];
    }

    /**
     * Centers the image at the current scale, storing the offsets in translateX, translateY and
     * matrixValues only, not in imageMatrix. The halves of width and height use integer division,
     * so an odd view size loses half a pixel.
     */
    private void initTranslation() {
        if (imageRect != null && (translateX == Float.MAX_VALUE || translateY == Float.MAX_VALUE)) {

            translateY = (getHeight() / 2) - (imageRect.bottom * currentScale / 2);
            translateX = (getWidth() / 2) - (imageRect.right * currentScale / 2);

            imageMatrix.getValues(matrixValues);
            matrixValues[2] = translateX;
            matrixValues[5] = translateY;
        }
    }

    /**
     * Euclidean distance between pointers 0 and 1; for example, offsets of 30 and 40 give 50. With
     * one pointer it returns previousSpan, so that zoom step has a ratio of 1.
     */
    private float getPinchSpread(MotionEvent event) {

        // the distance between the first two fingers

        float span = previousSpan; // if only one pointer, use the last value!

        if (event.getPointerCount() >= 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            span = (float) Math.sqrt(x * x + y * y);
        }

        return span;
    }

    private void computeMidpoint(PointF point, MotionEvent event) {
        // compute mid-point of pinch zoom
        if (event.getPointerCount() >= 2) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            // Average of the two pointers; with fewer than two pointers the point keeps its old
            // value.
            point.set(x / 2f, y / 2f);
        }
    }

    private class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {}

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

            // Gallery switching applies only in NONE mode with a gallery set. A rightward fling
            // faster than 500 pixels per second moves to the previous item and a leftward one to
            // the next, by sending directional pad key events. At either end of the gallery the
            // method returns false.
            if (touchMode.equals(Mode.NONE) && parentGallery != null) {

                // left-to-right fling
                if (velocityX > 500) {

                    // if not leftmost gallery item go left
                    if (parentGallery.getSelectedItemPosition() > 0) {

                        parentGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, 0));
                        return true;
                    }

                    // else if not rightmost gallery item go right
                } else if (velocityX < -500) {

                    if (parentGallery.getSelectedItemPosition() < (parentGallery.getCount() - 1)) {

                        parentGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, 0));
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {}

    }

    public Gallery getParentGallery() {
        return parentGallery;
    }

    public void setParentGallery(Gallery parentGallery) {
        this.parentGallery = parentGallery;
    }

}
