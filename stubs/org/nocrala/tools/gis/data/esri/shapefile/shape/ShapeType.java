// Stand-in for the nocrala shapefile library: ESRI shape types with their file codes.
package org.nocrala.tools.gis.data.esri.shapefile.shape;

import org.nocrala.tools.gis.data.esri.shapefile.exception.InvalidShapeFileException;

public enum ShapeType {
    NULL(0), POINT(1), POLYLINE(3), POLYGON(5), MULTIPOINT(8),
    POINT_Z(11), POLYLINE_Z(13), POLYGON_Z(15), MULTIPOINT_Z(18),
    POINT_M(21), POLYLINE_M(23), POLYGON_M(25), MULTIPOINT_M(28), MULTIPATCH(31);

    private final int code;

    ShapeType(int code) {
        this.code = code;
    }

    public static ShapeType of(int code) throws InvalidShapeFileException {
        for (ShapeType t : values()) {
            if (t.code == code) return t;
        }
        throw new InvalidShapeFileException("Unknown shape type " + code);
    }
}
