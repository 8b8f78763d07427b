/*
 * Drives the field import screen. When the view is prepared, it converts the file at the view's
 * path on an io thread, then shows the fields on the main thread or shows a retry option on error.
 * Selection changes update the import button and the count. Save writes each selected field to DB
 * on a new thread and then finishes the activity. Both subscriptions go into one
 * CompositeDisposable, which onDestroy clears.
 */
package com.bratero.farmissoilsamples.measurement_import.imports

import android.net.Uri
import android.os.Bundle
import com.bratero.farmissoilsamples.database.DB
import com.bratero.farmissoilsamples.measurement_import.geoconvert.ImportFileTask
import com.bratero.farmissoilsamples.models.MeasuringModel
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ImportFieldsPresenter (val mView: ImportFieldsViewInterface){
    var loadedFields: List<MeasuringModel> = ArrayList<MeasuringModel>()
    private val disposables = CompositeDisposable()
    fun onViewPrepared() {
        getConvertedFields()
    }

    fun getConvertedFields(){
        mView.showImportingDialog()
        val single = ImportFileTask(mView.context, Uri.parse(mView.importFilePath)).subscribeOn(
            Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // On success the list is stored in loadedFields before it is shown. Both the success and
        // the error path dismiss the importing dialog.
        disposables.add(single.subscribe({ list ->
            loadedFields = list
            mView.displayFieldsList(loadedFields)
            mView.hideTryAgain()
            mView.dismissImportIngDialog()
        }, { e ->
            mView.showTryAgainWithError(e)
            mView.dismissImportIngDialog()
        }))
    }

    fun onRestoredInstanceState(savedInstanceState: Bundle?) {
    }
    fun onDestroy() {
        // clear disposes pending import and save subscriptions so their callbacks no longer reach
        // the view. Unlike dispose, it leaves the container usable.
        disposables.clear()
    }

    fun onSavedInstanceState(outState: Bundle?) {
    }

    fun onCancelClicked() {
        mView.showCancelConfirmationDialog()
    }

    fun onBackClicked() {
        mView.showCancelConfirmationDialog()
    }

    fun cancelConfirmed() {
        mView.finishActivityActionCancel()
    }

    fun onSelectAllClicked() {
        mView.switchSelectAll()
        val selected = mView.selectedFields
        // The button is enabled only when at least one field is selected. For example, none
        // selected gives a disabled button and a count of 0.
        mView.setEnabledImportButton(selected.isNotEmpty())
        mView.showSelectedFieldsCount(selected.size)
    }

    fun onSelectionChanged(item: MeasuringModel, isSelected: Boolean) {
        // The selection is read back from the view rather than built from the arguments.
        val selected = mView.selectedFields
        mView.setEnabledImportButton(selected.isNotEmpty())
        mView.showSelectedFieldsCount(selected.size)
    }

    fun onSaveClicked() {
        mView.showSavingDialog()
        // Read on the calling thread, before the loop runs on a new thread.
        val selectedFields = mView.selectedFields

        disposables.add(Observable
            .create(ObservableOnSubscribe<String> {
                for (item in selectedFields){
                    DB.getDB().saveMeasure(item)
                }
                // The empty string only signals that saving finished, and success is handled on
                // this onNext. If saveMeasure throws, only the dialog is dismissed, and items
                // saved before the failure stay saved.
                it.onNext("")
            })
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.finishActivitySuccess()
                mView.dismissSavingDialog()
            }, {
                mView.dismissSavingDialog()
            }))
    }

    fun onRetryClicked() {
        getConvertedFields()
    }
}
