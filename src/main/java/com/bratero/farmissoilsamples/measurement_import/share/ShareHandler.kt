/*
 * Exports the host's selected measures, either by saving them to a document on the device or by
 * sharing them. A two-level list dialog picks save or share and then a format, or, when sharing,
 * an upload that returns a link. A text dialog then takes a base file name. For saving, the host
 * opens a file chooser and its result comes back through onActivityResult to fill the chosen
 * document; for sharing, a cache file is written and handed to the host as a content URI. The
 * chosen format, type and name live in fields between these asynchronous steps, survive
 * instance-state saving, and are cleared by onSharingEnded.
 */
package com.bratero.farmissoilsamples.measurement_import.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract

import androidx.core.content.FileProvider

import com.bratero.farmissoilsamples.Cons
import com.bratero.farmissoilsamples.R
import com.bratero.farmissoilsamples.measurement_import.geoconvert.ExportFileTask
import com.bratero.farmissoilsamples.measurement_import.geoconvert.ExportFormat
import com.bratero.farmissoilsamples.measurement_import.geoconvert.ExportType
import com.bratero.farmissoilsamples.measurement_import.geoconvert.WriteToCacheFileTask
import com.bratero.farmissoilsamples.utils.dialog.ListSelectDialog
import com.bratero.farmissoilsamples.utils.dialog.TextInputDialog

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

open class ShareHandler(val context: Context, val hostInterface: ShareManagerHostInterface){

    /**
     * Set by exportFormatChosen and read again after the name dialog and after the file chooser
     * returns, so it must outlive those asynchronous steps.
     */
    private var savedExportFormat: ExportFormat? = null
    private var savedExportType: ExportType? = null
    /**
     * Base name typed by the user; for saving, the extension for the format is appended before
     * opening the chooser.
     */
    private var extensionlessName: String? = null

    open fun shareMeasures(){
        showShareDialog()
    }

    /**
     * Only the create-file request is handled; a result other than RESULT_OK leaves the saved
     * format, type and name as they were.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        if (requestCode == REQUEST_CREATE_EXPORT_FILE){
            if (resultCode == Activity.RESULT_OK){
                val docUri = data!!.data!!
                executeFileFilling(docUri)
            }
        }
    }
    //////////////////////_SHARE DIALOG_///////////////////

    fun showShareDialog(){
        val dialog = ListSelectDialog(context)
        val items = ArrayList<ListSelectDialog.ListSelectionItem>()
        // Both actions open the same format chooser; the flag only selects the ExportType and
        // whether the link option is offered.
        items.add(ListSelectDialog.ListSelectionItem(R.drawable.ic_save_grey_24dp, context.getString(R.string.field_share_save_to_device_btn)){
            showFormatChooserDialog(false)
            false
        })
        items.add(ListSelectDialog.ListSelectionItem(R.drawable.ic_share_grey_24dp, context.getString(R.string.g_share_btn)){
            showFormatChooserDialog(true)
            false
        })
        dialog.prepareAndShow(context.getString(R.string.g_choose_action_label), items)
    }

    fun showFormatChooserDialog(isShare: Boolean){
        val dialog = ListSelectDialog(context)
        val items = ArrayList<ListSelectDialog.ListSelectionItem>()

        val exportType = if(isShare){
            ExportType.SEND_AS_ATTACHMENT
        }else{
            ExportType.SAVE_TO_DEVICE
        }

        items.add(ListSelectDialog.ListSelectionItem(null, context.getString(R.string.g_kml_label)){
            exportFormatChosen(ExportFormat.EXPORT_TYPE_KML, exportType)
            false
        })
        items.add(ListSelectDialog.ListSelectionItem(null, context.getString(R.string.g_kmz_label)){
            exportFormatChosen(ExportFormat.EXPORT_TYPE_KMZ, exportType)
            false
        })
        items.add(ListSelectDialog.ListSelectionItem(null, context.getString(R.string.g_shp_label)){
            exportFormatChosen(ExportFormat.EXPORT_TYPE_ESRI_SHAPE_FILE, exportType)
            false
        })
        items.add(ListSelectDialog.ListSelectionItem(null, context.getString(R.string.g_geo_json_label)){
            exportFormatChosen(ExportFormat.EXPORT_TYPE_GEO_JSON, exportType)
            false
        })

        // The link option skips the name dialog and touches none of the saved fields.
        if(isShare){
            items.add(ListSelectDialog.ListSelectionItem(null, context.getString(R.string.map_share_create_link_btn)){
                shareLinkClicked()
                false
            })
        }

        var dialogTitle = context.getString(R.string.g_export_label)
        if(isShare){
            dialogTitle = context.getString(R.string.g_share_btn)
        }
        dialog.prepareAndShow(dialogTitle, items)
    }

    /**
     * Runs FieldsShareUploadTask on the io scheduler and observes on the main thread; each emitted
     * string goes to the host as a link, while completion and error both end the share task, with
     * the Throwable passed only on error.
     */
    fun shareLinkClicked(){
        val task = FieldsShareUploadTask(context, hostInterface.selectedMeasures)
        hostInterface.startedShareTask()
        task
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Observer<String>{
                override fun onComplete() {
                    hostInterface.endedShareTask(null, null, null)
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: String) {
                    hostInterface.launchShareIntentForLink(t)
                }

                override fun onError(e: Throwable) {
                    hostInterface.endedShareTask(e, null, null)
                }
            })
    }

    /**
     * The choice is stored first because the name dialog hands back only the name, and
     * onNameChosen reads format and type from these fields.
     */
    fun exportFormatChosen(exportFormat: ExportFormat, exportType: ExportType){
        savedExportFormat = exportFormat
        savedExportType = exportType
        showFileNameSelectionDialog(exportFormat, exportType)
    }

    /**
     * For saving, the file name is built from the base name and the format's extension: a name
     * "field1" with extension "kml" gives "field1.kml". The request code returns the chooser's
     * result to onActivityResult.
     */
    fun variateByFileAction(exportFormat: ExportFormat, exportType: ExportType){
        savedExportFormat = exportFormat
        savedExportType = exportType
        when(exportType){
            ExportType.SAVE_TO_DEVICE -> {
                val extension = Cons.getExtensionFromExportFormat(exportFormat)
                val fileName = "$extensionlessName.$extension"
                hostInterface.startFileChooserActivity(fileName, exportFormat, hostInterface.selectedMeasures, REQUEST_CREATE_EXPORT_FILE)
            }
            ExportType.SEND_AS_ATTACHMENT -> {
                hostInterface.startedShareTask()
                // The cache file is named from a minute-precision timestamp, not the user's name,
                // so two shares in the same minute get the same base name.
                val fileNameFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.getDefault())
                WriteToCacheFileTask(
                    context,
                    hostInterface.selectedMeasures,
                    context.cacheDir,
                    "SoilSamplerExport_" + fileNameFormat.format(Date(System.currentTimeMillis())),
                    savedExportFormat!!
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // FileProvider turns the cache path into a content URI that other apps can
                        // read; the authority string must match the app's declared provider.
                        val sendPath = FileProvider.getUriForFile(context, "com.bratero.farmissoilsamples.provider", File(it))
                        // The host is told that the task ended before the send activity is
                        // started, and the saved fields are cleared only after that.
                        hostInterface.endedShareTask(null, sendPath, extensionlessName)
                        hostInterface.startSendFileActivity(sendPath)
                        onSharingEnded()
                    }, {
                        hostInterface.endedShareTask(it, null, extensionlessName)
                        onSharingEnded()
                    })
            }
            else -> {}
        }
    }

    ///////////////////////////////////////_FILE NAME_/////////////////////////////////////
    fun showFileNameSelectionDialog(exportFormat: ExportFormat, exportType: ExportType){
        val dialog = TextInputDialog(context)
        // Cancelling clears format and type, so onNameChosen cannot later reuse a stale choice;
        // the name field is left as it is.
        dialog.cancelListener = {
            savedExportType = null
            savedExportFormat = null
        }
        dialog.onTextSelected = { name ->
            onNameChosen(name)
        }
        dialog.prepareAndShow(context.getString(R.string.g_file_name_input_label))
    }

    /**
     * Relies on exportFormatChosen, or a restore, having set format and type before the dialog
     * returns a name.
     */
    fun onNameChosen(name: String){
        extensionlessName = name
        variateByFileAction(savedExportFormat!!, savedExportType!!)
    }

    ///////////////////////////_FILL FILE_//////////////////////////////
    fun executeFileFilling(uri: Uri){
        // Writes the measures into the document the user created. On success the URI emitted by
        // the task goes to the host. On failure the host gets the original URI and the document is
        // deleted, and any error from that deletion is only printed.
        hostInterface.startedShareTask()
        ExportFileTask(context, hostInterface.selectedMeasures, uri, extensionlessName!!, savedExportFormat!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hostInterface.endedShareTask(null, it, extensionlessName!!)
                onSharingEnded()
            }, {
                hostInterface.endedShareTask(it, uri, extensionlessName!!)
                onSharingEnded()
                try {
                    DocumentsContract.deleteDocument(context.contentResolver, uri)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            })
    }

    /**
     * Resets the whole export state so that the next export starts from the dialogs again; only
     * the two file-task paths call it.
     */
    fun onSharingEnded(){
        savedExportFormat = null
        savedExportType = null
        extensionlessName = null
    }

    ///////////////////////////_LIFECYCLE_////////////////////////

    fun onSaveInstanceState(outState: Bundle){
        // Only non-null fields are written, and enums are stored by their constant name.
        savedExportFormat?.let{ format -> outState.putString("savedExportFormat", format?.name) }
        savedExportType?.let{ type -> outState.putString("savedExportType", type?.name) }
        extensionlessName?.let{ fileName ->  outState.putString("extensionlessName", fileName) }
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle){
        // The keys must match those written in onSaveInstanceState; valueOf throws
        // IllegalArgumentException for a name that is not a constant of the enum.
        savedInstanceState.getString("savedExportFormat")
            ?.let{ format -> savedExportFormat = ExportFormat.valueOf(format) }

        savedInstanceState.getString("savedExportType")
            ?.let{ type -> savedExportType = ExportType.valueOf(type) }

        savedInstanceState.getString("extensionlessName")
            ?.let{ fileName -> extensionlessName = fileName }
    }

    companion object {
        /**
         * Passed to startFileChooserActivity and compared in onActivityResult to recognise the
         * chooser's result.
         */
        const val REQUEST_CREATE_EXPORT_FILE = 21
        const val REQUEST_PERMISSION_WRITE_EXTERNAL_EXPORT = 22

    }



}
