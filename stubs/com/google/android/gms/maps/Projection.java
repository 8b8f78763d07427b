// Stand-in for the Google Maps Projection: Web Mercator for one camera and map size (a snapshot, as in the real API).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private static final double MAX_LAT = 85.05112878;
    final double cx, cy;
    private final double tx, ty, world, cos, sin;

    /** world: world width in px; (cx, cy): screen point of the camera target. */
    Projection(CameraPosition camera, double world, double cx, double cy) {
        this.world = world;
        this.cx = cx;
        this.cy = cy;
        tx = x(camera.target.longitude);
        ty = y(camera.target.latitude);
        double rad = -Math.toRadians(camera.bearing);
        cos = Math.cos(rad);
        sin = Math.sin(rad);
    }

    /** Longitude as a fraction of the world width. */
    static double x(double lng) {
        return (lng + 180) / 360;
    }

    /** Latitude as a fraction of the world height, 0 at the top. */
    static double y(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    public Point toScreenLocation(LatLng p) {
        double[] s = screen(p);
        return new Point((int) Math.round(s[0]), (int) Math.round(s[1]));
    }

    public LatLng fromScreenLocation(Point p) {
        return at(p.x, p.y);
    }

    double[] screen(LatLng p) {
        double dx = (x(p.longitude) - tx) * world, dy = (y(p.latitude) - ty) * world;
        if (dx > world / 2) dx -= world;
        else if (dx < -world / 2) dx += world;
        return new double[]{cx + dx * cos - dy * sin, cy + dx * sin + dy * cos};
    }

    LatLng at(double sx, double sy) {
        double dx = sx - cx, dy = sy - cy;
        double fx = tx + (dx * cos + dy * sin) / world, fy = ty + (dy * cos - dx * sin) / world;
        return new LatLng(lat(fy), fx * 360 - 180);
    }

    double metersPerPixel(double lat) {
        return Math.cos(Math.toRadians(lat)) * 2 * Math.PI * 6378137 / world;
    }
}
