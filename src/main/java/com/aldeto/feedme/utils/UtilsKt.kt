/*
 * Extension helpers for widgets and storage. The sp property opens the private preferences file
 * named SHARED_PREF_NAME, and set, addToSet and getSet read and write it, committing
 * synchronously. setColors tints an EditText, and isPackageExists looks for a package among
 * installed applications.
 */
package com.aldeto.feedme.utils

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.widget.EditText
import com.aldeto.feedme.SHARED_PREF_NAME
import java.util.Collections
import java.util.LinkedHashSet

fun EditText.setColors(color: Int) {
    val img = background
    // mutate gives this view its own drawable state, so the color filter does not tint other views
    // that share the same background resource.
    img.mutate()
    img.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    setBackground(img)
    setTextColor(color)
}

/**
 * Only Int, String, Float, Long and Boolean values are written. A value of any other type is
 * dropped without error and nothing is committed.
 */
operator fun SharedPreferences.set(key: String, data: Any) {
    when (data) {
        is Int -> edit().putInt(key, data.toInt()).commit()
        is String -> edit().putString(key, data).commit()
        is Float -> edit().putFloat(key, data.toFloat()).commit()
        is Long -> edit().putLong(key, data.toLong()).commit()
        is Boolean -> edit().putBoolean(key, data).commit()
    }
}

fun SharedPreferences.addToSet(key: String, data: String) {
    // work on a copy: the set returned by getStringSet must not be modified
    val set = LinkedHashSet(getStringSet(key, LinkedHashSet<String>())!!)
    // Adding a string that is already present leaves the set unchanged, but the set is still
    // committed.
    set.add(data)
    edit().putStringSet(key, set).commit()
}

fun SharedPreferences.getSet(key: String): Set<String> {
    // A missing key yields an empty set rather than null.
    val set: Set<String> = getStringSet(key, Collections.emptySet())!!
    return set
}

val Context.sp: SharedPreferences
    get() {
        return getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
    }

fun Context.isPackageExists(targetPackage: String): Boolean {
    val packages: List<ApplicationInfo>
    val pm: PackageManager = packageManager
    packages = pm.getInstalledApplications(0)
    // Scans the installed applications and returns true on the first exact name match.
    for (packageInfo in packages) {
        if (packageInfo.packageName == targetPackage) return true
    }
    return false
}
