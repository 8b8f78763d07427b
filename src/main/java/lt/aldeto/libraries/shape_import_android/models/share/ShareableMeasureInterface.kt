/*
 * Exposes a measure for sharing. Center and coordinates are untyped, and the share adapter casts
 * them according to shareableGetType.
 */
package lt.aldeto.libraries.shape_import_android.models.share

import lt.aldeto.libraries.shape_import_android.enums.ShapeType

interface ShareableMeasureInterface {
    fun shareableGetId(): Long
    fun shareableGetType(): ShapeType
    fun shareableGetName(): String?
    fun shareableGetDescription(): String?
    fun shareableGetGroup(): ShareableGroupInterface?
    fun shareableGetCenter(): Any?
    fun shareableGetRadius(): Double?
    fun shareableGetCoordinates(): Any?
}
