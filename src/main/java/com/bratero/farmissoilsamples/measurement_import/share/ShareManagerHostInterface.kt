/*
 * Contract a host implements so ShareHandler can read the selected measures, launch the file
 * chooser and the send or link intents, and be told when each background share task starts and
 * ends.
 */
package com.bratero.farmissoilsamples.measurement_import.share

import android.net.Uri

import com.bratero.farmissoilsamples.measurement_import.geoconvert.ExportFormat

import lt.aldeto.libraries.shape_import_android.models.share.ShareableMeasureInterface

interface ShareManagerHostInterface {
    fun startFileChooserActivity(fileName: String, exportFormat: ExportFormat, selectedMeasures: List<ShareableMeasureInterface>, requestCode: Int)
    val selectedMeasures: List<ShareableMeasureInterface>
    fun startedShareTask()
    fun endedShareTask(e: Throwable?, uri: Uri?, name: String?)
    fun launchShareIntentForLink(url: String)
    fun startSendFileActivity(uri: Uri)
}
