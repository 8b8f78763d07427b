/*
 * Pairs a JTS Coordinate holding a grid site's screen x and y with a visibility flag; the second
 * constructor builds the Coordinate from raw values.
 */
package com.bratero.farmissoilsamples.soilSampler.canvas;

import com.vividsolutions.jts.geom.Coordinate;

/*
 * grid point in screen coordinates
 */
public class CanvasPoint {
    public boolean visibility;
    public Coordinate pt;

    public CanvasPoint(boolean v, Coordinate pt) {
        this.visibility = v;
        this.pt = pt;
    }

    public CanvasPoint(boolean v, double x, double y) {
        this.visibility = v;
        pt = new Coordinate(x, y);
    }
}
