/*
 * Turns geometries parsed by the shape import library into the app's measurement models through
 * the library's import callbacks. Only polygons produce a result: a MeasuringModel with a fresh
 * random id, group 1, a name and the outer ring as its points. Line strings, points and tracks all
 * return null. Every coordinate is converted through the injected CoordinatesAdapter, so the
 * altitude is dropped.
 */
package com.bratero.farmissoilsamples.measurement_import.geoconvert

import com.google.android.gms.maps.model.LatLng
import com.bratero.farmissoilsamples.App
import com.bratero.farmissoilsamples.R
import com.bratero.farmissoilsamples.interfaces.Shape
import com.bratero.farmissoilsamples.models.MeasuringModel
import com.bratero.farmissoilsamples.models.PolygonModel

import java.util.UUID

import lt.aldeto.libraries.shape_import_android.adapters.CoordinatesAdapter
import lt.aldeto.libraries.shape_import_android.adapters.ImportsAdapterIntraface
import lt.aldeto.libraries.shape_import_android.models.LatLngAlt
import lt.aldeto.libraries.shape_import_android.models.imports.TrackDataPointModel

class ImportAdapter(val coordinatesAdapter: CoordinatesAdapter<LatLng>) :
    ImportsAdapterIntraface {
    override fun createPolygon(
        name: String?,
        description: String?,
        outerBoundary: List<LatLngAlt>,
        innerBoundary: List<List<LatLngAlt>>
    ): Any? {
        // The model wraps a new, empty PolygonModel.
        val measurePolygon = MeasuringModel(PolygonModel() as Shape, 2)
        val polygon: MutableList<MutableList<LatLng>> = ArrayList()
        /** add outer border first**/
        val outer: MutableList<LatLng> = ArrayList()
        // Points keep the library's order, so the ring's vertex order is preserved.
        outerBoundary.forEach {
            outer.add(coordinatesAdapter.parseCoordinate(it))
        }
        polygon.add(outer)
        val inner: MutableList<MutableList<LatLng>> = ArrayList()
        // Each inner ring is converted into its own list, in the same way as the outer ring.
        innerBoundary?.forEach {
            val inners: MutableList<LatLng> = ArrayList()
            it.forEach { innerCoordinate ->
                inners.add(coordinatesAdapter.parseCoordinate(innerCoordinate))
            }
            inner.add(inners)
        }
        // The rings collected here, outer first and then inner, are not assigned to the model.
        polygon.addAll(inner)
        //TODO:handle inner border
        measurePolygon.uniqueId = UUID.randomUUID().toString()
        measurePolygon.group = 1
        // With no name in the source file, the localized "not available" label from the
        // application context is used.
        measurePolygon.name =
            name ?: App.getContext().getString(R.string.g_not_available_label)
        // Only the outer ring is stored on the model, and the same list instance is handed over.
        measurePolygon.points = outer
        return measurePolygon
    }

    override fun createLineString(
        name: String?,
        description: String?,
        coordinates: List<LatLngAlt>
    ): Any? {
        // Line strings are not imported. Null is the result for every input.
        return null
    }

    override fun createPoint(
        name: String?,
        description: String?,
        coordinates: LatLngAlt
    ): Any? {
        // Points are not imported, and null is always returned.
        return null
    }

    override fun trackModel(
        name: String?,
        description: String?,
        coordinates: List<TrackDataPointModel>
    ): Any? {
        // Tracks are not imported, and null is always returned.
        return null
    }
}
