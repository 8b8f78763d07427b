package com.bratero.farmissoilsamples

import com.bratero.farmissoilsamples.measurement_import.geoconvert.ExportFormat

object Cons {

    /**
     * Formats without a case, PDF among them, get "", which leaves the file name ending in a bare
     * dot.
     */
    @JvmStatic
    fun getExtensionFromExportFormat(outputFormat: ExportFormat): String{
        return when (outputFormat) {
            ExportFormat.EXPORT_TYPE_KML -> "kml"
            ExportFormat.EXPORT_TYPE_KMZ -> "kmz"
            ExportFormat.EXPORT_TYPE_GEO_JSON -> "geojson"
            // ESRI shape output is named with a .zip suffix, not .shp.
            ExportFormat.EXPORT_TYPE_ESRI_SHAPE_FILE -> "zip"
            else -> ""
        }
    }
}
