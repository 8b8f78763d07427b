/*
 * Builds an ACTION_SEND intent that shares a file through a FileProvider content URI. The MIME
 * type is chosen by file type, and the app's label is used as the subject. The authority is the
 * package name plus ".provider", so a FileProvider with that authority must cover the file, or
 * getUriForFile throws IllegalArgumentException.
 */
package lt.aldeto.libraries.shape_import_android.utils

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import lt.aldeto.libraries.shape_import_android.enums.FileType
import java.io.File

class FileShareIntentUtil {

    private val TYPE_G_EARTH_KML = "application/vnd.google-earth.kml+xml"
    private val TYPE_G_EARTH_KMZ = "application/vnd.google-earth.kmz"
    private val TYPE_GEO_JSON = "application/vnd.geo+json"
    private val TYPE_ZIP = "application/zip"
    private val PROVIDER_EXT = ".provider"

    /**
     * This is a public var, so callers can replace the mapping that decides the shared MIME type.
     */
    var INTENT_TYPE_MAP = mapOf(
            FileType.KML to TYPE_G_EARTH_KML,
            FileType.KMZ to TYPE_G_EARTH_KMZ,
            FileType.ZIP to TYPE_ZIP,
            FileType.GEO_JSON to TYPE_GEO_JSON)

    fun createSendFileIntent(context: Context, file: File, fileType: FileType): Intent {
        val packageName = context.packageName
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        val contentUri = FileProvider.getUriForFile(context, packageName + PROVIDER_EXT, file)
        val intent = Intent(Intent.ACTION_SEND)
        // A FileType missing from the map leaves the intent type null.
        intent.type = INTENT_TYPE_MAP[fileType]
        // The receiving app gets read access to the URI, and NEW_TASK allows starting the intent
        // from a non-activity context.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(Intent.EXTRA_SUBJECT, appName)
        intent.putExtra(Intent.EXTRA_STREAM, contentUri)

        return intent
    }

}
