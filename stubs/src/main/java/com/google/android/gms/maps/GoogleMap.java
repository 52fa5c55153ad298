// Stand-in for Google Maps (play-services-maps), whose map needs Google Play services on a device:
// the map of a MapView: its camera (moves happen at once; the idle callback follows on the main
// looper, as the SDK's does after an animation), its markers, circles and polygons, and its
// listeners. Drags and taps on the MapView move the camera and click markers (see MapView).
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;
        void onCameraMoveStarted(int reason);
    }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMapLoadedCallback { void onMapLoaded(); }
    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface CancelableCallback { void onFinish(); void onCancel(); }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Object> shapes = new ArrayList<>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
    private int padLeft, padTop, padRight, padBottom;
    private boolean myLocation;
    private MapStyleOptions style;
    private OnCameraIdleListener idleListener;
    private OnCameraMoveListener moveListener;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    GoogleMap(MapView view) { this.view = view; }

    int width() { return view.getWidth(); }
    int height() { return view.getHeight(); }
    double centerX() { return padLeft + (width() - padLeft - padRight) / 2.0; }
    double centerY() { return padTop + (height() - padTop - padBottom) / 2.0; }
    List<Object> shapes() { return shapes; }

    public final CameraPosition getCameraPosition() { return camera; }
    public final Projection getProjection() { return new Projection(this); }
    public final UiSettings getUiSettings() { return uiSettings; }
    public final void setPadding(int left, int top, int right, int bottom) {
        padLeft = left; padTop = top; padRight = right; padBottom = bottom;
    }
    /**
     * The flag is only stored. No location layer is drawn, and there is no location-permission
     * check like the SDK's.
     */
    public final void setMyLocationEnabled(boolean enabled) { myLocation = enabled; }
    public final boolean isMyLocationEnabled() { return myLocation; }
    /**
     * The style is stored but never used in drawing, and true is returned for any input. The SDK
     * returns false when the style cannot be parsed.
     */
    public boolean setMapStyle(MapStyleOptions style) { this.style = style; return true; }

    public final void setOnCameraIdleListener(OnCameraIdleListener l) { idleListener = l; }
    public final void setOnCameraMoveListener(OnCameraMoveListener l) { moveListener = l; }
    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener l) { moveStartedListener = l; }
    public final void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    public final void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) main.post(callback::onMapLoaded);
    }

    public final void moveCamera(CameraUpdate update) { change(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null); }
    public final void animateCamera(CameraUpdate update) { change(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null); }
    public final void animateCamera(CameraUpdate update, CancelableCallback callback) { animateCamera(update, 0, callback); }
    /**
     * The duration is ignored and the camera jumps at once. The callback's onFinish follows on the
     * main looper, and onCancel is never called.
     */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        change(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, callback);
    }
    /**
     * There is no animation, so there is nothing to stop here.
     */
    public final void stopAnimation() {}

    private void change(CameraUpdate update, int reason, CancelableCallback callback) {
        if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(reason);
        camera = update.change.apply(camera);
        if (moveListener != null) moveListener.onCameraMove();
        view.invalidate();
        main.post(() -> {
            if (callback != null) callback.onFinish();
            if (idleListener != null) idleListener.onCameraIdle();
        });
    }

    /** A drag on the view by (dx, dy) pixels: the point under the finger follows it. */
    void drag(float dx, float dy, boolean first) {
        if (!uiSettings.isScrollGesturesEnabled()) return;
        if (first && moveStartedListener != null) moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        LatLng target = getProjection().fromScreenLocation(new Point((int) Math.round(centerX() - dx), (int) Math.round(centerY() - dy)));
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        if (moveListener != null) moveListener.onCameraMove();
        view.invalidate();
    }

    void dragEnded() {
        if (uiSettings.isScrollGesturesEnabled() && idleListener != null) idleListener.onCameraIdle();
    }

    /** A tap at (x, y): the marker drawn there is clicked, else the map. */
    void tap(float x, float y) {
        for (Object s : new ArrayList<>(shapes)) {
            if (!(s instanceof Marker)) continue;
            Point p = getProjection().toScreenLocation(((Marker) s).getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= view.markerRadius() * 2) {
                // The listener's return value is ignored. The SDK, on a false return, centres the
                // camera on the marker and opens its info window.
                if (markerClickListener != null) markerClickListener.onMarkerClick((Marker) s);
                return;
            }
        }
        if (mapClickListener != null) mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
    }

    public final Marker addMarker(MarkerOptions options) { Marker m = new Marker(shapes, options); shapes.add(m); view.invalidate(); return m; }
    public final Circle addCircle(CircleOptions options) { Circle c = new Circle(shapes, options); shapes.add(c); view.invalidate(); return c; }
    public final Polygon addPolygon(PolygonOptions options) { Polygon p = new Polygon(shapes, options); shapes.add(p); view.invalidate(); return p; }
    public final void clear() { shapes.clear(); view.invalidate(); }
}
