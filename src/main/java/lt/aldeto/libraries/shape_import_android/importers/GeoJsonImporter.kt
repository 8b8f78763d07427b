/*
 * Imports GeoJSON by sending the file to the conversion server for KML, then parsing that KML with
 * KMLParser into objects built by the import adapter. Files are accepted by a geojson or json
 * extension alone, case-insensitively, without reading their contents. The reply is streamed into
 * a cache file in cacheDir, parsed and then deleted, and failures during the request and parsing
 * surface as NetworkFailedException.
 */
package lt.aldeto.libraries.shape_import_android.importers

import android.text.TextUtils

import java.io.File
import java.io.FileInputStream

import lt.aldeto.libraries.shape_import_android.adapters.ImportsAdapterIntraface
import lt.aldeto.libraries.shape_import_android.api.GeoEntitiesConversionApi
import lt.aldeto.libraries.shape_import_android.enums.ConvertType
import lt.aldeto.libraries.shape_import_android.exceptions.NetworkFailedException
import lt.aldeto.libraries.shape_import_android.exceptions.UnexpectedServerResponseException
import lt.aldeto.libraries.shape_import_android.parser.KMLParser
import lt.aldeto.libraries.shape_import_android.utils.FileConversionUtil

/**
 * GeoJSON file importer. Requires access to format conversion server
 */
public open class GeoJsonImporter(var cacheDir: File,
                                  var convertionApi: GeoEntitiesConversionApi,
                                  importAdapter: ImportsAdapterIntraface)
    : BaseImporter(importAdapter) {

    var fileConversionUtil: FileConversionUtil = FileConversionUtil()

    /**
     * Shares the constructor's adapter, so the KML features become adapter-built objects.
     */
    var kmlImporter: KMLParser = KMLParser(importAdapter)

    override fun isManagesFile(file: File): Boolean {

        return file.extension.equals("geojson", true) || file.extension.equals("json", true)
    }

    override fun executeImport(file: File): List<Any> {

        try {

            val response = fileConversionUtil.convert(file,
                    ConvertType.OUTPUT_KML.requestParameter, convertionApi)

            if (response.isSuccessful) {

                val fileFormat = fileConversionUtil.getFileFormatFromDisposition(response)

                // A null or empty format defaults to kml; e.g. format kml yields
                // cacheDir/cacheFile.kml.
                val format =
                        if (TextUtils.isEmpty(fileFormat)) "kml" else fileFormat

                val fileLocation = cacheDir.path + File.separator + "cacheFile.$format"

                val localFile = File(fileLocation)

                fileConversionUtil.streamResponseToFile(localFile, response.body()!!)

                // Any other extension throws UnexpectedServerResponseException, which the
                // catch-all wraps as the cause of a NetworkFailedException.
                if (localFile.extension.equals("kml", true)) {

                    val nodes = kmlImporter.parseKml(FileInputStream(localFile))
                    localFile.delete()
                    return nodes
                }
                throw UnexpectedServerResponseException()
            }
            // An unsuccessful reply keeps its HTTP code and error body, or an empty string if
            // there is none.
            throw NetworkFailedException(response.code(), response.errorBody()?.string()
                    ?: "", "Request was unsuccessful")

        } catch (e: NetworkFailedException) {

            // A server reply keeps its response code, which the caller maps to its own text.
            throw e
        } catch (e: Throwable) {

            // Everything else is wrapped, so callers only ever see NetworkFailedException.
            throw NetworkFailedException(e, "Failed to send ${file.name} to conversion server")
        }
    }
}
