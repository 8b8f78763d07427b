/*
 * Collects location fixes from either the fused provider or an external GPS receiver, and fans
 * each accepted fix out to a main map LocationSource, any active extra sources and Data's
 * lastLocation. activate() is the single switch point: it drops any fused registration, then
 * either sets the external sampling rate when the receiver reports CONNECTED or requests fused
 * updates at refreshRate fixes per second. External status and location callbacks arrive from the
 * ExternalGPS singleton and are posted through a Handler, so they run on the thread that created
 * the object. The start methods, the provider callbacks and setRefreshRate all end in activate().
 */
package com.bratero.farmissoilsamples.gps

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationProvider
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.app.ActivityCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.LocationSource
import com.bratero.farmissoilsamples.Data

import lt.aldeto.libraries.externalgps.ExternalGPS
import lt.aldeto.libraries.externalgps.ExternalGPSThread
import lt.aldeto.libraries.externalgps.GPSLocation
import lt.aldeto.libraries.externalgps.providers.Status

/**
 * The AppLocationProvider class creates listeners for primary (GPS/NETWORK) sources and external GPS
 * source;
 * Choose corresponding listener  for every purpose and activate;
 * CALL activate() if some status changed in system, like GPS came to ON;
 * Implemented listeners: LocationCallback, LocationListener, external GPS status and location listeners
 */

class AppLocationProvider(private val context: Application, refRate: Double) : LocationCallback(), LocationListener, ExternalGPSThread.StatusListener, ExternalGPSThread.LocationUpdateListener  {

    /**
     * Mode values held in status; they are only recorded and returned by getCurrentStatus and do
     * not change how fixes are routed.
     */
    companion object  {
        const val STATUS_INACTIVE = 0
        const val STATUS_FREE = 1
        const val STATUS_MEASURING = 2
        const val STATUS_NAVIGATING = 3
        /**
         * Provider name given to converted external fixes, and also passed to onProviderDisabled
         * as a pseudo provider so a lost receiver triggers reactivation.
         */
        const val EXTERNAL_GPS_PROVIDER = "external_gps_provider"
    }

    /**
     * Extra map sources fed alongside the main one; each receives fixes only while the map keeps
     * its active flag set.
     */
    val locationsources = mutableListOf<AppCustomLocationSource>()
    private val fusedProvider: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    private var status = STATUS_INACTIVE
    /**
     * Handler() binds to the Looper of the constructing thread, so the object must be built on a
     * thread that has a Looper.
     */
    private var uiThreadRunner = Handler()
    val mainLocationSource = AppCustomLocationSource()
    /**
     * Gates the main source separately from its own active flag; every start method switches it
     * back on.
     */
    var mainLocationSourceEnabled = true
    private var refreshRate = refRate
    private var minRefreshDistance = 1f

    init {
        ExternalGPS.instance.statusListeners.add(this)
        ExternalGPS.instance.locationListeners.add(this)
    }

    fun isExternalConnected() : Boolean {
        return ExternalGPS.instance.getExternalGPSState() == Status.CONNECTED
    }

    fun activate() {
        Log.d("AppLocationProvider", "ACTIVATE GPS CALLED")
        val config = this

        // Removing first keeps repeated activate() calls from stacking fused registrations, and it
        // stops fused updates when switching to the external receiver.
        fusedProvider.removeLocationUpdates(config)

        if (isExternalConnected()) {
            ExternalGPS.instance.setSamplingRate(refreshRate)
        } else {
            val locationRequest = LocationRequest.create().apply {
                // The interval in milliseconds is 1000 divided by the rate: 2.0 gives 500 ms and
                // 0.5 gives 2000 ms. The fastest interval uses the same value.
                interval = (1000/ (refreshRate)).toLong()
                fastestInterval = (1000/ (refreshRate)).toLong()
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }
            fusedProvider.requestLocationUpdates(locationRequest, config, Looper.getMainLooper())
        }
    }

    /**
     * Only the batch's last location is forwarded; earlier locations in the same result are
     * dropped.
     */
    override fun onLocationResult(locationResult: LocationResult) {
        super.onLocationResult(locationResult)
        if (locationResult.lastLocation != null) {
            onLocationChanged(locationResult.lastLocation!!)
        }

    }

    fun startNavigation() {
        status = STATUS_NAVIGATING
        mainLocationSourceEnabled = true
        activate()
    }

    fun startMeasuring() {
        status = STATUS_MEASURING
        mainLocationSourceEnabled = true
        activate()
    }

    fun startFree() {
        status = STATUS_FREE
        mainLocationSourceEnabled = true
        activate()
    }

    fun getLastLocation(unit : (location : Location)->Unit) {
        // Both fine and coarse permission must be granted. Without either, or when the task fails
        // or yields null, the callback is never invoked.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedProvider.lastLocation
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful && task.result != null) {
                            unit(task.result)
                        }
                    }
        }
    }

    fun getCurrentStatus() : Int = status

    // Standard location listener is for interface, that updates position across main app
    override fun onLocationChanged(location: Location) {
        // Skip empty (0, 0) fixes
        if (Math.abs(location.latitude)<0.000000001 && Math.abs(location.longitude)<0.000000001) return
        // The main source still gets fixes after the map deactivates it, because deactivate keeps
        // its listener and only mainLocationSourceEnabled stops delivery here.
        if (mainLocationSourceEnabled) mainLocationSource.locationListener?.onLocationChanged(location)
        for (ls in locationsources) {
            if (ls.active) {
                ls.locationListener?.onLocationChanged(location)
            }
        }
        // Stored after delivery, and only for fixes that passed the (0, 0) filter.
        Data.getInstance().lastLocation = location
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        // Only OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE on the GPS provider re-run activate;
        // AVAILABLE and all other providers are ignored.
        if(LocationManager.GPS_PROVIDER == provider) {
            when (status) {
                LocationProvider.OUT_OF_SERVICE -> activate()
                LocationProvider.TEMPORARILY_UNAVAILABLE -> activate()
            }
        }
    }
    override fun onProviderEnabled(provider: String) { // Called if gps was actually turned on
        // Skipped while the external receiver is connected, so fused updates are not re-requested
        // while it supplies fixes.
        if ( LocationManager.GPS_PROVIDER == provider && !isExternalConnected()) {
            activate()
        }
    }
    override fun onProviderDisabled(provider: String) { // Called if gps was actually turned off, or external gps got disconnected
        if ( LocationManager.GPS_PROVIDER == provider && !isExternalConnected()) {
            activate()
        }
        // Reached through the post in the external status listener. If the receiver no longer
        // reports CONNECTED, activate falls back to fused updates.
        if (EXTERNAL_GPS_PROVIDER == provider) {
            activate()
        }
    }

    /**
     * External gps listener
     */
    override fun onStatusChanged(status: Status) {
        // Disconnects and I/O errors go through onProviderDisabled, and a new connection re-runs
        // activate so updates move from fused to the receiver. Both are posted to the Handler's
        // thread.
        if (status == Status.DISCONNECTED || status == Status.IO_EXCEPTION) {
            uiThreadRunner.post { onProviderDisabled(EXTERNAL_GPS_PROVIDER) }
        }
        if (status == Status.CONNECTED) {
            uiThreadRunner.post { activate() }
        }
        Exception().printStackTrace()
        uiThreadRunner.post { Log.d("AppLocationProvider", "ACTIVATE GPS CALLED " + status.toString()) }

    }


    // External gps location listener, forwarded as a standard location on the UI thread
    override fun onLocationUpdate(location: GPSLocation) {
        // Dilution is stored as accuracy and velocity as speed. The NMEA time is only a time of
        // day, so the fix is stamped with the time it arrived. The converted fix then passes the
        // same (0, 0) filter as fused fixes.
        uiThreadRunner.post {
            val newLocation = Location(EXTERNAL_GPS_PROVIDER)
            newLocation.accuracy = location.dilution.toFloat()
            newLocation.altitude = location.altitude.toDouble()
            newLocation.latitude = location.lat.toDouble()
            newLocation.longitude = location.lon.toDouble()
            newLocation.speed = location.velocity.toFloat()
            newLocation.time = System.currentTimeMillis()
            onLocationChanged(newLocation)
        }
    }

    /**
     * Setters
     */
    fun setRefreshRate(refRate: Float) {
        // Takes effect only through activate(), which rebuilds the fused request or resets the
        // external sampling rate.
        refreshRate = refRate.toDouble()
        activate()
    }

    /**
     * Helper classes
     */
    class AppCustomLocationSource : LocationSource {

        /**
         * Set and cleared by the map through activate and deactivate; deactivate keeps the
         * listener, so for extra sources only this flag stops delivery.
         */
        var active = false
        var locationListener : LocationSource.OnLocationChangedListener? = null

        override fun activate(listener: LocationSource.OnLocationChangedListener) {
            active = true
            locationListener = listener
        }

        override fun deactivate() {
            active = false
        }
    }
}
