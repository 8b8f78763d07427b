// Stand-in for the nocrala shapefile library: a record made of parts over one list of points.
package org.nocrala.tools.gis.data.esri.shapefile.shape.shapes;

import java.util.Arrays;

import org.nocrala.tools.gis.data.esri.shapefile.shape.AbstractShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.PointData;
import org.nocrala.tools.gis.data.esri.shapefile.shape.ShapeType;

public abstract class MultiPartShape extends AbstractShape {
    private final int[] partStarts;
    private final PointData[] points;

    MultiPartShape(ShapeType type, int[] partStarts, PointData[] points) {
        super(type);
        this.partStarts = partStarts;
        this.points = points;
    }

    public int getNumberOfParts() {
        return partStarts.length;
    }

    public PointData[] getPointsOfPart(int i) {
        int end = i + 1 < partStarts.length ? partStarts[i + 1] : points.length;
        return Arrays.copyOfRange(points, partStarts[i], end);
    }
}
