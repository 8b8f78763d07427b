/*
 * Converts between Google Maps LatLng points and the import library's LatLngAlt points, so that
 * library geometry can be read into map coordinates and written back out.
 */
package com.bratero.farmissoilsamples.measurement_import.geoconvert

import com.google.android.gms.maps.model.LatLng

import lt.aldeto.libraries.shape_import_android.adapters.CoordinatesAdapter
import lt.aldeto.libraries.shape_import_android.models.LatLngAlt

class CoordinatesAdapterImportToGms : CoordinatesAdapter<LatLng> {
    override fun convertCoordinate(coordinate: LatLng): LatLngAlt {
        // LatLng has no height, so the altitude is always written as 0.0.
        return LatLngAlt(
            coordinate.latitude,
            coordinate.longitude,
            altitude = 0.0
        )
    }

    override fun parseCoordinate(coordinate: LatLngAlt): LatLng {
        // Any altitude in the library point is dropped here.
        return LatLng(coordinate.latitude, coordinate.longitude)
    }
}
