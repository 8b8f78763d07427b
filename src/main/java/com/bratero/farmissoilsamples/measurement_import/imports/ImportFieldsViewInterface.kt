/*
 * Contract the import presenter relies on: it reads the file path, the context and the current
 * selection from the screen. Through it the presenter also drives the dialogs, the field list, the
 * retry view, the import button and closing the activity.
 */
package com.bratero.farmissoilsamples.measurement_import.imports

import android.content.Context
import com.bratero.farmissoilsamples.models.MeasuringModel

interface ImportFieldsViewInterface{
    val importFilePath: String
    fun showImportingDialog()
    fun showTryAgainWithError(error: Throwable)
    fun displayFieldsList(loadedFields: List<MeasuringModel>)
    val context: Context
    fun hideTryAgain()
    fun dismissImportIngDialog()
    val selectedFields: List<MeasuringModel>
    fun switchSelectAll()
    fun showCancelConfirmationDialog()
    fun finishActivityActionCancel()
    fun setEnabledImportButton(enabled: Boolean)
    fun showSelectedFieldsCount(count: Int)
    fun showSavingDialog()
    fun dismissSavingDialog()
    fun finishActivitySuccess()

}
