package com.bratero.farmissoilsamples.soilSampler.canvas;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a point grid on the canvas.
 * CanvasGridMaker allows:
 *      get all grid sites (as list of points)
 *      check if point is in polygon.
 */
public class CanvasGridMaker {

    /*
    Creates a grid of points around pt1, spaced dist apart,
    diamX / 2 columns and diamY / 2 rows to each side
    */
    public List<CanvasPoint> setCanvasgrid(Point pt1, int diamY, int diamX, int dist) {

        List<CanvasPoint> src = new ArrayList<>();

        // num and numy are half counts, and i runs from -num to num-1. So diamX=6 gives columns
        // -3..2 (6 columns), and an odd diamX=7 also gives 6.
        int num = diamX / 2;
        int numy = diamY / 2;
        CanvasPoint coor;
        //columns offset by dist each time

        for (int i = -num; i < num; i++) {
            // coor only fixes this column's x; every row point takes pt1.y plus its own row
            // offset.
            coor = new CanvasPoint(false, pt1.x + (dist * i), pt1.y);
            for (int n = -numy; n < numy; n++) {

                src.add(new CanvasPoint(false, coor.pt.x, pt1.y + (dist * n)));
            }

        }

        return src;
    }


    /**
     * bound_box must use the getbounds layout [x_max, x_min, y_max, y_min]. Points outside the box
     * are rejected before the per-edge loop.
     */
    public boolean isgridpointIsInPolygon(double[] bound_box, List<Point> markerLocXY, CanvasPoint pointXY) {

        if (pointXY.pt.x < bound_box[1]
                || pointXY.pt.x > bound_box[0]
                || pointXY.pt.y < bound_box[3]
                || pointXY.pt.y > bound_box[2]) return false;
        int i, j;
        boolean c = false;

        // An empty polygon skips the loop and returns false.
        int nvert = markerLocXY.size();

        // ray casting: toggle on every polygon edge crossed
        for (i = 0, j = nvert-1; i < nvert; j = i++) {
            // The edge is counted only when its ends lie on opposite sides of the point's x. Their
            // x values then differ, so the division below never divides by zero.
            if ( ((markerLocXY.get(i).x > pointXY.pt.x) != (markerLocXY.get(j).x > pointXY.pt.x)) &&
                    (pointXY.pt.y < (markerLocXY.get(j).y - markerLocXY.get(i).y) * (pointXY.pt.x - markerLocXY.get(i).x) / (markerLocXY.get(j).x - markerLocXY.get(i).x) + markerLocXY.get(i).y) )
                c = !c;
        }
        return c;

    }


    /*
        this methode give poligon box in [x_max,x_min,y_max,y_min]
    */
    public double[] getbounds(List<Point> poly) {
        // Needs at least two points, because the seeds come from indexes 0 and 1. The loop then
        // revisits every point, those two included.
        double[] bounds = new double[4];
        bounds[0] = poly.get(0).x;
        bounds[1] = poly.get(1).x;
        bounds[2] = poly.get(0).y;
        bounds[3] = poly.get(1).y;

        for (int i = 0; i < poly.size(); i++) {
            if (poly.get(i).x > bounds[0]) bounds[0] = poly.get(i).x;
            if (poly.get(i).x < bounds[1]) bounds[1] = poly.get(i).x;
            if (poly.get(i).y > bounds[2]) bounds[2] = poly.get(i).y;
            if (poly.get(i).y < bounds[3]) bounds[3] = poly.get(i).y;
        }
        return bounds;
    }
}
