package com.bratero.farmissoilsamples.utils

import android.content.Context
import android.preference.PreferenceManager
import com.bratero.farmissoilsamples.utils.units.Unit
import com.bratero.farmissoilsamples.utils.units.UnitPerUnit
import com.bratero.farmissoilsamples.utils.units.Units
import lt.minvib.magicpreferences.MagicFloatPreference
import lt.minvib.magicpreferences.MagicGsonPreference
import lt.minvib.magicpreferences.MagicIntegerPreference

/**
 * Holds the preference keys and the typed unit preferences. One shared instance is kept by the
 * companion object.
 */
class Preferences(val context: Context) {

    /**
     * changed units library so this preference no longer is valid. It is renamed to
     * {@link #OLD_ACCURACY_UNIT} and new {@link #ACCURACY_UNIT} was created. You shouldn't create new preferences using same exact key.
     */
    @Deprecated("changed units library so this preference no longer is valid. It is renamed to OLD_ACCURACY_UNIT and new {@link #ACCURACY_UNIT} was created. You shouldn't create new preferences using same exact key.")
    val OLD_ACCURACY_UNIT = "accuracy_unit"

    /**
     * changed units library so this preference no longer is valid. It is renamed to
     * {@link #OLD_AREA_UNIT} and new {@link #AREA_UNIT} was created. You shouldn't create new preferences using same exact key.
     */
    @Deprecated("changed units library so this preference no longer is valid. It is renamed to OLD_AREA_UNIT and new {@link #AREA_UNIT} was created. You shouldn't create new preferences using same exact key.")
    val OLD_AREA_UNIT = "area_unit"

    /**
     * changed units library so this preference no longer is valid. It is renamed to {@link #OLD_DISTANCE_UNIT} and new {@link #DISTANCE_UNIT} was created. You shouldn't create new preferences using same exact key.
     */
    @Deprecated("changed units library so this preference no longer is valid. It is renamed to OLD_DISTANCE_UNIT and new {@link #DISTANCE_UNIT} was created. You shouldn't create new preferences using same exact key.")
    val OLD_DISTANCE_UNIT = "distance_unit"

    /**
     * changed units library so this preference no longer is valid. It is renamed to {@link #OLD_SPEED_UNIT} and new {@link #SPEED_UNIT} was created. You shouldn't create new preferences using same exact key.
     */
    @Deprecated("changed units library so this preference no longer is valid. It is renamed to OLD_SPEED_UNIT and new {@link #SPEED_UNIT} was created. You shouldn't create new preferences using same exact key.")
    val OLD_SPEED_UNIT = "speed_unit"

    val DISTANCE_UNIT_NAME = "selected_distance_unit"
    val AREA_UNIT_NAME = "selected_area_unit"
    val SPEED_UNIT_NAME = "selected_speed_unit"
    val ACCURACY_UNIT_NAME = "selected_accuracy_unit"
    val TURN_ON_GPS_SKIP = "turn_on_gps_skip"
    val DISPLAY_SPRAYED = "display_sprayed"

    val KEEP_SCREEN_ON = "keep_screen_on"

    val RUN_TUTORIALS_SKIP = "run_tutorials_skip"

    val AD_SHOW_COUNTER = MagicIntegerPreference(null, "ad_show_counter", 0)

    @Deprecated("no longer used. . You shouldn't create new preferences using same exact key.")
    val USER_EMAIL = "user_email"

    /**
     * Default serial settings for a USB GPS are 4800 baud, 8 data bits and 1 stop bit.
     */
    val GPS_USB_BAUD_RATE = MagicIntegerPreference(null, "gps_usb_baud_rate", 4800)
    val GPS_USB_DATA_BITS = MagicIntegerPreference(null, "gps_usb_data_bits", 8)
    val GPS_USB_STOP_BITS = MagicIntegerPreference(null, "gps_usb_stop_bits", 1)
    val GPS_USB_PARITY = MagicIntegerPreference(null, "gps_usb_parity", 0)
    val GPS_USB_FLOW_CONTROL =
        MagicIntegerPreference(null, "gps_usb_flow_control", 0)
    val GPS_REFRESH_RATE = MagicFloatPreference(null, "gps_refresh_rate", 2f)

    /**
     * The stored key keeps the name "last_camera_zoom" even though it holds the whole camera.
     * Renaming it would orphan values already saved.
     */
    val LAST_CAMERA =
        MagicGsonPreference<LastMapCamera>(null, "last_camera_zoom", null, LastMapCamera::class.java)


    /**
     * These keys match the *_UNIT_NAME strings and differ from the OLD_* keys, so values saved
     * under the old units format are never read here. Meters is the default until something is
     * stored.
     */
    private val DISTANCE_UNIT = MagicGsonPreference(
            null, "selected_distance_unit", Units.getInstance(context).METER,
            Unit::class.java
    )
    private val AREA_UNIT = MagicGsonPreference(
            null, "selected_area_unit", Units.getInstance(context).HECTARES,
            Unit::class.java
    )
    /**
     * Defaults to kilometers per hour.
     */
    private val SPEED_UNIT = MagicGsonPreference(
            null, "selected_speed_unit",
            UnitPerUnit(Units.getInstance(context).KILOMETER, Units.getInstance(context).HOURS),
            UnitPerUnit::class.java
    )
    private val ACCURACY_UNIT = MagicGsonPreference(
            null, "selected_accuracy_unit", Units.getInstance(context).CENTIMETER,
            Unit::class.java
    )

    /**
     * Every read and write goes through the context given to the constructor.
     */
    var areaUnit: Unit
        get() = AREA_UNIT[context]
        set(unit) {
            AREA_UNIT[context] = unit
        }

    var distanceUnit: Unit
        get() = DISTANCE_UNIT[context]
        set(unit) {
            DISTANCE_UNIT[context] = unit
        }

    var speedUnit: UnitPerUnit
        get() = SPEED_UNIT[context]
        set(unit) {
            SPEED_UNIT[context] = unit
        }

    var accuracyUnit: Unit
        get() = ACCURACY_UNIT[context]
        set(unit) {
            ACCURACY_UNIT[context] = unit
        }

    class LastMapCamera(
            val latitude: Float,
            val longitude: Float,
            val zoom: Float,
            val bearing: Float,
            val tilt: Float)

    companion object {
        private var instance: Preferences? = null

        val preferences: Preferences
            @JvmName("preferences") get() = getPreferences()

        /**
         * Throws IllegalStateException until initialize has been called.
         */
        fun getPreferences(): Preferences {
            return checkNotNull(instance) { "Preferences not initialized" }
        }

        /**
         * Only the first call builds the instance. Later calls, even with another context, are
         * ignored, so that first context is kept for the life of the process.
         */
        fun initialize(context: Context) {
            if (instance == null) {
                instance =
                    Preferences(context)
            }
        }
    }

    /**
     * Once set, isSkipTurnOnGpsDialog returns true.
     */
    fun setSkipTurnOnGpsDialog(c: Context?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(c)
        val edit = prefs.edit()
        edit.putBoolean(TURN_ON_GPS_SKIP, true)
        edit.apply()
    }

    fun skipAskTutorialsDialog(c: Context?, skip: Boolean) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(c)
        val edit = prefs.edit()
        edit.putBoolean(RUN_TUTORIALS_SKIP, skip)
        edit.apply()
    }

    fun setDisplaySprayed(c: Context?, display: Boolean) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(c)
        val edit = prefs.edit()
        edit.putBoolean(DISPLAY_SPRAYED, display)
        edit.apply()
    }

    /**
     * Returns false when the flag has never been written.
     */
    fun isSkipTurnOnGpsDialog(c: Context?): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(c)
        return prefs.getBoolean(TURN_ON_GPS_SKIP, false)
    }
    
    /**
     * Returns false when the flag has never been written.
     */
    fun isSkipRunTutorials(c: Context?): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(c)
        return prefs.getBoolean(RUN_TUTORIALS_SKIP, false)
    }

    /**
     * Returns false when the flag has never been written.
     */
    fun isKeepScreenOn(c: Context?): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(c)
        return prefs.getBoolean(KEEP_SCREEN_ON, false)
    }
}
