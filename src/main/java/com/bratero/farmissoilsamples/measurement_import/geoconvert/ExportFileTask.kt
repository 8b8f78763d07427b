/*
 * Writes a list of shareable measures to a content Uri in the chosen export format, as an RxJava
 * Single that emits that Uri on success. The work runs synchronously inside subscribeActual on the
 * subscribing thread: open the stream, map the app's format to the library's export type, let
 * ShareManager write the file, close the stream, then signal. The ShareManager in export is built
 * once, during construction, from the values the two properties above it hold at that moment.
 * Assigning new ones afterwards does not reach an already-built ShareManager unless export is
 * replaced too.
 */
package com.bratero.farmissoilsamples.measurement_import.geoconvert

import android.content.Context
import android.net.Uri

import com.google.android.gms.maps.model.LatLng
import com.google.gson.GsonBuilder
import com.bratero.farmissoilsamples.Cons
import com.bratero.farmissoilsamples.utils.RetroUtils
import com.bratero.farmissoilsamples.utils.ServerSettings

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposables
import java.io.OutputStream

import lt.aldeto.libraries.shape_import_android.ShareManager
import lt.aldeto.libraries.shape_import_android.adapters.CoordinatesAdapter
import lt.aldeto.libraries.shape_import_android.adapters.RetrofitProviderInterface
import lt.aldeto.libraries.shape_import_android.api.GeoEntitiesConversionApi
import lt.aldeto.libraries.shape_import_android.api.ShareApi
import lt.aldeto.libraries.shape_import_android.models.share.ShareTypeAdapterFactory
import lt.aldeto.libraries.shape_import_android.models.share.ShareableMeasureInterface

import retrofit2.converter.gson.GsonConverterFactory

class ExportFileTask(
    val context: Context,
    val shapes: List<ShareableMeasureInterface>,
    val uri: Uri,
    val name: String,
    val outputFormat: ExportFormat
) : Single<Uri>() {
    /**
     * The same adapter is passed to ShareManager and to the share API's Gson type adapter factory,
     * so both convert coordinates the same way.
     */
    var coordinatesAdapter: CoordinatesAdapter<LatLng> =
        CoordinatesAdapterImportToGms()

    /**
     * A new OAuth Retrofit client is created on every call, each pointed at the base URL that
     * ServerSettings resolves from the given string.
     */
    var retrofitProviderInterface: RetrofitProviderInterface = object : RetrofitProviderInterface {
        override fun getGeoConversionApi(): GeoEntitiesConversionApi {
            return RetroUtils.getOauhRetrofit(
                context,
                GsonConverterFactory.create(),
                ServerSettings.url(context, "https://conversion.example")
            ).create(GeoEntitiesConversionApi::class.java)
        }

        override fun getShareApi(): ShareApi {
            val gson = GsonBuilder()
            // The factory lets Gson map share models to and from LatLng. It reads
            // coordinatesAdapter when this method runs, not when the object was made.
            gson.registerTypeAdapterFactory(ShareTypeAdapterFactory(coordinatesAdapter))
            return RetroUtils.getOauhRetrofit(
                context,
                GsonConverterFactory.create(gson.create()),
                ServerSettings.url(context, "https://sharing.example")
            ).create(ShareApi::class.java)
        }
    }

    var export: ShareManager<LatLng> =
        ShareManager(context.cacheDir, retrofitProviderInterface, coordinatesAdapter)

    override fun subscribeActual(observer: SingleObserver<in Uri>) {
        // An empty disposable is handed over, so disposing the subscription does not stop an
        // export already in progress.
        observer.onSubscribe(Disposables.empty())
        var outputStream: OutputStream? = null
        try {
            // openOutputStream may return null, for example when no provider handles the Uri. The
            // !! below then throws a NullPointerException, which reaches the observer through
            // onError.
            outputStream = context.contentResolver.openOutputStream(uri)
            // The name handed on carries its extension, e.g. "fields.kmz".
            val name = "$name." + Cons.getExtensionFromExportFormat(outputFormat)
            // Each branch forwards the file name, including its extension, to the library export
            // type with the matching name. PDF has no library counterpart here, so it ends in
            // onError.
            when (outputFormat) {
                ExportFormat.EXPORT_TYPE_KML -> {
                    export.exportToFle(
                        name,
                        outputStream!!,
                        shapes,
                        lt.aldeto.libraries.shape_import_android.enums.ExportType.KML
                    )
                }
                ExportFormat.EXPORT_TYPE_KMZ -> {
                    export.exportToFle(
                        name,
                        outputStream!!,
                        shapes,
                        lt.aldeto.libraries.shape_import_android.enums.ExportType.KMZ
                    )
                }
                ExportFormat.EXPORT_TYPE_GEO_JSON -> {
                    export.exportToFle(
                        name,
                        outputStream!!,
                        shapes,
                        lt.aldeto.libraries.shape_import_android.enums.ExportType.GEO_JSON
                    )
                }
                ExportFormat.EXPORT_TYPE_ESRI_SHAPE_FILE -> {
                    export.exportToFle(
                        name,
                        outputStream!!,
                        shapes,
                        lt.aldeto.libraries.shape_import_android.enums.ExportType.ESRI_SHAPE
                    )
                }
                ExportFormat.EXPORT_TYPE_PDF -> {
                    throw Exception("This doesn't handle pdf export")
                }
            }
            // The stream is closed before onSuccess, so the data is flushed by the time the
            // subscriber reads the Uri.
            outputStream!!.close()

            observer.onSuccess(uri)
        } catch (t: Throwable) {
            // runCatching keeps a failure while closing from replacing the original error t.
            runCatching { outputStream?.close() }
            observer.onError(t)
        }
    }
}
