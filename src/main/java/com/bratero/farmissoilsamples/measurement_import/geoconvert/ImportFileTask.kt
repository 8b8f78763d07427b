/*
 * Turns a user-picked content Uri into a list of MeasuringModel values, running synchronously on
 * the thread that subscribes. Subscribing copies the content into a local temp file whose
 * extension comes from getFileExtension. It hands that file to an ImportManager and emits only the
 * results that are MeasuringModel instances. One CoordinatesAdapter is shared by the ImportAdapter
 * and the share API's JSON setup. Failures reach the observer through onError, with HTTP statuses
 * turned into app exceptions by handleError.
 */
package com.bratero.farmissoilsamples.measurement_import.geoconvert

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.text.TextUtils
import android.webkit.MimeTypeMap

import com.google.android.gms.maps.model.LatLng
import com.google.gson.GsonBuilder
import com.bratero.farmissoilsamples.R
import com.bratero.farmissoilsamples.measurement_import.geoconvert.exceptions.NotSupportedFileFormatException
import com.bratero.farmissoilsamples.measurement_import.geoconvert.exceptions.UnprocessableFileException
import com.bratero.farmissoilsamples.models.MeasuringModel
import com.bratero.farmissoilsamples.utils.RetroUtils
import com.bratero.farmissoilsamples.utils.ServerSettings

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposables

import java.io.File
import java.io.IOException

import lt.aldeto.libraries.shape_import_android.ImportManager
import lt.aldeto.libraries.shape_import_android.adapters.CoordinatesAdapter
import lt.aldeto.libraries.shape_import_android.adapters.RetrofitProviderInterface
import lt.aldeto.libraries.shape_import_android.api.GeoEntitiesConversionApi
import lt.aldeto.libraries.shape_import_android.api.ShareApi
import lt.aldeto.libraries.shape_import_android.exceptions.FileParsingFailedException
import lt.aldeto.libraries.shape_import_android.exceptions.NetworkFailedException
import lt.aldeto.libraries.shape_import_android.exceptions.SuitableImporterNotFoundException
import lt.aldeto.libraries.shape_import_android.models.share.ShareTypeAdapterFactory

import retrofit2.converter.gson.GsonConverterFactory

class ImportFileTask(val context: Context, val fileUri: Uri) : Single<List<MeasuringModel>>() {
    /**
     * Properties are initialised top to bottom, so coordinatesAdapter must stay above
     * importAdapter, the provider and importManager, which read it or each other.
     */
    var coordinatesAdapter: CoordinatesAdapter<LatLng> = CoordinatesAdapterImportToGms();
    var importAdapter = ImportAdapter(coordinatesAdapter)
    var retrofitProviderInterface = object : RetrofitProviderInterface {
        override fun getGeoConversionApi(): GeoEntitiesConversionApi {
            return RetroUtils.getOauhRetrofit(context, GsonConverterFactory.create(), ServerSettings.url(context, "https://geotools.example"))
                    .create<GeoEntitiesConversionApi>(GeoEntitiesConversionApi::class.java)
        }

        override fun getShareApi(): ShareApi {
            val gsonb = GsonBuilder()
            // Registering ShareTypeAdapterFactory with the shared coordinatesAdapter gives the
            // share API's Gson its handling of share models; the geo conversion client above uses
            // a plain converter without this factory.
            gsonb.registerTypeAdapterFactory(ShareTypeAdapterFactory(coordinatesAdapter))

            return RetroUtils.getOauhRetrofit(context, GsonConverterFactory.create(gsonb.create()), ServerSettings.url(context, "https://share.example"))
                    .create<ShareApi>(ShareApi::class.java)
        }
    }
    var importManager = ImportManager(retrofitProviderInterface, importAdapter, context.cacheDir);

    override fun subscribeActual(observer: SingleObserver<in List<MeasuringModel>>) {
        // The disposable is empty, so disposing does not stop the copy or the import once
        // subscribe has started.
        observer.onSubscribe(Disposables.empty())

        try {

            val fileExtension = getFileExtension(fileUri)
                ?: throw FileParsingFailedException(context.getString(R.string.error_import_422_file_read_error_description))
            val inputStream = context.contentResolver.openInputStream(fileUri)
            // The copy always goes to filesDir/temp.<extension>, for example temp.kml, so a later
            // import with the same extension writes over the same file.
            val destinationFileDirectory = context.filesDir.toString()+File.separator + "temp." + fileExtension

            // Copy the picked content into a local file so the importer can read it
            val destinationFile = File(destinationFileDirectory)
            // If openInputStream returned null the copy is skipped and the importer is still
            // called on that path.
            inputStream?.use { input ->
                destinationFile.outputStream().use { output ->
                    input.copyTo(output)
                    output.flush()
                }
            }
            val shapesList = importManager.importFromFile(destinationFile)

            // Results that are not MeasuringModel are dropped, so an import yielding only other
            // shape types succeeds with an empty list; the temp file is deleted only after
            // onSuccess.
            observer.onSuccess(ArrayList(shapesList.filterIsInstance(MeasuringModel::class.java)))
            destinationFile.delete()
        } catch (e: FileParsingFailedException) {
            observer.onError(e)
        } catch (e: NetworkFailedException) {
            // An HTTP status is mapped to an app exception; without one the cause (e.g. an
            // unknown host) is passed on, so the screen can show its text.
            if (e.responseCode != null) {
                observer.onError(handleError(e.responseCode!!))
            } else {
                observer.onError(e.thrownException ?: e)
            }
        } catch (e: SuitableImporterNotFoundException) {
            observer.onError(e)
        } catch (e: Exception) {
            observer.onError(e)
        }
    }

    /**
     * Maps a conversion-service HTTP status to the exception the screen shows: 400 gives
     * NotSupportedFileFormatException, 422 gives UnprocessableFileException, and anything else,
     * e.g. 500, a RuntimeException carrying the error_try_again text.
     */
    fun handleError(responseCode: Int): Throwable {
        return when (responseCode) {
            400 -> {
                NotSupportedFileFormatException()
            }
            422 -> {
                UnprocessableFileException()
            }
            else -> {
                RuntimeException(context.getString(R.string.error_try_again))
            }
        }
    }

    @Throws(IOException::class)
    fun getFileExtension(uri: Uri): String? {

        var maybeFileExtension: String? = null

        context.contentResolver.query(
            uri,
            arrayOf(OpenableColumns.DISPLAY_NAME),
            null,
            null,
            null,
            null
        )?.use { cursor ->
            cursor.moveToFirst()
            val displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
            val namePieces = displayName.split(".")
            // Takes the text after the last dot: field.v2.kml gives kml, field gives null, and
            // field. gives an empty string, which the check below also treats as missing.
            maybeFileExtension = if (namePieces.size > 1) namePieces[namePieces.lastIndex] else null
        }

        // Fall back to the MIME type when the display name has no extension
        if (TextUtils.isEmpty(maybeFileExtension)) {
            // The !! throws NullPointerException when the resolver reports no MIME type, and
            // subscribeActual's generic catch passes it on; a type MimeTypeMap cannot map leaves
            // null, which becomes FileParsingFailedException.
            val mimeType = context.contentResolver.getType(uri)!!
            maybeFileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        }
        return maybeFileExtension
    }

}
