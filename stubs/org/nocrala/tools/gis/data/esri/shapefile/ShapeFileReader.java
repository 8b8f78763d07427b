// Stand-in for the nocrala shapefile library: reads ESRI .shp records from a stream
// (big-endian file/record headers, little-endian contents).
package org.nocrala.tools.gis.data.esri.shapefile;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.nocrala.tools.gis.data.esri.shapefile.exception.InvalidShapeFileException;
import org.nocrala.tools.gis.data.esri.shapefile.shape.AbstractShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.PointData;
import org.nocrala.tools.gis.data.esri.shapefile.shape.ShapeType;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PointShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PolygonShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PolylineShape;

public class ShapeFileReader {
    private final DataInputStream in;
    private final ValidationPreferences prefs;
    private final Header header;
    /** Bytes of records left, from the file length in the header. */
    private long remaining;

    public ShapeFileReader(InputStream is, ValidationPreferences prefs) throws IOException, InvalidShapeFileException {
        in = new DataInputStream(new BufferedInputStream(is));
        this.prefs = prefs;
        byte[] h = new byte[100];
        in.readFully(h);
        ByteBuffer b = ByteBuffer.wrap(h);
        if (b.getInt(0) != 9994) throw new InvalidShapeFileException("Bad file code " + b.getInt(0));
        remaining = b.getInt(24) * 2L - 100;
        header = new Header(ShapeType.of(b.order(ByteOrder.LITTLE_ENDIAN).getInt(32)));
    }

    public Header getHeader() {
        return header;
    }

    /** The next record, or null at the end of the file. Types other than point, polyline and polygon keep only their type. */
    public AbstractShape next() throws IOException, InvalidShapeFileException {
        if (remaining < 8) return null;
        // The record number is read and thrown away here, while the nocrala library checks record
        // numbers for order unless its validation preferences allow bad ones.
        in.readInt();
        byte[] content = new byte[in.readInt() * 2];
        in.readFully(content);
        remaining -= 8 + content.length;
        ByteBuffer b = ByteBuffer.wrap(content).order(ByteOrder.LITTLE_ENDIAN);
        ShapeType type = ShapeType.of(b.getInt());
        switch (type) {
            case POINT:
                return new PointShape(b.getDouble(), b.getDouble());
            case POLYLINE:
            case POLYGON:
                b.position(36);
                int[] parts = new int[b.getInt()];
                PointData[] points = new PointData[b.getInt()];
                if (points.length > prefs.maxNumberOfPointsPerShape)
                    throw new InvalidShapeFileException("Shape has " + points.length + " points, more than "
                            + prefs.maxNumberOfPointsPerShape);
                for (int i = 0; i < parts.length; i++) parts[i] = b.getInt();
                for (int i = 0; i < points.length; i++) points[i] = new PointData(b.getDouble(), b.getDouble());
                return type == ShapeType.POLYGON ? new PolygonShape(parts, points) : new PolylineShape(parts, points);
            default:
                // Multipoint, Z, M and multipatch records keep only their type in this stub, while
                // the nocrala library reads them into their own shape classes with their
                // coordinates.
                return new AbstractShape(type) {};
        }
    }

    public static class Header {
        private final ShapeType shapeType;

        Header(ShapeType shapeType) {
            this.shapeType = shapeType;
        }

        public ShapeType getShapeType() {
            return shapeType;
        }
    }
}
