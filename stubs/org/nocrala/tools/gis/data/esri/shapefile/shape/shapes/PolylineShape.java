// Stand-in for the nocrala shapefile library: a POLYLINE record.
package org.nocrala.tools.gis.data.esri.shapefile.shape.shapes;

import org.nocrala.tools.gis.data.esri.shapefile.shape.PointData;
import org.nocrala.tools.gis.data.esri.shapefile.shape.ShapeType;

public class PolylineShape extends MultiPartShape {
    public PolylineShape(int[] partStarts, PointData[] points) {
        super(ShapeType.POLYLINE, partStarts, points);
    }
}
