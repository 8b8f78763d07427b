package lt.aldeto.libraries.shape_import_android.enums

/**
 * File formats supported by generic importer
 */
public enum class FileType {
    KML,
    KMZ,
    /**
     * ZIP is listed separately from KMZ, although both are zip archives.
     */
    ZIP,
    GEO_JSON
}
