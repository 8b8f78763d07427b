/*
 * Holds one track point: a timestamp, a position with altitude, and named extra values.
 */
package lt.aldeto.libraries.shape_import_android.models.imports

import java.util.Date

import lt.aldeto.libraries.shape_import_android.models.LatLngAlt

class TrackDataPointModel(
        val date: Date,
        val place: LatLngAlt,
        val extendedData: Map<String, Any>
)
