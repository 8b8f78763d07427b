/*
 * Holds the serial line settings that NmeaUSBDevice.connect passes unchanged to the serial port:
 * baud rate, data bits, stop bits, parity and flow control. The fields are protected, so values
 * are set through the companion factories and read through the getter functions. Any setting a
 * factory does not set keeps its default: 4800 baud, 8 data bits, 1 stop bit, parity 0 and flow
 * control 0.
 */
package lt.aldeto.libraries.externalgps.providers.usb

class USBDeviceManagerConfigs() {

    companion object {

        fun createWithBaudRate(bourate: Int): USBDeviceManagerConfigs {
            val configs = USBDeviceManagerConfigs()
            configs.baudRate = bourate
            return configs
        }

        fun createDefault(): USBDeviceManagerConfigs {
            return USBDeviceManagerConfigs()
        }

        /**
         * baudRate has a default but the parameters after it do not, so keeping the default needs
         * named arguments for the rest.
         */
        fun createCustom(baudRate: Int = 4800, dataBits: Int, stopBits: Int, flowControl: Int, parity: Int) : USBDeviceManagerConfigs {
            val configs = USBDeviceManagerConfigs()
            configs.baudRate = baudRate
            configs.dataBits = dataBits
            configs.stopBits = stopBits
            configs.flowControl = flowControl
            configs.parity = parity
            return configs
        }



    }

    protected var baudRate = 4800

    protected var dataBits = 8

    protected var stopBits = 1

    protected var parity = 0

    protected var flowControl = 0

    fun baudRate(): Int {
        return baudRate
    }

    fun dataBits(): Int {
        return dataBits
    }

    fun stopBits(): Int {
        return stopBits
    }

    fun parity(): Int {
        return parity
    }

    fun flowControl(): Int {
        return flowControl
    }


}
