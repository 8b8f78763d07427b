/*
 * An Observable that turns shareable measures into a share link through ShareManager, emitting the
 * link once and then completing. The work runs synchronously in subscribeActual on whichever
 * thread subscribes, and each subscription repeats it. The provider builds both Retrofit APIs when
 * asked, and the same coordinate adapter feeds both ShareManager and the share Gson. Failures are
 * recorded to Crashlytics and passed to the observer.
 */
package com.bratero.farmissoilsamples.measurement_import.share

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.bratero.farmissoilsamples.measurement_import.geoconvert.CoordinatesAdapterImportToGms
import com.bratero.farmissoilsamples.utils.Preferences
import com.bratero.farmissoilsamples.utils.RetroUtils
import com.bratero.farmissoilsamples.utils.ServerSettings
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposables
import java.text.SimpleDateFormat
import java.util.Calendar
import lt.aldeto.libraries.shape_import_android.ShareManager
import lt.aldeto.libraries.shape_import_android.adapters.CoordinatesAdapter
import lt.aldeto.libraries.shape_import_android.adapters.RetrofitProviderInterface
import lt.aldeto.libraries.shape_import_android.api.GeoEntitiesConversionApi
import lt.aldeto.libraries.shape_import_android.api.ShareApi
import lt.aldeto.libraries.shape_import_android.models.share.ShareMetaModel
import lt.aldeto.libraries.shape_import_android.models.share.ShareTypeAdapterFactory
import lt.aldeto.libraries.shape_import_android.models.share.ShareableMeasureInterface
import retrofit2.converter.gson.GsonConverterFactory

class FieldsShareUploadTask(
    val context: Context,
    shareModels: List<ShareableMeasureInterface>
) : Observable<String>() {
    /**
     * Holds the most recent subscriber and is only written here.
     */
    private var observer: Observer<in String>? = null
    private val shareModels: List<ShareableMeasureInterface>
    var coordinatesAdapter: CoordinatesAdapter<LatLng> = CoordinatesAdapterImportToGms()
    /**
     * getShareApi registers ShareTypeAdapterFactory with coordinatesAdapter so share models get
     * custom Gson handling. The conversion API uses a default GsonConverterFactory.
     */
    var retrofitProviderInterface: RetrofitProviderInterface = object : RetrofitProviderInterface {
        override fun getGeoConversionApi(): GeoEntitiesConversionApi {
            val geoToolsRetrofit = RetroUtils.getOauhRetrofit(
                context,
                GsonConverterFactory.create(),
                ServerSettings.url(context, "https://conversion.example")
            )
            return geoToolsRetrofit.create(GeoEntitiesConversionApi::class.java)
        }

        override fun getShareApi(): ShareApi {
            val builder = GsonBuilder()
            builder.registerTypeAdapterFactory(ShareTypeAdapterFactory(coordinatesAdapter))
            val shareGson = builder.create()
            val shareRetrofit = RetroUtils.getOauhRetrofit(
                context,
                GsonConverterFactory.create(shareGson),
                ServerSettings.url(context, "https://links.example")
            )
            return shareRetrofit.create(ShareApi::class.java)
        }

    }
    var export: ShareManager<LatLng>

    override fun subscribeActual(observer: Observer<in String>) {
        this.observer = observer
        // The observer can dispose this while shareAsLink blocks. The isDisposed checks then skip
        // delivery, but the upload itself still runs to the end.
        val disposable = Disposables.empty()
        observer.onSubscribe(disposable)

        val languages: MutableList<String> = java.util.ArrayList()
        val units: MutableList<String> = java.util.ArrayList()
        languages.add(Preferences.preferences.areaUnit.id)
        units.add(Preferences.preferences.distanceUnit.id)
        val shareMetaModel = ShareMetaModel(22, "Android", "1.3.2", languages, units)
        try {
            // Blocks until the link is returned; the second argument is always an empty list.
            val link = export.shareAsLink(shareModels, ArrayList(), shareMetaModel)
            if (!disposable.isDisposed) {
                observer.onNext(link)
                observer.onComplete()
            }
        } catch (e: Throwable) {
            // Recorded and printed before it is forwarded as onError.
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            if (!disposable.isDisposed) {
                observer.onError(e)
            }
        }
    }

    companion object {
        /**
         * Builds "FIELDS-" followed by the current time as yyyyMMdd-HHmmss, in the default locale
         * and time zone.
         */
        fun generateName(): String {
            val date = SimpleDateFormat("yyyyMMdd-HHmmss").format(
                Calendar.getInstance().time
            )
            return "FIELDS-$date"
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so
     * coordinatesAdapter and retrofitProviderInterface are already set here. ShareManager keeps
     * these instances, so reassigning either var later does not reach it. getShareApi, however,
     * reads coordinatesAdapter each time it is called.
     */
    init {
        this.shareModels = shareModels
        export = ShareManager<LatLng>(context.cacheDir, retrofitProviderInterface, coordinatesAdapter)
    }
}
