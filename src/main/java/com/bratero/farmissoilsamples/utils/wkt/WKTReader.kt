/*
 * Parses WKT text into Google Maps LatLng values: a polygon into closed rings, a line string into
 * one point list, and a point into one LatLng. Each read checks the type keyword, ignoring case,
 * and splits the body on parentheses so that each token is one coordinate group. It then splits
 * each group on commas, and each pair on a space, with longitude first.
 */
package com.bratero.farmissoilsamples.utils.wkt

import com.google.android.gms.maps.model.LatLng
import java.util.StringTokenizer

class WKTReader {
  companion object {
    const val COORDINATES_SEPARATOR = ','
    const val START_TAG = '('
    const val END_TAG = ')'
    const val POLYGON = "POLYGON"
    const val LINESTRING = "LINESTRING"
    const val POINT = "POINT"
  }

  fun readPolygon(wkt: String): List<List<LatLng>> {
    val s = wkt.trim()
    if (!s.startsWith(POLYGON, true))
      throw IllegalArgumentException("Trying parse polygon. But it's not Polygon: $wkt")

    val input = s.replace(POLYGON, "").trim()
    // Tokens are the text between parentheses. For "((30 10, 40 40, 20 40), (…))" they are each
    // ring's coordinate text, plus the comma text between rings.
    var st = StringTokenizer(input, "${START_TAG}${END_TAG}")
    val result: MutableList<List<LatLng>> = mutableListOf()
    while (st.hasMoreTokens()) {
      val tmp = st.nextToken()
      if (tmp == ",") continue
      try {
        val coords: MutableList<LatLng> = mutableListOf()
        val pStr = tmp.trim()
        val st2 = StringTokenizer(pStr, COORDINATES_SEPARATOR.toString())
        while (st2.hasMoreTokens()) {
          // WKT stores "longitude latitude"
          val loc = st2.nextToken().trim().split(" ")
          coords.add(LatLng(loc[1].toDouble(), loc[0].toDouble()))
        }
        val first = coords.first()
        val last = coords.last()
        // close the ring if the first and last points differ
        if (!(first.latitude == last.latitude && first.longitude == last.longitude)){
          coords.add(LatLng(first.latitude, first.longitude))
        }
        // A closed ring needs at least four points. A triangle a, b, c closed to a, b, c, a is
        // kept, while two distinct points closed to three are dropped.
        if (coords.size >= 4) {
          result.add(coords)
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    return result
  }

  fun readLineString(wkt: String): List<LatLng> {
    val s = wkt.trim()
    if (!s.startsWith(LINESTRING, true))
      throw IllegalArgumentException("Trying parse linestring. But it's not linestring: $wkt")

    val input = s.replace(LINESTRING, "").trim()
    var st = StringTokenizer(input, "${START_TAG}${END_TAG}")
    val result: MutableList<LatLng> = mutableListOf()
    while (st.hasMoreTokens()) {
      val tmp = st.nextToken()
      if (tmp == ",") continue
      try {
        val coords: MutableList<LatLng> = mutableListOf()
        val pStr = tmp.trim()
        val st2 = StringTokenizer(pStr, COORDINATES_SEPARATOR.toString())
        while (st2.hasMoreTokens()) {
          val loc = st2.nextToken().trim().split(" ")
          coords.add(LatLng(loc[1].toDouble(), loc[0].toDouble()))
        }
        // Points from every parenthesised group are appended to one flat list, in order.
        result.addAll(coords)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    return result
  }

  fun readPoint(wkt: String): LatLng {
    val s = wkt.trim()
    if (!s.startsWith(POINT, true))
      throw IllegalArgumentException("Trying parse polygon. But it's not Polygon: $wkt")

    val input = s.replace(POINT, "", true)
      .replace(START_TAG.toString(), "")
      .replace(END_TAG.toString(), "")
      .trim()
    // With the keyword and parentheses removed, "POINT (30 10)" leaves "30 10", giving
    // LatLng(10.0, 30.0).
    val loc = input.split(" ")
    return LatLng(loc[1].toDouble(), loc[0].toDouble())
  }
}
