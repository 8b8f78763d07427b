/*
 * Contract for shapes that can draw themselves on a GoogleMap and report the LatLngBounds they
 * cover.
 */
package com.bratero.farmissoilsamples.utils.mapthumb.target

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLngBounds

interface FocusTarget {
    fun getBounds(): LatLngBounds
    fun addToMap(googleMap: GoogleMap)
}
