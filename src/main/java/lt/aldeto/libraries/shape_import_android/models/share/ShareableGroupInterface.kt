/*
 * Lets any group class expose the id, color and name used for sharing.
 */
package lt.aldeto.libraries.shape_import_android.models.share

interface ShareableGroupInterface {
    fun shareableGetId(): Long
    fun shareableGetColor(): String?
    fun shareableGetName(): String?
}
