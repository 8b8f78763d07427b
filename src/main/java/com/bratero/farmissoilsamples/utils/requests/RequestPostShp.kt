/*
 * Describes a POST that uploads one content Uri to a link the caller supplies. getPostFile hands
 * the Uri to the uploader, and getPostObject returns the same Uri as text. getFileExtension
 * repeats the uploader's name-then-MIME lookup using the context inherited from ModelRequest.
 */
package com.bratero.farmissoilsamples.utils.requests

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.bratero.farmissoilsamples.utils.requests.requests.ModelRequest

class RequestPostShp : ModelRequest {
    var filePath: Uri
    private var _link: String

    /**
     * ctx is passed to the ModelRequest constructor. getFileExtension later reads the inherited
     * context from there.
     */
    constructor(ctx: Context?, filePath: Uri, _link: String) : super(ctx) {
        this.filePath = filePath
        this._link = _link;

    }

    override fun getLink(): String {
        return this._link
    }

    override fun getRequestMethod(): String {
        return "POST"
    }

    override fun getPostObject(): String {
        return this.filePath.toString()
    }

    override fun getPostFile(): Uri? {
        return this.filePath
    }

    // Extension from the display name, falling back to the MIME type
    fun getFileExtension(uri: Uri): String? {
        var extension: String? = ""

        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null, null)
            ?.use { cursor ->
                cursor.moveToFirst()
                val fileName =
                    cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                // For "plot.v2.zip" only the last part, "zip", is kept.
                val parts = fileName.split(".")

                if (parts.size > 1)
                    extension = parts[parts.lastIndex]
            }

        // A null MIME type from getType makes !! throw NullPointerException.
        if (extension.isNullOrEmpty())
            extension = MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(context.contentResolver.getType(uri)!!)

        return extension
    }
}
