// Stand-in for Google Maps (play-services-maps), whose map needs Google Play services on a device:
// a view that holds a GoogleMap, hands it to getMapAsync callbacks (on the main looper, once
// onCreate has run), draws its markers, circles and polygons on a plain background, moves the
// camera with a one-finger drag and clicks the marker under a tap.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean created;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) { this(context, null); }
    public MapView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setClickable(true);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        for (OnMapReadyCallback c : waiting) deliver(c);
        waiting.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (created) deliver(callback); else waiting.add(callback);
    }

    private void deliver(OnMapReadyCallback callback) { main.post(() -> callback.onMapReady(map)); }

    /**
     * These lifecycle callbacks are empty, unlike the SDK's MapView, which must be forwarded each
     * of them.
     */
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
    public void onLowMemory() {}
    public void onSaveInstanceState(Bundle outState) {}

    float markerRadius() { return 12 * getResources().getDisplayMetrics().density; }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only single-finger drags and taps are handled. There are no pinch-zoom, rotate or tilt
        // gestures as in the SDK.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(e.getX() - downX, e.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) return true;
                map.drag(e.getX() - lastX, e.getY() - lastY, !dragging);
                dragging = true;
                lastX = e.getX();
                lastY = e.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) map.dragEnded(); else map.tap(e.getX(), e.getY());
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No map tiles are drawn, only a plain background. Shapes use fixed colours, ignoring
        // their options, and markers are red dots whatever their icon.
        canvas.drawColor(Color.rgb(0x2b, 0x2f, 0x33));
        Projection projection = map.getProjection();
        for (Object s : map.shapes()) {
            if (s instanceof Polygon && ((Polygon) s).isVisible()) {
                Path path = new Path();
                List<List<LatLng>> rings = new ArrayList<>(((Polygon) s).getHoles());
                rings.add(0, ((Polygon) s).getPoints());
                for (List<LatLng> ring : rings) {
                    for (int i = 0; i < ring.size(); i++) {
                        Point q = projection.toScreenLocation(ring.get(i));
                        if (i == 0) path.moveTo(q.x, q.y); else path.lineTo(q.x, q.y);
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.LTGRAY);
                canvas.drawPath(path, paint);
            } else if (s instanceof Circle && ((Circle) s).isVisible()) {
                Circle c = (Circle) s;
                Point q = projection.toScreenLocation(c.getCenter());
                Point edge = projection.toScreenLocation(new LatLng(c.getCenter().latitude + c.getRadius() / 111_320.0, c.getCenter().longitude));
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.LTGRAY);
                canvas.drawCircle(q.x, q.y, Math.abs(q.y - edge.y), paint);
            } else if (s instanceof Marker) {
                Point q = projection.toScreenLocation(((Marker) s).getPosition());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.RED);
                canvas.drawCircle(q.x, q.y, markerRadius(), paint);
            }
        }
    }
}
