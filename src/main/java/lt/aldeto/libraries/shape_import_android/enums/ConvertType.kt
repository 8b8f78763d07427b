package lt.aldeto.libraries.shape_import_android.enums

/**
 * File formats supported by conversion server
 */
public enum class ConvertType(val requestParameter: String) {
    /**
     * requestParameter strings are what the conversion call receives, so spelling matters.
     */
    OUTPUT_KML("kml"),
    OUTPUT_GEOJSON("geojson"),
    OUTPUT_SHAPE("esri shapefile")
}
