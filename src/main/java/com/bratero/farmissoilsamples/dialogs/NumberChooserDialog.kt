package com.bratero.farmissoilsamples.dialogs

import android.content.Context

/**
 * Asks for a number between min and max in a DoubleChooserDialog; a value outside is brought to
 * the nearest bound.
 */
object NumberChooserDialog {

    @JvmStatic
    fun show(context: Context?, value: Float, min: Float, max: Float, onSet: (Float) -> Unit) {
        DoubleChooserDialog(context) { v -> onSet(v.toFloat().coerceIn(min, max)) }
            .show(context, value.toString())
    }
}
