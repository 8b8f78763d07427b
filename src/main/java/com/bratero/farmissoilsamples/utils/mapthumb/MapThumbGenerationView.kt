/*
 * Draws a FocusTarget on a lite-mode hybrid map and hands the resulting bitmap, tagged with a
 * cache key, to onSnapshotReady. Each constructor builds a MapView and takes it through create,
 * start and resume, and the view tears it down when it leaves the window. displayTarget either
 * holds the request in pendigPair until getMapAsync delivers the map, or draws it, fits the camera
 * and takes a snapshot once the map has loaded. A delayed LocalRunnable reports onSnapshotFailed
 * after 4000 ms unless a snapshot is delivered first.
 */
package com.bratero.farmissoilsamples.utils.mapthumb

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.bratero.farmissoilsamples.utils.ScreenHelper
import com.bratero.farmissoilsamples.utils.TouchBlockingLinearLayout
import com.bratero.farmissoilsamples.utils.UtilsK
import com.bratero.farmissoilsamples.utils.mapthumb.target.FocusTarget
import java.util.UUID

class MapThumbGenerationView : TouchBlockingLinearLayout {
    /**
     * Posted as the timeout; it passes its cacheKey to the failure callback.
     */
    class LocalRunnable(var cacheKey: String, val failed: (String) -> Unit) : Runnable {
        override fun run() {
            failed(cacheKey)
        }
    }

    constructor(context: Context): super(context) {
        mapView = MapView(context, getOptions())
        attachMapView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mapView = MapView(context, getOptions())
        attachMapView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mapView = MapView(context, getOptions())
        attachMapView()
    }

    fun getOptions(): GoogleMapOptions {
        // Every gesture and control is off, and the camera at 0,0 is only a starting point that
        // displayTarget replaces.
        return GoogleMapOptions()
            .mapType(GoogleMap.MAP_TYPE_HYBRID)
            .camera(CameraPosition.fromLatLngZoom(LatLng(0.0, 0.0), 10f))
            .mapToolbarEnabled(false)
            .compassEnabled(false)
            .tiltGesturesEnabled(false)
            .zoomControlsEnabled(false)
            .zoomGesturesEnabled(false)
            .scrollGesturesEnabled(false)
            .rotateGesturesEnabled(false)
            .liteMode(true)
    }

    fun attachMapView() {
        mapView.contentDescription = UUID.randomUUID().toString()
        addView(mapView)
        // A MapView draws only after its lifecycle methods have run, so they are called here, and
        // onDetachedFromWindow ends them.
        mapView.onCreate(null)
        mapView.onStart()
        mapView.onResume()
        prepareMap()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mapView.onPause()
        mapView.onStop()
        mapView.onDestroy()
    }

    val mapView: MapView
    var map: GoogleMap? = null
    var onSnapshotReady: ((parent: MapThumbGenerationView, cacheKey: String, bitmap: Bitmap) -> Unit)? =
        null
    var onSnapshotFailed: ((parent: MapThumbGenerationView, cacheKey: String) -> Unit)? = null
    /**
     * Set when a target is drawn and cleared when a snapshot is delivered.
     */
    var taskStartedAt: Long? = null
    var pendigPair: Pair<String, FocusTarget>? = null
    var failRunnable: LocalRunnable? = null
    fun prepareMap() {
        mapView.getMapAsync { googleMap ->
            map = googleMap
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.uiSettings.isCompassEnabled = false
            // Show a target requested before the map was ready
            pendigPair?.let { pair ->
                displayTarget(pair.first, pair.second)
            }
        }
    }

    fun displayTarget(cacheKey: String, target: FocusTarget) {
        if (map == null) {
            // Only the latest request is kept; an earlier pending one is overwritten.
            pendigPair = Pair(cacheKey, target)
        } else {
            taskStartedAt = System.currentTimeMillis()
            pendigPair = null
            map?.clear()
            map?.let { target.addToMap(it) }
            // The camera fits the target's bounds with 2 dp of padding.
            map?.moveCamera(CameraUpdateFactory.newLatLngBounds(target.getBounds(), ScreenHelper.dpToPx(2.0, context)))
            map?.setOnMapLoadedCallback {
                getSnapShot(cacheKey)
            }
            // Reports failure if no snapshot arrives in time
            failRunnable = LocalRunnable(cacheKey) {
                onSnapshotFailed?.invoke(this, it)
            }
            // handler is null while the view is detached, and in that case no timeout is posted.
            handler?.postDelayed(failRunnable!!, 4000)
        }
    }

    fun getSnapShot(cacheKey: String, retry: Int = 0) {
        // A null bitmap ends the attempt without either callback, so only the timeout can then
        // report failure.
        map?.snapshot {
            it?.let { bitmap ->
                // A dark image means the tiles are not drawn yet; retry a few times
                if (UtilsK.brightness(bitmap) > 10 || retry > 2) {
                    // Success cancels the pending timeout so that onSnapshotFailed is not also
                    // called.
                    taskStartedAt = null
                    failRunnable?.let { runnable ->
                        handler?.removeCallbacks(runnable)
                    }
                    onSnapshotReady?.invoke(this, cacheKey, bitmap)
                } else {
                    // Retries 0 to 2 each wait 150 ms. At retry 3 the check passes whatever the
                    // brightness, so at most four snapshots are taken, the last about 450 ms after
                    // the first.
                    handler?.postDelayed({
                        getSnapShot(cacheKey, retry+1)
                    }, 150)
                }
            }
        }
    }
}
