/*
 * Callbacks that turn parsed points, lines, polygons and tracks, each with an optional name and
 * description, into whatever objects the caller wants in the import result.
 */
package lt.aldeto.libraries.shape_import_android.adapters

import lt.aldeto.libraries.shape_import_android.models.LatLngAlt
import lt.aldeto.libraries.shape_import_android.models.imports.TrackDataPointModel

/**
 * Model transformation implementor. Allows to customise or materialise post-parsing of GeoJSON model
 */
public interface ImportsAdapterIntraface {

    fun createPoint(name: String?, description: String?, coordinates: LatLngAlt): Any?

    fun createLineString(name: String?, description: String?, coordinates: List<LatLngAlt>): Any?

    fun createPolygon(name: String?, description: String?, outerBoundary: List<LatLngAlt>, innerBoundary: List<List<LatLngAlt>>): Any?

    fun trackModel(name: String?, description: String?, coordinates: List<TrackDataPointModel>):Any?
}
