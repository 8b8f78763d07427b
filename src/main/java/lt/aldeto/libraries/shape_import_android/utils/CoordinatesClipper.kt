/*
 * Clamps a coordinate's latitude to between -85 and 85 degrees, keeps its longitude, and resets
 * altitude to 0.0.
 */
package lt.aldeto.libraries.shape_import_android.utils

import lt.aldeto.libraries.shape_import_android.models.LatLngAlt

class CoordinatesClipper {

    fun clipCoordinatesTo85(coordinates: LatLngAlt): LatLngAlt {
        var latAllowed = coordinates.latitude

        // A NaN latitude fails both comparisons and passes through unchanged.
        if(latAllowed > 85){
            latAllowed = 85.0
        }

        if(latAllowed < -85){
            latAllowed = -85.0
        }

        return LatLngAlt(latAllowed, coordinates.longitude, 0.0)
    }

}
