// Stand-in for MapView of the old Google Maps add-on (not served by any registry; no map renderer
// is rebuilt): a plain view with a center and a zoom level that draws its overlays, placing
// positions with the Web Mercator projection of 256-pixel tiles.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final List<Overlay> overlays = new ArrayList<>();
    private final MapController controller = new MapController(this);
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = 1;

    private final Projection projection = new Projection() {
        @Override
        public Point toPixels(GeoPoint in, Point out) {
            Point result = out != null ? out : new Point();
            double scale = 256 * Math.pow(2, zoom);
            result.x = (int) Math.round((worldX(in) - worldX(center)) * scale) + getWidth() / 2;
            result.y = (int) Math.round((worldY(in) - worldY(center)) * scale) + getHeight() / 2;
            return result;
        }
    };

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    int setZoom(int zoomLevel) {
        zoom = Math.max(1, Math.min(21, zoomLevel));
        invalidate();
        return zoom;
    }

    void setCenter(GeoPoint point) {
        center = point;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, false);
        }
    }

    private static double worldX(GeoPoint point) {
        return (point.getLongitudeE6() / 1E6 + 180.0) / 360.0;
    }

    private static double worldY(GeoPoint point) {
        double sin = Math.sin(Math.toRadians(point.getLatitudeE6() / 1E6));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
