/*
 * Wraps a circle, given as center, radius and colors or as prebuilt CircleOptions, so it can be
 * drawn on a GoogleMap and can report the area it covers. Both constructors fill the same fields.
 * addToMap keeps the drawn Circle in cicle. getBounds uses only center and radius, so it works
 * with or without a prior addToMap call.
 */
package com.bratero.farmissoilsamples.utils.mapthumb.target

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil

class CircleFocusTarget : FocusTarget {

    /**
     * Null until addToMap runs. Each call replaces this reference, but the circle drawn earlier
     * stays on the map.
     */
    var cicle: Circle? = null;
    val circleOptions: CircleOptions
    val center: LatLng
    val radius: Double

    val fillColor: Int
    val strokeColor: Int


    constructor(center: LatLng, radius: Double, fillColor: Int, strokeColor: Int) {
        this.center = center
        this.radius = radius
        this.fillColor = fillColor
        this.strokeColor = strokeColor
        circleOptions = CircleOptions()
        circleOptions.center(center)
        circleOptions.strokeWidth(2f)
        circleOptions.radius(radius)
        circleOptions.strokeColor(strokeColor)
        circleOptions.fillColor(fillColor)
    }

    constructor(circleOptions: CircleOptions) {
        this.circleOptions = circleOptions
        // Throws NullPointerException when the options have no center set.
        this.center = circleOptions.center!!
        this.radius = circleOptions.radius
        this.fillColor = circleOptions.fillColor
        this.strokeColor = circleOptions.strokeColor
    }

    override fun addToMap(googleMap: GoogleMap) {
        this.cicle = googleMap.addCircle(circleOptions)
    }

    // Bounds spanned by the points at the radius towards east, west, north and south
    override fun getBounds(): LatLngBounds {
        // Headings 90 and 270 give the east and west extremes, and 0 and 180 give north and south.
        // For a 100 m radius the box is about 200 m on each side.
        val boundsBuilder = LatLngBounds.Builder()
        boundsBuilder.include(
            SphericalUtil.computeOffset(
                center, radius,
                90.0
            )
        )
        boundsBuilder.include(
            SphericalUtil.computeOffset(
                center, radius,
                270.0
            )
        )
        boundsBuilder.include(
            SphericalUtil.computeOffset(
                center, radius,
                0.0
            )
        )
        boundsBuilder.include(
            SphericalUtil.computeOffset(
                center, radius,
                180.0
            )
        )

        return boundsBuilder.build()
    }

}
