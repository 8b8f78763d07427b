/*
 * Builds WKT text from LatLng values. Each public write method wraps its points as a list of
 * coordinate groups and passes them to addCoordinates, which writes longitude before latitude.
 * Empty input gives the "EMPTY" form.
 */
package com.bratero.farmissoilsamples.utils.wkt

import com.google.android.gms.maps.model.LatLng

class WKTWriter {
  companion object {
    const val COORDINATES_SEPARATOR = ','
    const val START_TAG = '('
    const val END_TAG = ')'
    const val POLYGON = "POLYGON"
    const val LINESTRING = "LINESTRING"
    const val POINT = "POINT"
  }

  fun writePolygon(coordinatesList: List<List<LatLng>>): String {
    if (coordinatesList.isEmpty())
      return "$POLYGON EMPTY"

    val list: MutableList<List<LatLng>> = mutableListOf()
    coordinatesList.forEach {
      // Each ring must hold at least one point, because first() throws on an empty ring. Rings
      // still under four points after closing are dropped.
      val coordinates = it.toMutableList()
      val first = coordinates.first()
      val last = coordinates.last()
      // close the ring if the first and last points differ
      if (!(first.latitude == last.latitude && first.longitude == last.longitude)) {
        coordinates.add(LatLng(first.latitude, first.longitude))
      }

      if (coordinates.size >= 4) {
        list.add(coordinates)
      }
    }

    if (list.isEmpty())
      return "$POLYGON EMPTY"

    return addCoordinates("$POLYGON ", list, true)
  }

  fun writeLineString(coordinates: List<LatLng>): String {
    if (coordinates.isEmpty())
      return "$LINESTRING EMPTY"

    return addCoordinates("$LINESTRING ", mutableListOf(coordinates), false)
  }

  fun writePoint(coordinate: LatLng): String {
    return addCoordinates("$POINT ", listOf(listOf(coordinate)), false)
  }

  fun addCoordinates(wkt: String, coordinatesList: List<List<LatLng>>, isPolygon: Boolean): String {
    var result = wkt

    // Outer parentheses wrap the groups only for a polygon or for several groups. A point gives
    // "POINT (30.0 10.0)" and a one-ring polygon gives "POLYGON ((…))".
    if (coordinatesList.size > 1 || isPolygon)
      result += START_TAG

    coordinatesList.forEachIndexed { index, gradientCoordinates ->
      result += START_TAG
      gradientCoordinates.forEachIndexed { coordinateIndex, latLng ->
        result += "${latLng.longitude} ${latLng.latitude}"
        if (coordinateIndex < gradientCoordinates.size - 1) {
          result += "$COORDINATES_SEPARATOR "
        }
      }
      result += END_TAG
      if (index < coordinatesList.size - 1) {
        result += "$COORDINATES_SEPARATOR "
      }
    }

    if (coordinatesList.size > 1 || isPolygon)
      result += END_TAG

    return result
  }
}
