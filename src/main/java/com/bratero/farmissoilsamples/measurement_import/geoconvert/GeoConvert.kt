/*
 * Uploads a local geodata file to the remote conversion service as a multipart form and writes a
 * returned body into a local file. convert blocks until the server answers, so it must run off the
 * main thread. The caller inspects the Response and, if it wants the result, passes its body to
 * writeLocalFile. The companion constants are the values sent in the "format" part, for example
 * OUTPUT_GEOJSON sends "geojson".
 */
package com.bratero.farmissoilsamples.measurement_import.geoconvert

import android.content.Context
import android.webkit.MimeTypeMap

import com.bratero.farmissoilsamples.utils.RetroUtils
import com.bratero.farmissoilsamples.utils.ServerSettings

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import lt.aldeto.libraries.shape_import_android.api.GeoEntitiesConversionApi

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.converter.gson.GsonConverterFactory

class GeoConvert(context: Context) {
    companion object {
        const val OUTPUT_KML = "kml"
        const val OUTPUT_GEOJSON = "geojson"
        const val OUTPUT_SHAPE = "esri shapefile"
    }

    /**
     * The API client is created once for each GeoConvert instance and reused for every convert
     * call.
     */
    val api: GeoEntitiesConversionApi = RetroUtils.getOauhRetrofit(
        context,
        GsonConverterFactory.create(),
        ServerSettings.url(context, "https://conversion.example")
    ).create(GeoEntitiesConversionApi::class.java)

    @Throws(IOException::class)
    fun convert(file: File, output: String): Response<ResponseBody> {
        // An unknown extension gives an empty string, which MediaType.parse turns into null, so
        // the part is sent without a content type.
        val mediaType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: ""
        val request: RequestBody = RequestBody.create(MediaType.parse(mediaType), file)
        val multiPartData: MultipartBody.Part =
            MultipartBody.Part.createFormData("upload", file.name, request)
        // The target format is sent as a plain form field next to the file, for example "format" =
        // "kml".
        val outputData: MultipartBody.Part = MultipartBody.Part.createFormData("format", output)
        // execute() runs synchronously. Network failures throw IOException, while a non-2xx reply
        // comes back as a Response without being thrown.
        return api.convertFile(multiPartData, outputData).execute()
    }

    @Throws(IOException::class)
    fun writeLocalFile(file: File, body: ResponseBody) {
        // The file is created or truncated here. Both streams are then closed by the use blocks,
        // even if the copy fails part way.
        val fileStream = FileOutputStream(file)
        body.contentType()?.subtype()
        body.byteStream().use { inputStream ->
            fileStream.use { outputStream -> inputStream.copyTo(outputStream) }
        }
    }

}
