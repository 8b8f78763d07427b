package lt.aldeto.libraries.shape_import_android.models

/**
 * A coordinate in degrees with an optional altitude in metres.
 */
class LatLngAlt(val latitude: Double, val longitude: Double, val altitude: Double?)
