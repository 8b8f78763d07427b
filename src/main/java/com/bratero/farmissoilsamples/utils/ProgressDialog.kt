/*
 * A full-screen, cancellable dialog that shows a title while its background fades in and its
 * content slides up, then plays both in reverse before closing. Callers open it with showDialog so
 * the entry animations run, and back presses go through customDismissDialog so the exit animation
 * plays before dismiss.
 */
package com.bratero.farmissoilsamples.utils

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.bratero.farmissoilsamples.R

class ProgressDialog(context: Context, var title: String) : AppCompatDialog(context, R.style.DialogFragmentTheme) {


    val layout: Int
        get() = R.layout.dialog_progress

    override fun onCreate(savedInstanceState: Bundle?) {

        // The window feature must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(layout)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        val v = findViewById<View>(R.id.content)
        // Setting an empty listener makes the content view clickable, so taps on it are consumed
        // there.
        v?.setOnClickListener { }

        val progressTitle = findViewById<TextView>(R.id.progressTitle)
        if (progressTitle != null) {
            // The title is copied only here, so changing it after creation does not update the
            // text.
            progressTitle.text = title
        }
    }


    fun showDialog() {
        show()
        val reveal = findViewById<View>(R.id.backgroundReveal)
        // Alpha goes from 0 to 1 over 150 ms, which matches the 150 ms set on the slide animation
        // below.
        reveal?.alpha = 0f
        reveal?.animate()?.alpha(1f)?.setDuration(150)?.start()


        val slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_up_700)
        slideUp.duration = 150
        findViewById<View>(R.id.contentLayout)?.startAnimation(slideUp)
    }

    override fun onBackPressed() {
        customDismissDialog()
    }

    fun customDismissDialog() {
        val reveal = findViewById<View>(R.id.backgroundReveal)
        reveal?.alpha = 1f
        reveal?.animate()?.alpha(0f)?.setDuration(150)?.start()

        val slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_down_700)
        slideDown.duration = 150
        slideDown.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // dismiss runs only when the slide-down ends, so the dialog stays open for the 150
                // ms exit.
                dismiss()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        findViewById<View>(R.id.contentLayout)?.startAnimation(slideDown)

    }
}
