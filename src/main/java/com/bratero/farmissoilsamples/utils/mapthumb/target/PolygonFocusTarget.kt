/*
 * Holds a polygon outline, optional holes and colors, built either from those values or from
 * existing PolygonOptions. addToMap draws it and keeps the resulting Polygon handle. getBounds
 * needs only the outline points.
 */
package com.bratero.farmissoilsamples.utils.mapthumb.target

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions

class PolygonFocusTarget : FocusTarget {

    /**
     * Null until addToMap runs, and reassigned on each call.
     */
    var polygon: Polygon? = null
    val polygonOptions: PolygonOptions
    val points: List<LatLng>
    val holes: List<List<LatLng>>
    val fillColor: Int
    val strokeColor: Int

    constructor(
        points: List<LatLng>, holes: List<List<LatLng>>,
        fillColor: Int, strokeColor: Int
    ) {
        this.points = points
        this.holes = holes
        this.fillColor = fillColor
        this.strokeColor = strokeColor
        polygonOptions = PolygonOptions()
        polygonOptions.addAll(points)
        // Holes are added in list order. An empty list gives a solid polygon.
        for (hole in holes) {
            polygonOptions.addHole(hole)
        }
        polygonOptions.fillColor(fillColor)
        polygonOptions.strokeColor(strokeColor)
    }

    constructor(polygonOptions: PolygonOptions){
        this.polygonOptions = polygonOptions
        this.points = polygonOptions.points
        this.holes = polygonOptions.holes
        this.fillColor = polygonOptions.fillColor
        this.strokeColor = polygonOptions.strokeColor
    }


    override fun addToMap(googleMap: GoogleMap) {
        this.polygon = googleMap.addPolygon(polygonOptions)
    }

    override fun getBounds(): LatLngBounds {
        val boundsBuilder = LatLngBounds.Builder()
        // Hole points are not included, so only the outline shapes the box.
        for (point in points) {
            boundsBuilder.include(point)
        }
        // build() throws IllegalStateException when points is empty, because no point was
        // included.
        return boundsBuilder.build()
    }

}
