/*
 * Uploads a file to a conversion API as a multipart request and writes the returned body to a file
 * or a stream. convert runs the Retrofit call synchronously with execute(), so it blocks the
 * calling thread. getFileFormatFromDisposition reads the extension of the returned file from the
 * Content-Disposition header.
 */
package lt.aldeto.libraries.shape_import_android.utils

import android.webkit.MimeTypeMap
import lt.aldeto.libraries.shape_import_android.api.GeoEntitiesConversionApi
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

open class FileConversionUtil {

    @Throws(IOException::class)
    open fun convert(file: File, output: String, api: GeoEntitiesConversionApi): Response<ResponseBody> {
        // The MIME type comes only from the file's extension, through Android's MimeTypeMap.
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
        val fileToConvert = RequestBody.create(MediaType.parse(mime ?: ""), file)
        // The API receives the file under the form field "upload" and the wanted output format
        // under "format".
        val sendingFile = MultipartBody.Part.createFormData("upload", file.name, fileToConvert)
        val outputFormat = MultipartBody.Part.createFormData("format", output)
        return api.convertFile(sendingFile, outputFormat).execute()
    }

    @Throws(IOException::class)
    open fun streamResponseToFile(file: File, body: ResponseBody) {
        // The file stream is opened before the body is read, and both are closed by the nested use
        // blocks.
        val fileOutputStream = FileOutputStream(file)
        val type = body.contentType()?.subtype()
        body.byteStream().use { inputStream ->
            fileOutputStream.use { outputStream -> inputStream.copyTo(outputStream) }
        }
    }
    @Throws(IOException::class)
    open fun streamResponseToFile(fileOutputStream: OutputStream, body: ResponseBody) {
        val type = body.contentType()?.subtype()
        body.byteStream().use { inputStream -> inputStream.copyTo(fileOutputStream) }
    }

    /**
     * With the header in the comment below, the filename part loses its trailing quote and is
     * split on dots, and the last piece "zip" is returned. If several parts match, the last one
     * wins; with no header the result is "".
     */
    fun getFileFormatFromDisposition(response: Response<ResponseBody>): String {
        val disposition = response.headers().get("Content-Disposition")
        val split = disposition?.split(";") ?: mutableListOf()
        var fileName: List<String>? = null
        split.forEach{
            if(it.contains("filename=", true))
                fileName = it.trim().trimEnd('"').split(".")
        }
        return if(fileName != null && !fileName!!.isEmpty()) {
            fileName!![fileName!!.size-1]
        }
        else ""
    }
    // Content-Disposition=[form-data; name="filename"; filename="shapefiles_Shapefile.shp.zip"; filename*=utf-8']]

}
