package lt.aldeto.libraries.shape_import_android.adapters

import lt.aldeto.libraries.shape_import_android.models.LatLngAlt

/**
 * Coordinates transformation implementor. Allows to customise or materialise post-parsing of coordinates
 */
public interface CoordinatesAdapter<T> {

    /**
     * Maps the caller's coordinate type to LatLngAlt; parseCoordinate maps the other way.
     */
    fun convertCoordinate(coordinate: T): LatLngAlt
    fun parseCoordinate(coordinate: LatLngAlt): T
}
