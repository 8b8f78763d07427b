package com.bratero.farmissoilsamples.measurement_import.geoconvert

/**
 * Output formats for ExportFileTask; choosing PDF there ends in an error.
 */
enum class ExportFormat {
    EXPORT_TYPE_KML,
    EXPORT_TYPE_KMZ,
    EXPORT_TYPE_GEO_JSON,
    EXPORT_TYPE_ESRI_SHAPE_FILE,
    EXPORT_TYPE_PDF,
}
