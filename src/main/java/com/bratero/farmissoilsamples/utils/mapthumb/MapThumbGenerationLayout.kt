/*
 * Stacks a chosen number of full-size MapThumbGenerationView children on top of each other and
 * lays a white view over all of them as the last child. getMaps hands the map children back to
 * callers, and setViewHeight resizes the whole container. In the layout editor, every constructor
 * builds two maps so the preview shows the stack.
 */
package com.bratero.farmissoilsamples.utils.mapthumb

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.bratero.farmissoilsamples.R

class MapThumbGenerationLayout: FrameLayout {
    constructor(context: Context) : super(context) {
        if (isInEditMode) {
            initMaps(2)
        }
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (isInEditMode) {
            initMaps(2)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (isInEditMode) {
            initMaps(2)
        }
    }

    fun initMaps(count: Int) {
        removeAllViews()
        // 0..count-1 builds exactly count maps; a count of zero leaves only the overlay.
        for (i in 0..count-1) {
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            val view = MapThumbGenerationView(context)
            view.layoutParams = params
            addView(view)
        }
        // White overlay on top of the maps
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val view = View(context)
        view.layoutParams = params
        view.setBackgroundResource(R.color.white)
        addView(view)
    }

    /**
     * The overlay is a plain View, so it is skipped and only map children come back, in stacking
     * order.
     */
    fun getMaps(): List<MapThumbGenerationView> {
        val list = mutableListOf<MapThumbGenerationView>()
        for (i in 0..childCount - 1) {
            val view = getChildAt(i)
            if (view is MapThumbGenerationView) {
                list.add(view)
            }
        }
        return list
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setViewHeight(height: Int, width: Int) {
        // Needs layout params already set, such as from a parent; assigning them back asks for a
        // new layout with the new size.
        val params = layoutParams
        params.height = height
        params.width = width
        layoutParams = params
    }
}
