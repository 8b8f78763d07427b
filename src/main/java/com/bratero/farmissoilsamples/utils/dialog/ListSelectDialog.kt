/*
 * Shows a full-screen list of tappable rows and reports which one was picked. prepareAndShow
 * stores the title and items, prepareDialog inflates one row per ListSelectionItem into
 * listLayout, and showDialog fades the background in and slides the content up. Tapping a row runs
 * its callback. A false result, or a tap on either background view, starts dissmissDialog, which
 * animates out and dismisses only once the background fade ends or is cancelled.
 */
package com.bratero.farmissoilsamples.utils.dialog

import android.animation.Animator
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.bratero.farmissoilsamples.R

class ListSelectDialog(context: Context) : AbsMapDialog(context) {

    /**
     * calback returns true to keep the dialog open after its row is tapped and false to close it.
     * A null icon hides the row's image.
     */
    open class ListSelectionItem(val icon: Int?, val name: String, val calback: () -> Boolean)

    var dialogTitle: String = ""
    var dialogSubtitle: String = ""

    /**
     * Read only inside prepareDialog, so later changes do not affect rows already built.
     */
    var selections: MutableList<ListSelectionItem> = mutableListOf()

    /**
     * Runs just before dialog.dismiss, once the exit fade ends or is cancelled.
     */
    var dissmissListener: (() -> Unit)? = null

    override fun getLayout() = R.layout.dialog_list_select

    override fun prepareDialog() {
        super.prepareDialog()
        // Fill the screen rather than the dialog's default window size.
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        val listLayout = dialog.findViewById<LinearLayout>(R.id.listLayout)!!

        val subTitle = dialog.findViewById<TextView>(R.id.subTitle)
        subTitle?.text = dialogSubtitle
        // An empty subtitle hides the view instead of leaving a blank line.
        subTitle?.visibility = if (TextUtils.isEmpty(dialogSubtitle)) View.GONE else View.VISIBLE

        val title = dialog.findViewById<TextView>(R.id.title)
        title?.text = dialogTitle

        dialog.findViewById<View>(R.id.backgroundReveal)?.setOnClickListener { dissmissDialog() }
        dialog.findViewById<View>(R.id.backgroundReveal2)?.setOnClickListener { dissmissDialog() }

        selections.forEach {
            val itemLayout = LayoutInflater.from(listLayout.context).inflate(R.layout.dialog_list_selection_item, listLayout, false)
            // The item is kept as the row's tag so the click lambda can read it back from the
            // clicked view.
            itemLayout.tag = it
            val itemIcon = itemLayout.findViewById<AppCompatImageView>(R.id.itemIcon)
            val itemName = itemLayout.findViewById<TextView>(R.id.itemName)

            itemIcon.visibility = if (it.icon != null) View.VISIBLE else View.GONE
            it.icon?.let {
                itemIcon.setImageResource(it)
            }
            itemName.text = it.name

            itemLayout.setOnClickListener {
                val item = it.tag as ListSelectionItem
                // Call callback will return true to keep dialog open
                val shouldKeepDialoog = item.calback()
                if (!shouldKeepDialoog) {
                    dissmissDialog()
                }
            }

            listLayout.addView(itemLayout)
        }
    }

    /**
     * Fades backgroundReveal out over 200 ms after a 30 ms delay, while contentLayout slides down
     * for 250 ms. Dismissal hangs on the fade, so it fires at about 230 ms, before the slide's 250
     * ms finish. The layout must contain backgroundReveal for the dialog to close.
     */
    fun dissmissDialog() {
        dialog.findViewById<View>(R.id.backgroundReveal)?.animate()?.alpha(0f)?.setStartDelay(30L)?.setListener(object: Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                dissmissListener?.invoke()
                dialog.dismiss()
            }

            override fun onAnimationCancel(animation: Animator) {
                dissmissListener?.invoke()
                dialog.dismiss()
            }

            override fun onAnimationStart(animation: Animator) {
            }

        })?.setDuration(200)?.start()
        val anim = AnimationUtils.loadAnimation(dialog.context, R.anim.slide_bottom_down_700)
        anim.duration = 250L
        dialog.findViewById<View>(R.id.contentLayout)?.startAnimation(anim)
    }

    override fun showDialog() {
        super.showDialog()
        // Alpha starts at 0 so the 150 ms fade-in runs from transparent, alongside a 150 ms
        // slide-up of contentLayout.
        dialog.findViewById<View>(R.id.backgroundReveal)?.alpha = 0f
        dialog.findViewById<View>(R.id.backgroundReveal)?.animate()?.alpha(1f)?.setDuration(150)?.start()
        val anim = AnimationUtils.loadAnimation(dialog.context, R.anim.slide_bottom_up_700)
        anim.duration = 150L
        dialog.findViewById<View>(R.id.contentLayout)?.startAnimation(anim)
    }

    /**
     * The given list becomes selections itself, then the dialog is built and shown in the required
     * order.
     */
    fun prepareAndShow(title: String, selectionsList: MutableList<ListSelectionItem>) {
        dialogTitle = title
        selections = selectionsList
        prepareDialog()
        showDialog()
    }

    /**
     * Stays true during the exit animation until dismiss runs.
     */
    fun isShown() = dialog.isShowing
}
