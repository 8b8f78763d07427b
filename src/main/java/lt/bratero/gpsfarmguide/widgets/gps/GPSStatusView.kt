/*
 * A FrameLayout that shows live GPS readings (coordinates, speed, HDOP, satellites, fix time,
 * accuracy, receiver name and connection status) from either the phone's own location provider or
 * an external NMEA receiver over USB or Bluetooth. It inflates one layout and caches its value and
 * row views, and setMode then hides the rows the chosen source cannot fill. The external GPS
 * thread calls onLocationUpdate(GPSLocation) and onStatusChanged, while the internal path calls
 * onLocationUpdate(Location). Each of these posts its work to the UI thread, and both location
 * paths share lastUpdate, so the screen refreshes no more than about once every 300 ms.
 */
package lt.bratero.gpsfarmguide.widgets.gps

import android.content.Context
import android.location.Location
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.bratero.farmissoilsamples.R
import com.bratero.farmissoilsamples.gps.NmeaLocationListener
import com.bratero.farmissoilsamples.utils.Preferences
import com.bratero.farmissoilsamples.utils.units.UnitPerUnitVariable
import com.bratero.farmissoilsamples.utils.units.UnitVariable
import com.bratero.farmissoilsamples.utils.units.Units

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import lt.aldeto.libraries.externalgps.ExternalGPS
import lt.aldeto.libraries.externalgps.ExternalGPSThread
import lt.aldeto.libraries.externalgps.GPSLocation
import lt.aldeto.libraries.externalgps.providers.Status
import lt.aldeto.libraries.externalgps.providers.bluetooth.NmeaBluetoothDevice
import lt.aldeto.libraries.externalgps.providers.usb.NmeaUSBDevice

class GPSStatusView : FrameLayout, ExternalGPSThread.StatusListener, ExternalGPSThread.LocationUpdateListener {

    /**
     * Value views filled by the location and status callbacks; each one sits inside a row view
     * below whose visibility setMode controls.
     */
    private var status: TextView? = null

    private var hdop: TextView? = null
        private set
    private var latlon: TextView? = null
    private var speed: TextView? = null
    private  var satellites: TextView? = null
    private var last_connected: TextView? = null
    private  var lastFix: TextView? = null
    private var accuracy: TextView? = null

    /**
     * Row containers that setMode shows or hides; last_connectedLayout is bound to the
     * receiverLayout row and lastFixLayout to the timeLayout row.
     */
    private var hdopLayout: View? = null
    private var latlonLayout: View? = null
    private var speedLayout: View? = null
    private var statusLayout: View? = null
    private var last_connectedLayout: View? = null
    private var satellitesLayout: View? = null
    private var lastFixLayout: View? = null
    private var accuracyLayout: View? = null

    /**
     * Wall-clock milliseconds of the last screen refresh, read and written by both
     * onLocationUpdate overloads to throttle redraws.
     */
    private var lastUpdate: Long = 0
    private var mode = MODE_INTERNAL_GPS
    /**
     * Formats fix times as hours:minutes:seconds:milliseconds in the device's default time zone.
     */
    private var dateFormat = SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault())

    /**
     * Values accepted by setMode; any other value is stored but leaves row visibility unchanged.
     */
    companion object {
        const val MODE_INTERNAL_GPS = 1
        const val MODE_USB_GPS = 2
        const val MODE_BLUETOOTH_GPS = 3
    }

    constructor(context: Context,attrs: AttributeSet?, defStyleAttr: Int): super(context,attrs,defStyleAttr){
        initialize(context)
    }

    constructor(context: Context,attrs: AttributeSet?): super(context,attrs){
        initialize(context)
    }

    constructor(context: Context): super(context){
        initialize(context)
    }

    /**
     * Inflates with attachToRoot false and adds the result itself after removeAllViews, so calling
     * this again replaces the content instead of stacking a second copy; every view field is then
     * re-bound to the new layout.
     */
    fun initialize(context: Context){
        val layout = LayoutInflater.from(context).inflate(R.layout.gps_status_view, this, false)

        removeAllViews()
        addView(layout)
        hdop = layout.findViewById(R.id.hdop)
        latlon = layout.findViewById(R.id.latlon)
        speed = layout.findViewById(R.id.speed)
        status = layout.findViewById(R.id.status)
        last_connected = layout.findViewById(R.id.last_connected)
        satellites = layout.findViewById(R.id.satellites)
        lastFix = layout.findViewById(R.id.lastFix)
        accuracy = layout.findViewById(R.id.accuracy)


        hdopLayout = layout.findViewById(R.id.hdopLayout)
        latlonLayout = layout.findViewById(R.id.latlonLayout)
        speedLayout = layout.findViewById(R.id.speedLayout)
        statusLayout = layout.findViewById(R.id.statusLayout)
        last_connectedLayout = layout.findViewById(R.id.receiverLayout)
        satellitesLayout = layout.findViewById(R.id.satellitesLayout)
        lastFixLayout = layout.findViewById(R.id.timeLayout)
        accuracyLayout = layout.findViewById(R.id.accuracyLayout)

    }

    /**
     * Sets proper view layout.
     * @param mode - either MODE_INTERNAL_GPS, MODE_USB_GPS or MODE_BLUETOOTH_GPS
     */
    fun setMode(mode: Int){
        this.mode = mode
        // Bluetooth shows every row except accuracy, and USB also hides the receiver row; internal
        // GPS hides the HDOP, status and satellite rows, which its update path only fills with
        // N/A, and is the only mode that shows accuracy.
        when(mode){
            MODE_BLUETOOTH_GPS ->{
                hdopLayout?.visibility = View.VISIBLE
                latlonLayout?.visibility = View.VISIBLE
                speedLayout?.visibility = View.VISIBLE
                statusLayout?.visibility = View.VISIBLE
                last_connectedLayout?.visibility = View.VISIBLE
                satellitesLayout?.visibility = View.VISIBLE
                lastFixLayout?.visibility = View.VISIBLE
                accuracyLayout?.visibility = View.GONE
            }
            MODE_USB_GPS ->{
                hdopLayout?.visibility = View.VISIBLE
                latlonLayout?.visibility = View.VISIBLE
                speedLayout?.visibility = View.VISIBLE
                statusLayout?.visibility = View.VISIBLE
                last_connectedLayout?.visibility = View.GONE
                satellitesLayout?.visibility = View.VISIBLE
                lastFixLayout?.visibility = View.VISIBLE
                accuracyLayout?.visibility = View.GONE
            }
            MODE_INTERNAL_GPS ->{
                hdopLayout?.visibility = View.GONE
                latlonLayout?.visibility = View.VISIBLE
                speedLayout?.visibility = View.VISIBLE
                statusLayout?.visibility = View.GONE
                last_connectedLayout?.visibility = View.VISIBLE
                satellitesLayout?.visibility = View.GONE
                lastFixLayout?.visibility = View.VISIBLE
                accuracyLayout?.visibility = View.VISIBLE
            }
        }
    }


    override fun onLocationUpdate(location: GPSLocation) {
        // post runs the update on the view's UI thread, because views must only be touched there.
        post {
            // Readings that arrive within 300 ms of the last refresh are dropped; for example, a
            // receiver reporting every 100 ms refreshes the screen only on about every fourth fix,
            // since the gap must exceed 300.
            if (System.currentTimeMillis() - lastUpdate > 300) {
                // Velocity is treated as metres per second and converted to the speed unit chosen
                // in preferences.
                val speed = UnitPerUnitVariable(location.velocity.toDouble(), Units.getInstance(context).METER, Units.getInstance(context).SECONDS).convertTo(Preferences.getPreferences().speedUnit)
                hdop?.text = location.dilution.toString()
                latlon?.text = location.lat.toString() + " / " + location.lon
                this.speed?.text = speed.roundedValue
                satellites?.text = location.sattelites.toString()
                lastUpdate = System.currentTimeMillis()
                // Unlike the internal path, the fix time comes from the receiver's own NMEA time
                // field.
                lastFix?.text = parseDate(location.time)
                Log.i("setting text", location.toString() +" "+ lastFix?.editableText?.toString()+")")
            }
        }
    }

    /**
     * Decodes an NMEA hhmmss.sss time held as a float. For example, 123456.5 gives hour 12, minute
     * 34, second 56 and 500 ms. A null time yields "-".
     */
    fun parseDate(timeStringFloat: Float?): String {
        if (timeStringFloat == null) return "-"
        val timeString = timeStringFloat.toInt()
        val hour = timeString / 10000
        val minute = (timeString % 10000) / 100
        val second = timeString % 100
        val milisecond = ((timeStringFloat % 1) * 1000).toInt()

        // NMEA time (hhmmss.sss) is read as GMT.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        // Only the time fields are set, so the date stays at the current GMT date; dateFormat then
        // renders the instant in local time.
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, second)
        calendar.set(Calendar.MILLISECOND, milisecond)

        val working = calendar
        return dateFormat.format(Date(working.timeInMillis))
    }


    /**
     * Internal-provider path, outside the listener interfaces. Fields that a platform Location
     * lacks are shown as N/A, the fix time is the local time the update is handled, and the
     * receiver row shows the phone's brand and model.
     */
    fun onLocationUpdate(location: Location) {
        post{

            if (System.currentTimeMillis() - lastUpdate > 300) {
                val speed = UnitPerUnitVariable(location.speed.toDouble(), Units.getInstance(context).METER, Units.getInstance(context).SECONDS).convertTo(Preferences.getPreferences().speedUnit)

                // Horizontal accuracy is taken in metres and converted to the accuracy unit chosen
                // in preferences.
                val acc = UnitVariable(location.accuracy.toDouble(), Units.getInstance(context).METER).convertTo(Preferences.getPreferences().accuracyUnit)

                status?.text = "N/A"
                hdop?.text = "N/A"
                latlon?.text = location.latitude.toString() + " / " + location.longitude
                this.speed?.text = speed.roundedValue
                satellites?.text = "N/A"
                lastUpdate = System.currentTimeMillis()
                lastFix?.text = dateFormat.format(Date(lastUpdate))

                accuracy?.text = acc.roundedValue
                Log.i("setting text", location.toString())

                last_connected?.text = Build.BRAND + " " + Build.MODEL

            }

        }
    }

    /**
     * On CONNECTED, stale values are cleared and the receiver row is labelled by provider type:
     * "USB" for a USB device, or the connected device's name for Bluetooth. For any other provider
     * it stays "-". The status text is always updated, and on CONNECTING_FAILED or DISCONNECTED
     * the values are blanked again.
     */
    override fun onStatusChanged(state: Status) {
        post {
            try {
                if (state == Status.CONNECTED) {
                    hdop?.text = "-"
                    latlon?.text = "-/-"
                    speed?.text = "-"
                    satellites?.text = "-"
                    last_connected?.text = "-"
                    lastFix?.text = "-"
                    // The thread reference is re-checked before each provider test because the
                    // shared ExternalGPS instance may have none.
                    if (ExternalGPS.instance.gpsThread != null) {
                        if (ExternalGPS.instance.gpsThread!!.mDeviceProvider is NmeaUSBDevice) {
                            last_connected?.text = "USB"
                        }
                    }
                    if (ExternalGPS.instance.gpsThread != null) {
                        if (ExternalGPS.instance.gpsThread!!.mDeviceProvider is NmeaBluetoothDevice) {
                            val deviceName: String = (ExternalGPS.instance.gpsThread!!.mDeviceProvider as NmeaBluetoothDevice).getConnectedDevice().getName()
                            last_connected?.text = deviceName
                        }
                    }
                }
                // The message is resolved from the status through NmeaLocationListener, using this
                // view's context.
                status?.text = NmeaLocationListener.getMessageFromStatus(state, context)
                if (state == Status.CONNECTING_FAILED || state == Status.DISCONNECTED) {
                    hdop?.text = "-"
                    latlon?.text = "-/-"
                    speed?.text = "-"
                    satellites?.text = "-"
                    last_connected?.text = "-"
                    lastFix?.text = "-"
                }
            } catch(ex: Exception) {
                // Any exception from the provider lookup or message resolution is printed rather
                // than thrown out of the posted runnable.
                ex.printStackTrace()
            }
        }
    }

    /**
     * Sets the receiver row directly; a later CONNECTED, failed or disconnected status, or an
     * internal location update, overwrites it.
     */
    fun setLastDevice(name: String) {
        last_connected?.text = name
    }


}
