/*
 * Holds a file, an output format name and a GeoConvert built from the given context, exposed as an
 * RxJava Single<File> whose subscribeActual receives each subscriber.
 */
package com.bratero.farmmanager.utils.geoconvert

import android.content.Context
import com.bratero.farmissoilsamples.measurement_import.geoconvert.GeoConvert
import io.reactivex.Single
import io.reactivex.SingleObserver
import java.io.File

class ShareFileTask(context: Context, val file: File, val outputFormat: String) : Single<File>() {

    var convertionTool = GeoConvert(context)

    override fun subscribeActual(observer: SingleObserver<in File>) {
    }
}
