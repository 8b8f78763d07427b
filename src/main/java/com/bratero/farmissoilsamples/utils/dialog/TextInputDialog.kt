/*
 * Shows a full-screen dialog with one text field and hands back the entered text. prepareAndShow
 * sets the title, prepareDialog wires the title, subtitle and buttons, and showDialog animates it
 * in. Done with an empty field shows an error and keeps the dialog open. Non-empty text goes to
 * onTextSelected before the animated close. Cancel and both background views call cancelListener
 * first, then close the same way.
 */
package com.bratero.farmissoilsamples.utils.dialog

import android.animation.Animator
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.bratero.farmissoilsamples.R

class TextInputDialog(context: Context) : AbsMapDialog(context) {

    var dialogTitle: String = ""
    var dialogSubtitle: String = ""

    /**
     * Gets the text exactly as typed, never empty.
     */
    var onTextSelected: ((text: String) -> Unit)? = null
    /**
     * Runs for the cancel button and background taps, not after Done.
     */
    var cancelListener: (() -> Unit)? = null
    /**
     * Runs on every animated close, from Done or cancel, just before dialog.dismiss.
     */
    var dissmissListener: (() -> Unit)? = null

    override fun getLayout() = R.layout.dialog_text_input

    override fun prepareDialog() {
        super.prepareDialog()
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        val subTitle = dialog.findViewById<TextView>(R.id.subTitle)
        subTitle?.text = dialogSubtitle
        subTitle?.visibility = if (TextUtils.isEmpty(dialogSubtitle)) View.GONE else View.VISIBLE

        val title = dialog.findViewById<TextView>(R.id.title)
        title?.text = dialogTitle

        dialog.findViewById<View>(R.id.backgroundReveal)?.setOnClickListener { cancelListener?.invoke(); dissmissDialog() }

        dialog.findViewById<View>(R.id.backgroundReveal2)?.setOnClickListener { cancelListener?.invoke(); dissmissDialog() }

        // Both views are required; a layout without either one throws here.
        val inputLayout = dialog.findViewById<TextInputLayout>(R.id.textInputLayout)!!
        val input = dialog.findViewById<TextInputEditText>(R.id.textInputEditText)!!

        dialog.findViewById<View>(R.id.done)?.setOnClickListener {
            val text = input.text.toString()
            // Only the empty string is rejected, so input made only of spaces is accepted and sent
            // on.
            if (text.isEmpty()) {
                // Show error
                inputLayout.error = context.getString(R.string.error_input_too_short)
            } else {
                // Send result
                onTextSelected?.invoke(text)
                dissmissDialog()
            }
        }

        dialog.findViewById<View>(R.id.cancel)?.setOnClickListener { cancelListener?.invoke(); dissmissDialog() }
    }

    /**
     * Fades backgroundReveal out (30 ms delay, 200 ms) while contentLayout slides down for 250 ms.
     * The close waits on the fade's end or cancel, so the layout must contain backgroundReveal.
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

    /**
     * Fades backgroundReveal in from 0 to full alpha and slides contentLayout up, both over 150
     * ms.
     */
    override fun showDialog() {
        super.showDialog()
        dialog.findViewById<View>(R.id.backgroundReveal)?.alpha = 0f
        dialog.findViewById<View>(R.id.backgroundReveal)?.animate()?.alpha(1f)?.setDuration(150)?.start()
        val anim = AnimationUtils.loadAnimation(dialog.context, R.anim.slide_bottom_up_700)
        anim.duration = 150L
        dialog.findViewById<View>(R.id.contentLayout)?.startAnimation(anim)
    }

    /**
     * Only the title is set here, so assign dialogSubtitle before calling if a subtitle should
     * show.
     */
    fun prepareAndShow(title: String) {
        dialogTitle = title
        prepareDialog()
        showDialog()
    }
}
