/*
 * Base for dialogs on one themed AppCompatDialog: subclasses supply the layout, prepareDialog
 * builds it, then showDialog displays it.
 */
package com.bratero.farmissoilsamples.utils.dialog

import android.content.Context
import android.view.Window

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialog

import com.bratero.farmissoilsamples.R

abstract class AbsMapDialog(val context: Context) {

    @LayoutRes
    abstract fun getLayout(): Int

    protected val dialog: AppCompatDialog = AppCompatDialog(context, R.style.DialogFragmentTheme)

    /**
     * Must run before showDialog, and the no-title feature must be requested before
     * setContentView. Touching outside or pressing back cancels the dialog.
     */
    open fun prepareDialog() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(getLayout())
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
    }

    open fun showDialog() {
        dialog.show()
    }
}
