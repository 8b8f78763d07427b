/*
 * Connection states reported by NMEA device managers to their listeners.
 */
package lt.aldeto.libraries.externalgps.providers

enum class Status {
    INDETERMINE,
    CONNECTING,
    CONNECTED,
    CONNECTING_FAILED,
    DISCONNECTED,
    IO_EXCEPTION
}
