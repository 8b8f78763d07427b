// Stand-in for the nocrala shapefile library: thrown when the .shp data is not valid.
package org.nocrala.tools.gis.data.esri.shapefile.exception;

public class InvalidShapeFileException extends Exception {
    public InvalidShapeFileException(String message) {
        super(message);
    }
}
