/*
 * A RelativeLayout whose height can be set from code: setViewHeight rewrites its own layout params
 * to the given height and full parent width, then asks the parent to lay out again.
 */
package com.bratero.farmissoilsamples.utils

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout

class CustomHeightView : RelativeLayout {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setViewHeight(height: Int) {
        // The view must already be attached with layout params, because both the params and the
        // parent are used without a null check.
        val params = layoutParams
        params.height = height
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams = params
        parent.requestLayout()
    }
}
