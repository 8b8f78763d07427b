package lt.aldeto.libraries.shape_import_android.enums

/**
 * File types supported by shape exporter
 */
public enum class ShapeType {
    /**
     * Ordinals follow declaration order, so inserting constants shifts later values.
     */
    DISTANCE,
    AREA,
    CIRCLE_FIELD,
    POI
}
