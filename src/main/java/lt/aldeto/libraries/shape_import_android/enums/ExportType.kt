package lt.aldeto.libraries.shape_import_android.enums

/**
 * Types which project files can be exported in
 */
public enum class ExportType {
    /**
     * Declaration order fixes ordinals; reordering changes any ordinal values stored elsewhere.
     */
    ESRI_SHAPE,
    KML,
    KMZ,
    GEO_JSON,
    WEB_SHARE
}
