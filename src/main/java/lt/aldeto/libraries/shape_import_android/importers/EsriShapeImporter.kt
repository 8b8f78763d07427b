/*
 * Imports ESRI shapefiles by sending them to the format conversion server, which returns KML that
 * KMLParser turns into adapter-built objects. isManagesFile accepts a single shapefile component
 * matched by ShapeFileZipper's name pattern, or a zip that holds .shp, .shx and .dbf entries.
 * executeImport hands a lone component to ShapeFileZipper.getZip, uploads the result or the zip
 * itself, streams the reply into a cache file in cacheDir, parses it and deletes it. Failures
 * during the request and parsing reach the caller as NetworkFailedException.
 */
package lt.aldeto.libraries.shape_import_android.importers

import android.text.TextUtils

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.zip.ZipFile

import lt.aldeto.libraries.shape_import_android.adapters.ImportsAdapterIntraface
import lt.aldeto.libraries.shape_import_android.api.GeoEntitiesConversionApi
import lt.aldeto.libraries.shape_import_android.enums.ConvertType
import lt.aldeto.libraries.shape_import_android.exceptions.NetworkFailedException
import lt.aldeto.libraries.shape_import_android.exceptions.PossiblyWrongCharsetException
import lt.aldeto.libraries.shape_import_android.exceptions.UnexpectedServerResponseException
import lt.aldeto.libraries.shape_import_android.parser.KMLParser
import lt.aldeto.libraries.shape_import_android.utils.FileConversionUtil
import lt.aldeto.libraries.shape_import_android.utils.ShapeFileZipper

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Esri shape file importer. Requires access to format conversion server
 */
public open class EsriShapeImporter(var cacheDir: File,
                                    var convertionApi: GeoEntitiesConversionApi,
                                    importAdapter: ImportsAdapterIntraface)
    : BaseImporter(importAdapter) {

    var fileConversionUtil: FileConversionUtil = FileConversionUtil()
    var shapeFileZipper: ShapeFileZipper = ShapeFileZipper()

    /**
     * Built once from the constructor's adapter, so reassigning importAdapter on the base class
     * later does not change which adapter this parser uses.
     */
    var kmlImporter: KMLParser = KMLParser(importAdapter)

    @Throws(IOException::class)
    override fun isManagesFile(file: File): Boolean {

        return try {
            when {
                // single shape component file
                file.name.matches(shapeFileZipper.getShapeFilesPattern().toRegex()) -> true

                // archives must contain .shp, .shx and .dbf entries
                file.extension.equals("zip", true) -> {
                    // Each flag is set by any entry with that extension, compared
                    // case-insensitively and in any folder; e.g. entries dir/a.SHP, b.shx and
                    // c.dbf pass although their base names differ.
                    var shpFound = false
                    var shxFound = false
                    var dbfFound = false
                    ZipFile(file).use { zip -> zip.entries().asSequence().forEach {
                        val ext = it.name.substringAfterLast('.', "")
                        if (ext.equals("shp", true)) shpFound = true
                        if (ext.equals("shx", true)) shxFound = true
                        if (ext.equals("dbf", true)) dbfFound = true
                    } }
                    shpFound && shxFound && dbfFound
                }
                else -> false
            }
        } catch (e: IllegalArgumentException) {

            // ZipFile reports entry names it cannot decode with an IllegalArgumentException whose
            // message contains MALFORMED; that case becomes PossiblyWrongCharsetException, and any
            // other is rethrown unchanged.
            if (e.message?.contains("MALFORMED[1]", true) == true) {

                throw PossiblyWrongCharsetException()
            } else {

                throw e
            }
        }
    }

    override fun executeImport(file: File): List<Any> {

        // This step sits outside the try below, so an exception from getZip reaches the caller as
        // it is rather than as NetworkFailedException.
        val sourceFile = if (file.name.matches(
                        shapeFileZipper.getShapeFilesPattern().toRegex()
                )) {

            shapeFileZipper.getZip(file, cacheDir)
        } else {

            file
        }

        val response: Response<ResponseBody>

        try {

            // Asks the server for KML output using ConvertType's request string.
            response = fileConversionUtil.convert(sourceFile,
                    ConvertType.OUTPUT_KML.requestParameter, convertionApi)

            if (response.isSuccessful) {

                val fileFormat = fileConversionUtil.getFileFormatFromDisposition(response)

                // TextUtils.isEmpty covers both null and empty; e.g. an empty format gives
                // cacheDir/cacheFile.kml, while a returned json gives cacheFile.json, which fails
                // the KML check below.
                val format = if (TextUtils.isEmpty(fileFormat)) "kml" else fileFormat

                val fileLocation = cacheDir.path + File.separator + "cacheFile.$format"

                val localFile = File(fileLocation)

                fileConversionUtil.streamResponseToFile(localFile, response.body()!!)

                // Any other extension throws UnexpectedServerResponseException, which the
                // catch-all below wraps as the cause of a NetworkFailedException.
                if (localFile.extension.equals("kml", true)) {

                    val nodes = kmlImporter.parseKml(FileInputStream(localFile))
                    // The cache file is removed only after parsing has returned its nodes.
                    localFile.delete()
                    return nodes
                }
                throw UnexpectedServerResponseException()
            }
            // A non-2xx reply keeps its status code and error body text, which becomes an empty
            // string when there is no error body.
            throw NetworkFailedException(response.code(), response.errorBody()?.string()
                    ?: "", "Request was unsuccessful")

        } catch (e: NetworkFailedException) {

            // A server reply keeps its response code, which the caller maps to its own text.
            throw e
        } catch (e: Throwable) {

            // Everything else thrown in the try ends up as the cause of a new
            // NetworkFailedException.
            throw NetworkFailedException(e, "Failed to send ${file.name} to conversion server")
        }
    }

}
