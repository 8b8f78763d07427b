// Stand-in for the nocrala shapefile library: limits checked while reading a .shp file.
package org.nocrala.tools.gis.data.esri.shapefile;

public class ValidationPreferences {
    int maxNumberOfPointsPerShape = Integer.MAX_VALUE;

    public void setMaxNumberOfPointsPerShape(int max) {
        maxNumberOfPointsPerShape = max;
    }
}
