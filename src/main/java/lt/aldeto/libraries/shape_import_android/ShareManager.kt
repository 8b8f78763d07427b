/*
 * Exports lists of shareable measures to a file or an output stream in several geo formats, and
 * posts them to a share API to get a link back. KML and KMZ output is written directly through
 * kmlMaker and kmzMaker. Shapefile and GeoJSON output first writes a temporary .kml in cacheDir
 * and uploads it to the conversion API from apiProvider. The response body is then streamed to the
 * target, and the temporary file is deleted. All helpers are built from the one
 * coordinatesAdapter, and network or conversion failures reach callers as NetworkFailedException.
 */
package lt.aldeto.libraries.shape_import_android

import java.io.File
import java.io.IOException
import java.io.OutputStream
import lt.aldeto.libraries.shape_import_android.adapters.CoordinatesAdapter
import lt.aldeto.libraries.shape_import_android.adapters.RetrofitProviderInterface
import lt.aldeto.libraries.shape_import_android.enums.ConvertType
import lt.aldeto.libraries.shape_import_android.enums.ExportType
import lt.aldeto.libraries.shape_import_android.exceptions.NetworkFailedException
import lt.aldeto.libraries.shape_import_android.models.share.ShareMetaModel
import lt.aldeto.libraries.shape_import_android.models.share.ShareTypeAdapterFactory
import lt.aldeto.libraries.shape_import_android.models.share.ShareableMeasureInterface
import lt.aldeto.libraries.shape_import_android.models.share.ShareablePictureInterface
import lt.aldeto.libraries.shape_import_android.serializer.KmlMaker
import lt.aldeto.libraries.shape_import_android.serializer.KmzMaker
import lt.aldeto.libraries.shape_import_android.serializer.ShareMeasureJsonGenerator
import lt.aldeto.libraries.shape_import_android.utils.FileConversionUtil

/**
 * Share manager utility
 * 1) to send measures to API, you have to implement [RetrofitProviderInterface].
 * 2) to export measures either to a file or to an output stream in supported formats implement [ShareableMeasureInterface].
 * 3) to attach images implement [ShareablePictureInterface].
 */
open class ShareManager<LatLngType>(
    var cacheDir : File,
    var apiProvider: RetrofitProviderInterface,
    coordinatesAdapter : CoordinatesAdapter<LatLngType>
) {
    /**
     * Used by both conversion paths, first to upload the temporary file and then to copy the
     * server's response body into the target file or stream.
     */
    var fileConversionUtil: FileConversionUtil = FileConversionUtil()
    var kmlMaker : KmlMaker<LatLngType> = KmlMaker(coordinatesAdapter)
    /**
     * Receives the kmlMaker instance that exists at construction, so assigning a new kmlMaker
     * later does not change what kmzMaker uses.
     */
    var kmzMaker : KmzMaker<LatLngType> = KmzMaker(kmlMaker)
    var shareTypeAdapterFactory : ShareTypeAdapterFactory<LatLngType> = ShareTypeAdapterFactory(coordinatesAdapter)
    /**
     * Built from the same coordinatesAdapter (through shareTypeAdapterFactory) as the KML helpers,
     * so link shares and file exports use the same coordinate conversion.
     */
    var webJsonMaker : ShareMeasureJsonGenerator<LatLngType> = ShareMeasureJsonGenerator(shareTypeAdapterFactory)

    /**
     * Export abstract measures to specified file format
     * @param file target for export
     * @param sharedMeasures list of all measures that needs to be exported
     * @param exportType format to be saved in
     */
    @Throws(NetworkFailedException::class, Throwable::class)
    open fun exportToFle(
        file: File,
        sharedMeasures: List<ShareableMeasureInterface>,
        exportType: ExportType
    ) {
        // Each branch writes straight into file: KML and KMZ are produced locally, while Shapefile
        // and GeoJSON need a round trip to the conversion server.
        when (exportType) {
            ExportType.ESRI_SHAPE -> generateShp(file, sharedMeasures)
            ExportType.GEO_JSON -> generateGeoJson(file, sharedMeasures)
            ExportType.KML -> generateKml(file, sharedMeasures)
            ExportType.KMZ -> generateKmz(file, sharedMeasures)
            // Web share output exists only as an uploaded payload, so callers must use shareAsLink
            // for it.
            ExportType.WEB_SHARE -> throw IllegalArgumentException("you can't export web share format to file")
        }
    }

    /**
     * Sends list of [ShareableMeasureInterface] to API, returns URL to web accessible to all interested parties
     */
    @Throws(Throwable::class)
    open fun shareAsLink(
        sharedMeasures: List<ShareableMeasureInterface>,
        pictures: List<ShareablePictureInterface>,
        metaData: ShareMetaModel
    ) : String {
        // The payload is built outside the try, so an exception from generating it reaches the
        // caller unwrapped.
        val share = webJsonMaker.generateGson(sharedMeasures, pictures, metaData)
        try {
            // execute() runs the Retrofit call synchronously on the calling thread, so on Android
            // this must not be called from the main thread.
            val response = apiProvider.getShareApi().postShare(share).execute()
            if (response.isSuccessful) {
                // A null body or a null url throws here, and the catch below wraps that exception.
                return response.body()!!.url!!
            } else {
                // Carries the HTTP status code and the error body text, which is empty when there
                // is no error body.
                throw NetworkFailedException(response.code(), response.errorBody()?.string().orEmpty(), "Request was unsuccessful")
            }
        } catch (exception : Throwable) {
            // The catch receives every throwable from the try block, including the exception
            // thrown for an unsuccessful status, so the caller always sees a
            // NetworkFailedException with the original as its cause.
            throw NetworkFailedException(exception, "Failed to send ${sharedMeasures.size} measures to share server")
        }
    }

    /**
     * Generate *.shp export to [file]
     */
    @Throws(NetworkFailedException::class, Throwable::class)
    protected open fun generateShp(file: File, sharedMeasures: List<ShareableMeasureInterface>) {
        // The temporary path depends only on the target's base name, so "parcel.shp" becomes
        // "<cacheDir>/parcel.kml". Overlapping exports with the same base name would use the same
        // temporary file.
        val tempFile = File("${cacheDir}${File.separator}${file.nameWithoutExtension}.kml")
        // This write sits before the try, so a failure here propagates as is and the finally that
        // deletes the file does not run.
        kmlMaker.streamToFile(tempFile, sharedMeasures)
        try {
            val response = fileConversionUtil.convert(tempFile, ConvertType.OUTPUT_SHAPE.requestParameter, apiProvider.getGeoConversionApi())
            if (response.isSuccessful) {
                // The converted bytes are copied only after a successful status, and a null body
                // throws inside the try.
                fileConversionUtil.streamResponseToFile(file, response.body()!!)
            } else {
                throw NetworkFailedException(response.code(), response.errorBody()?.string().orEmpty(), "Request was unsuccessful")
            }
        } catch (exception : Throwable) {
            throw NetworkFailedException(exception, "Failed to send ${file.name} to conversion server")
        } finally {
            // Runs after success or failure, so the temporary .kml never outlives the call once
            // conversion has been attempted. The result of delete() is ignored.
            tempFile.delete()
        }
    }

    /**
     * Generate *.json GeoJson export to [file]
     */
    @Throws(NetworkFailedException::class, Throwable::class)
    protected open fun generateGeoJson(file: File, sharedMeasures: List<ShareableMeasureInterface>) {
        // Same flow as generateShp, differing only in the OUTPUT_GEOJSON conversion parameter.
        val tempFile = File("${cacheDir}${File.separator}${file.nameWithoutExtension}.kml")
        kmlMaker.streamToFile(tempFile, sharedMeasures)
        try {
            val response = fileConversionUtil.convert(tempFile, ConvertType.OUTPUT_GEOJSON.requestParameter, apiProvider.getGeoConversionApi())
            if (response.isSuccessful) {
                fileConversionUtil.streamResponseToFile(file, response.body()!!)
            } else {
                throw NetworkFailedException(response.code(), response.errorBody()?.string().orEmpty(), "Request was unsuccessful")
            }
        } catch (exception : Throwable) {
            throw NetworkFailedException(exception, "Failed to send ${file.name} to conversion server")
        } finally {
            tempFile.delete()
        }
    }

    /**
     * Generate *.kmz export to [file]
     */
    @Throws(IOException::class)
    protected open fun generateKmz(file: File, sharedMeasures: List<ShareableMeasureInterface>) {
        // Creates a single-entry map keyed by the target's file name. kmzMaker takes a map, and
        // linkedMapOf keeps insertion order.
        kmzMaker.zip(linkedMapOf(Pair(file.name, sharedMeasures)), file)
    }

    /**
     * Generate *.kml export to [file]
     */
    @Throws(IOException::class)
    protected open fun generateKml(file: File, sharedMeasures: List<ShareableMeasureInterface>) {
        // No network is involved, so only IOException is declared.
        kmlMaker.streamToFile(file, sharedMeasures)
    }

    /**
     * Export abstract measures to specified file format
     * @param fileNameWithExtension name of file to be saved in
     * @param outputStream stream to be written into in [exportType] format
     * @param sharedMeasures list of all measures that needs to be exported
     * @param exportType format to be saved in
     */
    @Throws(NetworkFailedException::class, Throwable::class)
    open fun exportToFle(
        fileNameWithExtension: String,
        outputStream: OutputStream,
        sharedMeasures: List<ShareableMeasureInterface>,
        exportType: ExportType
    ) {
        // In this stream overload, fileNameWithExtension is used only to name the temporary .kml
        // or the KMZ map key. All output goes to outputStream.
        when (exportType) {
            ExportType.ESRI_SHAPE -> generateShp(fileNameWithExtension, outputStream, sharedMeasures)
            ExportType.GEO_JSON -> generateGeoJson(fileNameWithExtension, outputStream, sharedMeasures)
            ExportType.KML -> generateKml(fileNameWithExtension, outputStream, sharedMeasures)
            ExportType.KMZ -> generateKmz(fileNameWithExtension, outputStream, sharedMeasures)
            ExportType.WEB_SHARE -> throw IllegalArgumentException("you can't export web share format to file")
        }
    }

    /**
     * Generate *.shp export to [outputStream]
     */
    @Throws(NetworkFailedException::class, Throwable::class)
    protected open fun generateShp(filename: String, outputStream : OutputStream, sharedMeasures: List<ShareableMeasureInterface>) {
        // As in the File variant, "fields.zip" gives a temp file "<cacheDir>/fields.kml".
        val tempFile = File(cacheDir, "${File(filename).nameWithoutExtension}.kml")
        // As in the File overload, the write happens before the try, so its failures are not
        // wrapped.
        kmlMaker.streamToFile(tempFile, sharedMeasures)
        try {
            val response = fileConversionUtil.convert(tempFile, ConvertType.OUTPUT_SHAPE.requestParameter, apiProvider.getGeoConversionApi())
            if (response.isSuccessful) {
                // The server response is copied into the caller's stream instead of into a file.
                fileConversionUtil.streamResponseToFile(outputStream, response.body()!!)
            } else {
                throw NetworkFailedException(response.code(), response.errorBody()?.string().orEmpty(), "Request was unsuccessful")
            }
        } catch (exception : Throwable) {
            throw NetworkFailedException(exception, "Failed to send $filename to conversion server")
        } finally {
            // The temporary file is deleted whether the upload and copy succeed or fail.
            tempFile.delete()
        }
    }

    /**
     * Generate *.json GeoJson export to [outputStream]
     */
    @Throws(NetworkFailedException::class, Throwable::class)
    protected open fun generateGeoJson(filename: String, outputStream : OutputStream, sharedMeasures: List<ShareableMeasureInterface>) {
        // Same naming as generateShp above; the GeoJSON and Shapefile exports of one name resolve
        // to the same temporary path.
        val tempFile = File(cacheDir, "${File(filename).nameWithoutExtension}.kml")
        kmlMaker.streamToFile(tempFile, sharedMeasures)
        try {
            val response = fileConversionUtil.convert(tempFile, ConvertType.OUTPUT_GEOJSON.requestParameter, apiProvider.getGeoConversionApi())
            if (response.isSuccessful) {
                // Runs only after a successful status; a null body throws and is wrapped by the
                // catch.
                fileConversionUtil.streamResponseToFile(outputStream, response.body()!!)
            } else {
                throw NetworkFailedException(response.code(), response.errorBody()?.string().orEmpty(), "Request was unsuccessful")
            }
        } catch (exception : Throwable) {
            throw NetworkFailedException(exception, "Failed to send $filename to conversion server")
        } finally {
            tempFile.delete()
        }
    }

    /**
     * Generate *.kmz export to [outputStream]
     */
    @Throws(IOException::class)
    protected open fun generateKmz(filename: String, outputStream : OutputStream, sharedMeasures: List<ShareableMeasureInterface>) {
        // The single map key is the caller's filename, so "fields.kmz" is passed through
        // unchanged.
        kmzMaker.zip(linkedMapOf(Pair(filename, sharedMeasures)), outputStream)
    }

    /**
     * Generate *.kml export to [outputStream]
     */
    @Throws(IOException::class)
    protected open fun generateKml(filename: String, outputStream : OutputStream, sharedMeasures: List<ShareableMeasureInterface>) {
        // filename is not used by this overload; only the measures and the stream reach kmlMaker.
        kmlMaker.streamToFile(outputStream, sharedMeasures)
    }

}
