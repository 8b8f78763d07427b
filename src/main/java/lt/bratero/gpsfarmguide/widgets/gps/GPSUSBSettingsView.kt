/*
 * Lets the user pick the serial settings for a USB GPS receiver (baud rate, data bits, stop bits,
 * parity and flow control) and stores them as integer preferences. Each spinner is filled from an
 * ExternalGPS option list and preselected from its stored preference. Reset writes the library
 * defaults into the preferences and then re-reads them into the spinners. Apply writes the current
 * spinner choices to the preferences and, when a USB NMEA receiver is connected, reconnects it
 * with those values. The five preferences are the state shared by the spinners and both buttons.
 */
package lt.bratero.gpsfarmguide.widgets.gps

import android.content.Context
import android.hardware.usb.UsbManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.Spinner
import com.mcxiaoke.koi.ext.onClick
import com.bratero.farmissoilsamples.R
import com.bratero.farmissoilsamples.utils.Preferences
import lt.aldeto.libraries.externalgps.ExternalGPS
import lt.aldeto.libraries.externalgps.nmea.NmeaParser
import lt.aldeto.libraries.externalgps.providers.Status
import lt.aldeto.libraries.externalgps.providers.usb.NmeaUSBDevice
import lt.aldeto.libraries.externalgps.providers.usb.USBDeviceManagerConfigs
import lt.aldeto.libraries.externalgps.utils.NamedInt
import lt.minvib.magicpreferences.MagicIntegerPreference

class GPSUSBSettingsView : FrameLayout {

    constructor(context: Context) : super(context) {
        this.initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.initialize(context)
    }

    /**
     * Every constructor ends here, so the layout and both button handlers are set up once for each
     * instance however the view is created.
     */
    private fun initialize(context: Context) {
        // The layout is inflated without attaching it, then added by hand after clearing any
        // children, so this view holds exactly one child.
        val view = LayoutInflater.from(context).inflate(R.layout.gps_settings_usb_view, this, false)
        this.removeAllViews()
        this.addView(view)

        val baudRatesSpinner = view.findViewById<Spinner>(R.id.baud_rates)
        val dataBitsSpinner = view.findViewById<Spinner>(R.id.data_bits)
        val stopBitsSpinner = view.findViewById<Spinner>(R.id.stop_bits)
        val paritySpinner = view.findViewById<Spinner>(R.id.parity)
        val flowControllSpinner = view.findViewById<Spinner>(R.id.flowControl)

        // Each of the five adapters keeps its list order, so a spinner position always maps back
        // to the same NamedInt when Apply reads it.
        val baudRatesAdapter = initAdapter(baudRatesSpinner,
                ExternalGPS.instance.getBaudRateList(),
                Preferences.getPreferences().GPS_USB_BAUD_RATE)

        val dataBitsAdapter = initAdapter(dataBitsSpinner,
                ExternalGPS.instance.getDataBitsList(),
                Preferences.getPreferences().GPS_USB_DATA_BITS)

        val stopBitsAdapter = initAdapter(stopBitsSpinner,
                ExternalGPS.instance.getStopBitsList(),
                Preferences.getPreferences().GPS_USB_STOP_BITS)

        val parityAdapter = initAdapter(paritySpinner,
                ExternalGPS.instance.getParitiesList(),
                Preferences.getPreferences().GPS_USB_PARITY)

        val flowControllAdapter = initAdapter(flowControllSpinner,
                ExternalGPS.instance.getFlowControlList(),
                Preferences.getPreferences().GPS_USB_FLOW_CONTROL)


        // Writes the defaults first and then calls resetChecked, which reads the preferences back,
        // so each spinner shows the value just stored. This path only saves the defaults and does
        // not reconnect the device.
        view.findViewById<View>(R.id.resetDefaults)?.onClick {
            val d = USBDeviceManagerConfigs.createDefault()
            Preferences.getPreferences().GPS_USB_BAUD_RATE.set(context, d.baudRate())
            Preferences.getPreferences().GPS_USB_DATA_BITS.set(context, d.dataBits())
            Preferences.getPreferences().GPS_USB_STOP_BITS.set(context, d.stopBits())
            Preferences.getPreferences().GPS_USB_PARITY.set(context, d.parity())
            Preferences.getPreferences().GPS_USB_FLOW_CONTROL.set(context, d.flowControl())
            resetChecked(baudRatesAdapter, baudRatesSpinner, Preferences.getPreferences().GPS_USB_BAUD_RATE)
            resetChecked(dataBitsAdapter, dataBitsSpinner, Preferences.getPreferences().GPS_USB_DATA_BITS)
            resetChecked(stopBitsAdapter, stopBitsSpinner, Preferences.getPreferences().GPS_USB_STOP_BITS)
            resetChecked(parityAdapter, paritySpinner, Preferences.getPreferences().GPS_USB_PARITY)
            resetChecked(flowControllAdapter, flowControllSpinner, Preferences.getPreferences().GPS_USB_FLOW_CONTROL)
        }

        view.findViewById<View>(R.id.apply)?.onClick {
            // The selections are read by position from the same adapters that filled the spinners,
            // and their integer values are what get stored and passed to the receiver.
            val bitRate = baudRatesAdapter.getItem(baudRatesSpinner.selectedItemPosition) as NamedInt
            val dataBit = dataBitsAdapter.getItem(dataBitsSpinner.selectedItemPosition) as NamedInt
            val stopBit = stopBitsAdapter.getItem(stopBitsSpinner.selectedItemPosition) as NamedInt
            val parity = parityAdapter.getItem(paritySpinner.selectedItemPosition) as NamedInt
            val flowControl = flowControllAdapter.getItem(flowControllSpinner.selectedItemPosition) as NamedInt

            Preferences.getPreferences().GPS_USB_BAUD_RATE.set(context, bitRate.value)
            Preferences.getPreferences().GPS_USB_DATA_BITS.set(context, dataBit.value)
            Preferences.getPreferences().GPS_USB_STOP_BITS.set(context, stopBit.value)
            Preferences.getPreferences().GPS_USB_PARITY.set(context, parity.value)
            Preferences.getPreferences().GPS_USB_FLOW_CONTROL.set(context, flowControl.value)

            // Reconnect an active USB device so the new settings take effect
            val thread = ExternalGPS.instance.gpsThread
            // A reconnect happens only when all three hold: the state is CONNECTED, a GPS thread
            // exists and its provider is a USB NMEA device. In every other case the values are
            // only saved and take effect on the next connection.
            if (ExternalGPS.instance.getExternalGPSState() === Status.CONNECTED && thread != null) {
                if (thread.mDeviceProvider is NmeaUSBDevice) {
                    // The USB device is read from the running provider before disconnect is
                    // called, and that same device is then used to start the new connection.
                    val device = (thread.mDeviceProvider as NmeaUSBDevice).device
                    val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
                    ExternalGPS.instance.disconnect()
                    // createCustom takes flow control before parity, which is not the order in
                    // which the preferences are written above.
                    val configs: USBDeviceManagerConfigs = USBDeviceManagerConfigs.createCustom(bitRate.value, dataBit.value, stopBit.value, flowControl.value, parity.value)
                    ExternalGPS.instance.startUSBExternalGPS(device, usbManager, configs, NmeaParser())
                }
            }
        }
    }

    /**
     * Fills the spinner, then selects the item that matches the stored preference.
     */
    private fun initAdapter(spinner: Spinner, list: List<NamedInt>, preference: MagicIntegerPreference): ArrayAdapter<NamedInt> {
        val adapter = createAdapter(spinner, list)
        resetChecked(adapter, spinner, preference)
        return adapter
    }

    private fun createAdapter(spinner: Spinner, list: List<NamedInt>): ArrayAdapter<NamedInt> {
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, list)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        return adapter
    }

    /**
     * Matches the stored integer against the list through NamedInt equality. If no item matches
     * (getPosition returns -1), the spinner keeps its current selection.
     */
    internal fun resetChecked(adapter: ArrayAdapter<NamedInt>, spinner: Spinner, preference: MagicIntegerPreference) {
        // Removes any selection listener first, so the setSelection call below notifies no
        // listener.
        spinner.onItemSelectedListener = null
        val intValue = preference[context]
        val position = adapter.getPosition(NamedInt("", intValue))
        if (position > -1) {
            spinner.setSelection(position)
        }
    }
}
