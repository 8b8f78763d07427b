/*
 * Converts between the caller's coordinate type T and LatLngAlt through the injected adapter, and
 * sets the winding of polygon rings by the sign of their spherical area. computeSignedArea adds up
 * signed triangles that each join one ring edge to the North Pole, and scales the sum by radius
 * squared. The two validate methods use that sign so that outer boundaries end up with
 * non-negative area and holes with non-positive area.
 */
package lt.aldeto.libraries.shape_import_android.utils

import lt.aldeto.libraries.shape_import_android.adapters.CoordinatesAdapter
import lt.aldeto.libraries.shape_import_android.models.LatLngAlt
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

class CoordinateManipulationUtil<T> (
        var latlngAdapter: CoordinatesAdapter<T>
){

    fun validatePolygonBoundaryOrientation(booundary: List<T>): List<T> {
        val area = computeSignedArea(booundary)
        // A zero area, for example from fewer than 3 points, keeps the given list; a negative area
        // returns a reversed copy.
        return if (area < 0) booundary.reversed() else booundary
    }
    fun validatePolygonHoleOrientation(hole: List<T>): List<T> {
        val area = computeSignedArea(hole)
        return if (area > 0) hole.reversed() else hole
    }

    fun computeSignedArea(path: List<T>): Double {
        // The default radius is the Earth's mean radius in metres, so the result is in square
        // metres.
        return computeSignedArea(path, 6371009.0)
    }

    /**
     * With radius 1.0 the result is in steradians; any other radius scales it by radius squared.
     */
    internal fun computeSignedArea(path: List<T>, radius: Double): Double {
        val size = path.size
        if (size < 3) {
            return 0.0
        }
        // Seeding the previous point with the last vertex makes the first pass cover the closing
        // edge from last to first. A repeated closing point adds a zero-length edge, which
        // contributes 0.
        val lastCoord = latlngAdapter.convertCoordinate(path[path.size - 1])
        // This value is 0 at the North Pole and 1 at the equator, and it grows without bound
        // toward the South Pole.
        var prevTanLat = tan((Math.PI / 2 - Math.toRadians(lastCoord.latitude)) / 2)
        var prevLng = Math.toRadians(lastCoord.longitude)
        var total = 0.0
        for (point in path) {
            val coord1 = latlngAdapter.convertCoordinate(point)
            val tanLat = tan((Math.PI / 2 - Math.toRadians(coord1.latitude)) / 2)
            val lng = Math.toRadians(coord1.longitude)
            total += polarTriangleArea(tanLat, lng, prevTanLat, prevLng)
            prevTanLat = tanLat
            prevLng = lng
        }
        return total * radius * radius
    }


    /**
     * Returns the signed area of a triangle which has North Pole as a vertex.
     * The arguments named "tan" are tan((pi/2 - latitude)/2).
     */
    private fun polarTriangleArea(
            tan1: Double, lng1: Double,
            tan2: Double, lng2: Double
    ): Double {
        val deltaLng = lng1 - lng2
        val t = tan1 * tan2
        // Example: two equator points (t = 1) that are 90 degrees of longitude apart give
        // 2*atan2(1, 1) = pi/2. That is a quarter of the northern hemisphere's 2*pi on a unit
        // sphere.
        return 2 * atan2(t * sin(deltaLng), 1 + t * cos(deltaLng))
    }

    /**
     * Keeps the order and count of the input; each element is converted by the adapter.
     */
    fun convertCoordinatesList(coordinates: List<T>): List<LatLngAlt> {
        val result: MutableList<LatLngAlt> = mutableListOf()
        for(c in coordinates)
            result.add(latlngAdapter.convertCoordinate(c))

        return result
    }

    fun parseCoordinatesList(coordinates: List<LatLngAlt>): List<T> {
        val result: MutableList<T> = mutableListOf()
        for(c in coordinates)
            result.add(latlngAdapter.parseCoordinate(c))

        return result
    }

    /**
     * Keeps the nesting, so each inner ring maps to one output list at the same index.
     */
    fun convertListOfCoordinatesList(coordinates: List<List<T>>): List<List<LatLngAlt>> {
        val result: MutableList<List<LatLngAlt>> = mutableListOf()
        for(list in coordinates)
            result.add(convertCoordinatesList(list))

        return result
    }

    fun parseListOfCoordinatesList(coordinates: List<List<LatLngAlt>>): List<List<T>> {
        val result: MutableList<List<T>> = mutableListOf()
        for(list in coordinates)
            result.add(parseCoordinatesList(list))

        return result
    }

}
