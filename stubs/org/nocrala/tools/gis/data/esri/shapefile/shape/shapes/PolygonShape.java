// Stand-in for the nocrala shapefile library: a POLYGON record.
package org.nocrala.tools.gis.data.esri.shapefile.shape.shapes;

import org.nocrala.tools.gis.data.esri.shapefile.shape.PointData;
import org.nocrala.tools.gis.data.esri.shapefile.shape.ShapeType;

public class PolygonShape extends MultiPartShape {
    public PolygonShape(int[] partStarts, PointData[] points) {
        super(ShapeType.POLYGON, partStarts, points);
    }
}
