// Stand-in for the nocrala shapefile library: a POINT record.
package org.nocrala.tools.gis.data.esri.shapefile.shape.shapes;

import org.nocrala.tools.gis.data.esri.shapefile.shape.AbstractShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.ShapeType;

public class PointShape extends AbstractShape {
    private final double x;
    private final double y;

    public PointShape(double x, double y) {
        super(ShapeType.POINT);
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
