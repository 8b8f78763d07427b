/*
 * Writes a list of shareable shapes to a file in one of four map formats through a ShareManager
 * and emits that file's path, running synchronously on the subscribing thread. The target is
 * path/name plus the extension Cons gives for the format, and PDF is rejected with an error. The
 * ShareManager gets the same Retrofit provider setup as the import task, with the coordinates
 * adapter registered for share JSON.
 */
package com.bratero.farmissoilsamples.measurement_import.geoconvert

import android.content.Context

import com.google.android.gms.maps.model.LatLng
import com.google.gson.GsonBuilder
import com.bratero.farmissoilsamples.Cons
import com.bratero.farmissoilsamples.utils.RetroUtils
import com.bratero.farmissoilsamples.utils.ServerSettings

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposables

import java.io.File

import lt.aldeto.libraries.shape_import_android.ShareManager
import lt.aldeto.libraries.shape_import_android.adapters.CoordinatesAdapter
import lt.aldeto.libraries.shape_import_android.adapters.RetrofitProviderInterface
import lt.aldeto.libraries.shape_import_android.api.GeoEntitiesConversionApi
import lt.aldeto.libraries.shape_import_android.api.ShareApi
import lt.aldeto.libraries.shape_import_android.enums.ExportType
import lt.aldeto.libraries.shape_import_android.models.share.ShareTypeAdapterFactory
import lt.aldeto.libraries.shape_import_android.models.share.ShareableMeasureInterface

import retrofit2.converter.gson.GsonConverterFactory

class WriteToCacheFileTask(val context: Context, val shapes: List<ShareableMeasureInterface>, val path: File, val name: String, val outputFormat: ExportFormat) : Single<String>() {
    var coordinatesAdapter: CoordinatesAdapter<LatLng> = CoordinatesAdapterImportToGms()
    var retrofitProviderInterface = object : RetrofitProviderInterface {
        override fun getGeoConversionApi(): GeoEntitiesConversionApi {
            return RetroUtils.getOauhRetrofit(context, GsonConverterFactory.create(), ServerSettings.url(context, "https://geotools.example"))
                    .create<GeoEntitiesConversionApi>(GeoEntitiesConversionApi::class.java)
        }

        override fun getShareApi(): ShareApi {
            val gsonb = GsonBuilder()
            gsonb.registerTypeAdapterFactory(ShareTypeAdapterFactory(coordinatesAdapter))

            return RetroUtils.getOauhRetrofit(context, GsonConverterFactory.create(gsonb.create()), ServerSettings.url(context, "https://share.example"))
                    .create<ShareApi>(ShareApi::class.java)
        }
    }
    /**
     * Declared after coordinatesAdapter and the provider because its initialiser reads both.
     */
    var export = ShareManager(context.cacheDir, retrofitProviderInterface, coordinatesAdapter)

    override fun subscribeActual(observer: SingleObserver<in String>) {
        observer.onSubscribe(Disposables.empty())

        try {
            // For name fields and path /x the file is /x/fields.<ext>, where <ext> is whatever
            // Cons returns for outputFormat.
            val file = File(path.path + File.separator + name + "." + Cons.getExtensionFromExportFormat(outputFormat));
            // This local path is a String and shadows the constructor's File path from here on;
            // each branch maps ExportFormat to the matching ExportType and yields file.path.
            val path = when (outputFormat) {
                ExportFormat.EXPORT_TYPE_KML -> {
                    export.exportToFle(file, shapes, ExportType.KML)
                    file.path
                }
                ExportFormat.EXPORT_TYPE_KMZ -> {
                    export.exportToFle(file, shapes, ExportType.KMZ)
                    file.path
                }
                ExportFormat.EXPORT_TYPE_GEO_JSON -> {
                    export.exportToFle(file, shapes, ExportType.GEO_JSON)
                    file.path
                }
                ExportFormat.EXPORT_TYPE_ESRI_SHAPE_FILE -> {
                    export.exportToFle(file, shapes, ExportType.ESRI_SHAPE)
                    file.path
                }
                // PDF throws here, and the catch below delivers it through onError.
                ExportFormat.EXPORT_TYPE_PDF -> throw Exception("This doesn't handle pdf export")
            }
            observer.onSuccess(path)
        } catch (e: Throwable) {
            observer.onError(e)
        }
    }


}
