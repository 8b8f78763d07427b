/*
 * Shared helpers for tinting drawables and views, reading and writing a private preferences file,
 * checking installed packages, adding a press animation to views and validating email text.
 * Preference writes use commit, so they finish before returning.
 */
@file:JvmName("UtilsKt")

package lt.bratero.ratemeplease.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.text.TextUtils
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.OvershootInterpolator
import android.widget.EditText
import android.widget.RatingBar

import androidx.core.graphics.drawable.DrawableCompat

import java.util.Collections

import lt.bratero.ratemeplease.Const
import lt.bratero.ratemeplease.SHARED_PREF_NAME

internal fun Drawable.tintCompat(color: Int) {
    // Mutating the drawable keeps the tint from spreading to other drawables that share its state.
    val wrappedDrawable = DrawableCompat.wrap(this).mutate()
    DrawableCompat.setTint(wrappedDrawable, color)
}

internal fun EditText.setColors(color : Int){
    val bg = this.background
    // Mutated before filtering so other fields sharing this background keep their colour.
    bg.mutate()
    bg.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    this.background = bg
    this.setTextColor(color)
}

internal fun RatingBar.setColor(fillColor: Int) {
    // Expects a LayerDrawable with at least three layers. Layer 2, the filled stars, gets
    // fillColor. Layer 1 is cleared. Layer 0, the background, gets fillColor at alpha 130.
    val stars = this.progressDrawable as LayerDrawable
    DrawableCompat.setTint(stars.getDrawable(2), fillColor)
    DrawableCompat.setTint(stars.getDrawable(1), Color.TRANSPARENT)
    DrawableCompat.setTint(stars.getDrawable(0), fillColor.addAlphaToColor(130))
}

/**
 * Keeps the RGB channels and replaces alpha, so 0xFF2196F3 with 130 becomes 0x822196F3.
 */
internal fun Int.addAlphaToColor(alpha: Int): Int {
    return Color.argb(alpha, Color.red(this), Color.green(this), Color.blue(this))
}


/**
 * Lets callers write prefs[key] = value; only Int, String, Float and Long are stored, and any
 * other type is silently dropped.
 */
internal operator fun SharedPreferences.set(key: String, data: Any) {
    when (data) {
        is Int -> edit().putInt(key, data).commit()
        is String -> edit().putString(key, data).commit()
        is Float -> edit().putFloat(key, data).commit()
        is Long -> edit().putLong(key, data).commit()
    }
}

internal fun SharedPreferences.addToSet(key: String, data: String) {
    // Copy the stored set: the instance returned by getStringSet must not be modified.
    val set = LinkedHashSet(getStringSet(key, LinkedHashSet())!!)
    // Adding a value that is already stored leaves the set unchanged, but it is still written
    // back.
    set.add(data)
    edit().putStringSet(key, set).commit()
}

internal fun SharedPreferences.getSet(key: String): Set<String> {
    // A missing key gives an empty set.
    return getStringSet(key, Collections.emptySet())!!
}

internal fun sp(context: Context): SharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)

internal fun getGooglePlayUri(packageName: String): Uri = Uri.parse(Const.GOOGLE_PLAY_BASE + packageName)

/** Returns 'true' if application with provided package name is installed. **/
fun isPackageExists(context: Context, targetPackage: String): Boolean {
    // Scans every installed application and returns on the first exact package-name match.
    val packages = context.packageManager.getInstalledApplications(0)
    packages.forEach {
        if (it.packageName == targetPackage) {
            return true
        }
    }
    return false
}

/**
 * Add bubble animation when view is touched.
 * */
@SuppressLint("ClickableViewAccessibility")
internal fun View.setBubbleAnim(base: Float, press: Float) {
    // Captured by the listener, so the press time survives from ACTION_DOWN to ACTION_UP for this
    // view.
    var lastEventTime = 0L
    this.setOnTouchListener { view, motionEvent ->
        val animation: ViewPropertyAnimator = view.animate()
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                animation
                        .scaleX(press)
                        .scaleY(press)
                lastEventTime = System.currentTimeMillis()
                animation
                        .setInterpolator(OvershootInterpolator())
                        .setStartDelay(0)
                        .start()
            }

            MotionEvent.ACTION_UP -> {
                animation
                        .scaleX(base)
                        .scaleY(base)
                // The variable now holds a delay: a tap released within 100 ms, such as 40 ms,
                // delays the shrink-back by 100 ms so the press stays visible, while a 300 ms hold
                // gets no delay.
                lastEventTime = if (System.currentTimeMillis() - lastEventTime < 100) 100L else 0L
                animation
                        .setInterpolator(OvershootInterpolator())
                        .setStartDelay(lastEventTime)
                        .start()
            }
        }
        // Forwarding to the view's own handling keeps clicks working, and its result becomes the
        // listener's return value.
        view.onTouchEvent(motionEvent)
    }
}


/**
 * Null-safe emptiness check first; otherwise the whole string must match the platform email
 * pattern.
 */
fun String.isValidEmail(): Boolean = !TextUtils.isEmpty(this) && Patterns.EMAIL_ADDRESS.matcher(this).matches()
