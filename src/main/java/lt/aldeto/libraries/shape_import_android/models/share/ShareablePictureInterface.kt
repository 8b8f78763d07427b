/*
 * Exposes a photo for sharing, with its own shape type and the measure it belongs to.
 */
package lt.aldeto.libraries.shape_import_android.models.share

import lt.aldeto.libraries.shape_import_android.enums.ShapeType

interface ShareablePictureInterface {
    fun shareableGetId(): Long
    fun shareableGetMeasureType(): ShapeType
    fun shareableGetUri(): String?
    fun shareableGetDescription(): String?
    fun shareableMeasure(): ShareableMeasureInterface
}
